/*
 * Runs a cartoon-face image effect with three templates: the current photo, 2D cartoon and 3D
 * cartoon. The active mode, "cartoon_face" or "cartoon_face_3d", is kept in functionType2.
 * buildResult and resolvePath overwrite that mode, and the timeout, save dialog and statistics
 * calls read it, so they follow whichever of the two ran last. getTemplates fills the shared item
 * list once, and the index it assigns (1 for 2D, 2 for 3D) is the index that buildResult selects.
 * saveImage needs at least two image paths and reports success, or failure with a reason.
 */
package renmera;

import android.app.Activity;

import com.belsaren.picku.free.model.StatisticInfo;
import com.fennomex.camera.lite.tricks.AbsGeneralImageProcess;
import com.fennomex.camera.lite.tricks.FaceAttributes;
import com.fennomex.camera.lite.tricks.TrickConfig;
import com.fennomex.camera.lite.tricks.TrickItem;
import com.fennomex.camera.lite.tricks.TrickState;
import com.fennomex.camera.lite.tricks.FaceChangeApi;
import com.fennomex.camera.lite.tricks.R;
import com.fennomex.camera.lite.tricks.DialogHelper;
import com.fennomex.camera.lite.tricks.FunctionTypeHelper;
import com.fennomex.camera.lite.tricks.TrickServices;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

public final class CartoonFaceFunction extends AbsGeneralImageProcess {
    /**
     * Holds the mode string; every statistics event turns it into a stat key through
     * TrickServices.statKey.
     */
    private String functionType2;


    public CartoonFaceFunction(final String functionType2) {
        super(functionType2);
        this.functionType2 = functionType2;
    }

    @Override
    public TrickItem buildResult(List<FaceAttributes> faceAttributes) {
        // The mode is first reset from getFunctionType(). The index then picks the template at the
        // matching position, so getTemplates must already have filled the items, or get() throws.
        functionType2 = getFunctionType();
        setIndex(Intrinsics.areEqual(getFunctionType(), "cartoon_face") ? 1 : 2);
        return (TrickItem) getItems().get(getIndex());
    }

    @Override
    public String resolvePath(TrickState param) {
        try {
            // A title of "1" selects the 2D mode; any other title, including null, selects 3D.
            functionType2 = Intrinsics.areEqual(param.getTitle(), "1") ? "cartoon_face" : "cartoon_face_3d";
            // The request uses the checksum of the first face in the state, and the tag is always
            // built from "cartoon_face". The boolean after it is true only in 3D mode, because XOR
            // with true negates the comparison.
            return FaceChangeApi.INSTANCE.requestMagicFace(((FaceAttributes) param.getItems().get(0)).getChecksum(), null, FunctionTypeHelper.INSTANCE.getTag("cartoon_face"), true ^ Intrinsics.areEqual(functionType2, "cartoon_face"), false);
        } catch (Throwable thrown) {
            // Passes the original throwable on unchanged, so checked exceptions from the request
            // reach the caller without being wrapped.
            throw rethrow(thrown);
        }
    }

    @Override
    public List<TrickItem> getTemplates() {
        // The list is built only once; later calls return the same items. Each label ("0", "1",
        // "2") equals the item's position, and setCount stores a drawable resource id.
        if (!getItems().isEmpty()) return (List) getItems();

        TrickItem nowItem = new TrickItem();
        nowItem.setLabel("0");
        nowItem.setCount(R.drawable.icon_cartoon_face_now);
        nowItem.setValue(SdkFacade.getContext().getString(R.string.now));
        getItems().add(nowItem);

        TrickItem cartoonItem = new TrickItem();
        cartoonItem.setLabel("1");
        cartoonItem.setCount(R.drawable.icon_cartoon_face1);
        cartoonItem.setValue(SdkFacade.getContext().getString(R.string.cartoon_face));
        getItems().add(cartoonItem);

        TrickItem cartoon3dItem = new TrickItem();
        cartoon3dItem.setLabel("2");
        cartoon3dItem.setCount(R.drawable.icon_cartoon_face1_3d);
        cartoon3dItem.setValue(SdkFacade.getContext().getString(R.string.cartoon_face_3d));
        getItems().add(cartoon3dItem);
        return (List) getItems();
    }

    @Override
    public boolean isMultiFace() {
        return true;
    }

    @Override
    public boolean isRemoteEnabled() {
        return true;
    }

    @Override
    public boolean isWatermarkEnabled() {
        return true;
    }

