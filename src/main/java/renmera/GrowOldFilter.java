/*
 * Aging effect built on AbsGeneralImageProcess. getTemplates builds a "now" option followed by one
 * option per configured aging offset, buildResult always preselects index 1, and resolvePath sends
 * the chosen option's numeric label with the first item's checksum to
 * FaceChangeApi.requestAgeChange. buildResult ignores the faces and only reads the list, so
 * getTemplates must run first.
 */
package renmera;

import com.fennomex.camera.lite.tricks.AbsGeneralImageProcess;
import com.fennomex.camera.lite.tricks.FaceAttributes;
import com.fennomex.camera.lite.tricks.FaceChangeApi;
import com.fennomex.camera.lite.tricks.FunctionTypeHelper;
import com.fennomex.camera.lite.tricks.R;
import com.fennomex.camera.lite.tricks.TrickConfig;
import com.fennomex.camera.lite.tricks.TrickItem;
import com.fennomex.camera.lite.tricks.TrickState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GrowOldFilter extends AbsGeneralImageProcess {

    public GrowOldFilter() {
        super("grow_old");
    }

    @Override
    public TrickItem buildResult(List<FaceAttributes> faces) {
        // Index 1 is the first configured offset, since the "now" item sits at index 0.
        setIndex(1);

        return getTapPosition().get(getIndex());
    }

    @Override
    public String resolvePath(TrickState param) {
        try {
            // Non-numeric titles raise NumberFormatException, which is rethrown unchanged below.
            // The write-back stores the normalised number, for example "+07" becomes "7".
            int ageOffset = Integer.parseInt(param.getTitle());
            param.setTitle(String.valueOf(ageOffset));

            // Needs at least one item, and only the first item's checksum is sent. The API's
            // string return becomes the method result.
            return FaceChangeApi.INSTANCE.requestAgeChange(Collections.singletonList(ageOffset),
                    (param.getItems().get(0)).getChecksum(), null,
                    FunctionTypeHelper.INSTANCE.getTag("grow_old"), false);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public List<TrickItem> getTemplates() {
        // Built once per instance; a non-empty list is returned without reading the config again.
        if (!getTapPosition().isEmpty()) {
            return getTapPosition();
        }

        List<Integer> old = TrickConfig.getGrowOldOffsets();
        int index = 0;
        for (Integer age : old) {
            ArrayList<TrickItem> tapPosition = getTapPosition();
            TrickItem item = new TrickItem();
            item.setLabel(String.valueOf(age));
            // Only the first three offsets get an icon and text; a fourth or later offset keeps
            // just its label.
            switch (index) {
                case 0:
                    item.setCount(R.drawable.icon_grow_old_1);
                    item.setValue(SdkFacade.getContext().getString(R.string.twenty_years_later));
                    break;
                case 1:
                    item.setCount(R.drawable.icon_grow_old_2);
                    item.setValue(SdkFacade.getContext().getString(R.string.thirty_years_later));
                    break;
                case 2:
                    item.setCount(R.drawable.icon_grow_old_3);
                    item.setValue(SdkFacade.getContext().getString(R.string.forty_years_later));
                    break;
            }
            tapPosition.add(item);
            index++;
        }

        ArrayList<TrickItem> tapPosition = getTapPosition();
        TrickItem nowItem = new TrickItem();
        nowItem.setLabel("0");
        nowItem.setCount(R.drawable.icon_grow_old_now);
        nowItem.setValue(SdkFacade.getContext().getString(R.string.now));
        // Inserted at the front, so three offsets give [now, first, second, third]. Unlike the
        // gender list, this insert also works when no offsets were added.
        tapPosition.add(0, nowItem);
        return getTapPosition();
    }

    @Override
    public int getTimeoutSeconds() {
        // Returns the aging-specific delay from the config.
        return TrickConfig.getDelayGrowOld();
    }

    @Override
    public int getRetryCount() {
        // Returns the index set by buildResult, which is 1 once it has run.
        return getIndex();
    }

    @Override
    public int getFaceLimit() {
        return getMaxIndex();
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
    public boolean isLocked() {
        return false;
    }

    @Override
    public int getQuality() {
        return 1;
    }

    // 将受检异常原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast through erasure rethrows the original throwable. The return type
        // exists only so the call site can use it in a throw expression.
        throw (T) thrown;
    }
}
