/*
 * Handles user-center actions: material taps open a detail screen, mission ids open an artifact
 * page, and a changed record opens either the template editor or a read-only image preview.
 * onRecordUpdated needs the presenter's view to be attached, because the view's host context
 * drives both the click log and the screen that opens. Template records get a statistics object
 * and a zip path under that template's folder. Non-template records need an Activity context and a
 * finished file path before the preview can open.
 */
package renmera;

import kotlin.collections.CollectionsKt;

import android.app.Activity;
import android.content.Context;

import com.belsaren.picku.free.model.StatisticInfo;
import com.belsaren.picku.free.square.bean.Artifact;
import com.belsaren.picku.free.utils.PreviewMenuOperationImpl;
import com.belsaren.picku.gallery.model.PreviewMenuOperation;
import com.belsaren.picku.gallery.ui.AlbumPreviewActivity;
import com.belsaren.picku.materialugc.bean.MaterialBean;
import com.fennomex.camera.lite.utils.TemplateFileManager;

import java.io.File;
import kotlin.jvm.internal.Intrinsics;

public class ArtifactActionHandler extends BasePresenter
        implements RecordListener, UploadMaterialCallback, MissionRouter {

    @Override
    public void onRecordChanged(TemplateUseRecord templateUseRecord) {
        // Defers entirely to the interface's default handling, so this class adds no behaviour of
        // its own for record changes.
        RecordListener.RecordListenerDefaults.onRecordChangedDefault(this, templateUseRecord);
    }

    @Override
    public void handleMaterial(Context context, MaterialBean materialBean) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(materialBean, "materialBean");
        // Ids of zero or below are replaced with the fixed value 800000, so the detail launcher is
        // not handed a non-positive id from this path.
        if (materialBean.getResourceId() <= 0) {
            materialBean.setResourceId(800000);
        }
        MaterialDetailLauncher.launch(context, materialBean, "user_center", "");
    }

    @Override
    public void openMissionPage(Context context, long missionId, String fromSource, String fromPosition) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        ArtifactNavKt.openArtifactById(context, missionId, fromSource, fromPosition);
    }

    @Override
    public void onRecordUpdated(TemplateUseRecord record, boolean isTemplate) {
        Intrinsics.checkParameterIsNotNull(record, "record");
        // The context comes from the attached view; a detached view or a missing host context ends
        // the method before any logging or navigation.
        Context context = null;
        MvpView loadingView2 = getView();
        if (loadingView2 != null) {
            context = loadingView2.getHostContext();
        }
        if (context == null) {
            return;
        }

        // Logs the click with content type "template" or "creation" and the template id; every
        // other argument is passed as null to take its default.
        StatEvents.logClickEvent$default(
                "cl_myprofile", null, null,
                isTemplate ? "template" : "creation", record.getTemplateId(),
                null, null, null, null, null, null,
                null, null, null, null, null, null,
                131046, null
        );

        if (isTemplate) {
            StatisticInfo statisticInfo = new StatisticInfo();
            statisticInfo.templateId = record.getTemplateId();
            statisticInfo.categoryId = record.getCategoryId();
            // This branch only runs when isTemplate is true, so the content type here is always
            // "template".
            statisticInfo.contentType = isTemplate ? "template" : "creation";
            ResourceItem templateItem = record.toTemplate();
            // Builds the path as the template folder, a separator, then "template.zip"; a null
            // template id is passed to the folder lookup as "".
            templateItem.setFilePath(new StringBuilder()
                    .append(TemplateFileManager
                            .Companion.getTemplateFolder(record.getTemplateId() == null ? "" : record.getTemplateId()))
                    .append(File.separator)
                    .append("template.zip").toString());
            CutoutEditActivity.startFromUserCenter(context, statisticInfo, templateItem);
        } else {
            Activity activity;
            // Starting the preview needs an Activity, so a non-Activity context returns without
            // opening anything.
            if (context instanceof Activity) {
                activity = (Activity) context;
            } else {
                activity = null;
            }
            if (activity == null) {
                return;
            }
            String finishPath = record.getFinishFilePath();
            // A record with no finished file has nothing to preview.
            if (finishPath == null) {
                return;
            }
            // Opens a 3-column, non-editable preview of the single finished file, with the preview
            // menu operations attached.
            AlbumPreviewActivity.startPreview(
                    new GalleryPreviewConfig.Builder()
                            .setColumnCount(3)
                            .setActivity(activity)
                            .setPathList(CollectionsKt.listOf(finishPath))
                            .setEditable(false)
                            .setMenuOperation((PreviewMenuOperation) new PreviewMenuOperationImpl())
                            .build()
            );
        }
    }

    @Override
    public void openArtifactPage(Context context, Artifact artifact, String fromSource, String fromPosition) {
        // Every argument is checked for null; the method then takes no further action.
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(artifact, "artifact");
        Intrinsics.checkParameterIsNotNull(fromSource, "fromSource");
        Intrinsics.checkParameterIsNotNull(fromPosition, "fromPosition");
    }
}