    @Override
    public int getFaceLimit() {
        // After buildResult this is 1 in 2D mode and 2 in 3D mode.
        return getIndex();
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    @Override
    public int getTimeoutSeconds() {
        // The timeout comes from a separate TrickConfig delay for each mode.
        return Intrinsics.areEqual(functionType2, "cartoon_face") ? TrickConfig.getDelayMagicFace() : TrickConfig.getDelayMagicFace3d();
    }

    @Override
    public int getRetryCount() {
        return getMaxIndex();
    }

    @Override
    public int getQuality() {
        return 1;
    }

    @Override
    public void saveImage(Activity context, boolean isWatermark, List<String> images, String adShow) {
        // The reason is picked in this order. A missing, finishing or destroyed activity gives
        // "page_close". Otherwise a non-empty list (here, exactly one path) gives
        // "watermark_fail", and a null or empty list gives "original_image_fail". For example, one
        // path on a live activity reports "watermark_fail".
        if (images == null || images.size() <= 1 || context == null) {
            String saveReason = context != null && !context.isFinishing() && !context.isDestroyed()
                    ? images != null && !images.isEmpty() ? "watermark_fail" : "original_image_fail"
                    : "page_close";
            reportSaveFail(saveReason);
            return;
        }

        StatisticInfo statModel = new StatisticInfo();
        statModel.name = TrickServices.statKey(functionType2);
        statModel.type = "fun";
        statModel.adShow = adShow;
        statModel.watermark = isWatermark;
        DialogHelper handler = TrickServices.service;
        if (handler != null) {
            // The path at index 1 is passed before the path at index 0.
            handler.showEffectDialog(
                    context,
                    CollectionsKt.getOrNull(images, 1),
                    CollectionsKt.getOrNull(images, 0),
                    statModel,
                    functionType2);
        }

        // Success is reported even when no dialog service is registered.
        reportSaveSuccess();
    }

    @Override
    public void reportTapEvent(TrickItem tapPosition, String position) {
        String funName = TrickServices.statKey(functionType2);
        // Logs a "list" click on the preview page with the tapped item's label. Unlike unlock and
        // close, this call reads the label without a null check, so tapPosition must be non-null.
        StatEvents.logClickEvent(
                "fun_preview_page",
                position,
                "list",
                null,
                null,
                null,
                null,
                null,
                tapPosition.getLabel(),
                null,
                funName,
                null,
                null,
                null,
                null,
                null,
                null,
                129784,
                null
        );
    }

    @Override
    public void reportUnlock(TrickItem tapPosition, String position) {
        String funName = TrickServices.statKey(functionType2);
        // Logs an "unlock" click; a null tapPosition is sent as a null label.
        StatEvents.logClickEvent(
                "fun_preview_page",
                position,
                "unlock",
                null,
                null,
                null,
                null,
                null,
                tapPosition == null ? null : tapPosition.getLabel(),
                null,
                funName,
                null,
                null,
                null,
                null,
                null,
                null,
                129784,
                null
        );
    }

    @Override
    public void reportClose(TrickItem tapPosition, String position) {
        String funName = TrickServices.statKey(functionType2);
        // Logs a "close" click, with the same null handling for the label as unlock.
        StatEvents.logClickEvent(
                "fun_preview_page",
                position,
                "close",
                null,
                null,
                null,
                null,
                null,
                tapPosition == null ? null : tapPosition.getLabel(),
                null,
                funName,
                null,
                null,
                null,
                null,
                null,
                null,
                129784,
                null
        );
    }

    @Override
    public void reportSaveFail(String reason) {
        // Logs a "save_fail" event under the "save" action, carrying the reason chosen in
        // saveImage.
        StatEvents.logTimedEvent$default(
                "fun_preview_page",
                "save_fail",
                reason,
                null,
                null,
                null,
                null,
                TrickServices.statKey(functionType2),
                "save",
                null,
                null,
                1656,
                null);
    }

    @Override
    public void reportSaveSuccess() {
        // Logs a "save_success" event under the "save" action for the current mode's stat key.
        StatEvents.logTimedEvent$default("fun_preview_page",
                "save_success",
                null,
                null,
                null,
                null,
                null,
                TrickServices.statKey(functionType2),
                "save",
                null,
                null,
                1660,
                null);
    }

    // Rethrows checked exceptions from the path builder without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at runtime, so this throws the same object that
        // was passed in.
        throw (T) thrown;
    }
}
