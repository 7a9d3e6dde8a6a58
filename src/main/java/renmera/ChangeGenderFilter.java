/*
 * Gender-change effect built on AbsGeneralImageProcess. getTemplates builds the option list once,
 * buildResult picks the default option from the detected faces, and resolvePath sends the chosen
 * option's numeric label and the first face's checksum to FaceChangeApi, returning its string
 * result. buildResult and getRetryCount read the tap-position list and index, so getTemplates must
 * have filled that list first. The remaining overrides return fixed flags or config values.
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

public final class ChangeGenderFilter extends AbsGeneralImageProcess {

    /**
     * Registers the effect under the "change_gender" key, the same literal later passed to
     * FunctionTypeHelper.getTag.
     */
    public ChangeGenderFilter() {
        super("change_gender");
    }

    // 标记性别（isMale 为 true 表示男性）：人脸全部为男性时选中最后一项，否则选中第一项
    @Override
    public TrickItem buildResult(List<FaceAttributes> faces) {
        int lastIndex = 2;
        if (faces != null) {
            ArrayList<FaceAttributes> maleFaces = new ArrayList<>();
            for (FaceAttributes face : faces) {
                if (face.isMale()) {
                    maleFaces.add(face);
                }
            }
            // Because && binds tighter than ?:, firstFaceMale is true only when the list is
            // non-empty and every face is male. For example, two faces with one male give sizes 2
            // and 1, so the result is false and index 0; an empty list also gives index 0.
            boolean firstFaceMale = !faces.isEmpty() && faces.size() == maleFaces.size() ? faces.get(0).isMale() : false;
            // With two configured offsets, getTemplates yields [man, now, woman], so index 0 is
            // the man option and index 2 the woman option.
            setIndex(!firstFaceMale ? 0 : lastIndex);
        } else {
            // A null face list falls back to index 2, the same choice as an all-male list.
            setIndex(2);
        }

        // Throws IndexOutOfBoundsException unless getTemplates has already put at least index+1
        // items in the list.
        return getTapPosition().get(getIndex());
    }

    @Override
    public String resolvePath(TrickState param) {
        try {
            // The title must be a decimal integer; anything else raises NumberFormatException,
            // which the catch rethrows unchanged. Writing it back normalises the text, for example
            // "+05" becomes "5".
            int ageOffset = Integer.parseInt(param.getTitle());
            param.setTitle(String.valueOf(ageOffset));

            // Sends a one-element offset list and the checksum of the first item, cast to
            // FaceAttributes, so the items list must be non-empty. The API's string return is the
            // method result.
            return FaceChangeApi.INSTANCE.requestGenderChange(Collections.singletonList(ageOffset),
                    ((FaceAttributes) param.getItems().get(0)).getChecksum(), null,
                    FunctionTypeHelper.INSTANCE.getTag("change_gender"), false);
        } catch (Throwable thrown) {
            // Any throwable, checked or not, leaves this method as it is, without being wrapped.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public List<TrickItem> getTemplates() {
        // Templates are built only once: a non-empty list is returned as is, so later config
        // changes are not picked up.
        if (!getTapPosition().isEmpty()) {
            return getTapPosition();
        }

        List<Integer> genders = TrickConfig.getChangeGenderOffsets();
        int index = 0;
        for (Integer gender : genders) {
            ArrayList<TrickItem> tapPosition = getTapPosition();
            TrickItem item = new TrickItem();
            item.setLabel(String.valueOf(gender));
            // Only the first offset gets the man icon and text; every later offset gets the woman
            // ones.
            if (index == 0) {
                item.setCount(R.drawable.icon_change_gender_man);
                item.setValue(SdkFacade.getContext().getString(R.string.sex_man));
            } else {
                item.setCount(R.drawable.icon_change_gender_woman);
                item.setValue(SdkFacade.getContext().getString(R.string.sex_woman));
            }
            tapPosition.add(item);
            index++;
        }

        ArrayList<TrickItem> tapPosition = getTapPosition();
        TrickItem nowItem = new TrickItem();
        nowItem.setLabel("0");
        nowItem.setCount(R.drawable.icon_grow_old_now);
        nowItem.setValue(SdkFacade.getContext().getString(R.string.now));
        // The "now" item with label "0" goes in at position 1, between the man and woman items. If
        // no offsets were added before, this insert throws IndexOutOfBoundsException.
        tapPosition.add(1, nowItem);
        return getTapPosition();
    }

    @Override
    public int getTimeoutSeconds() {
        return TrickConfig.getDelayChangeGender();
    }

    @Override
    public int getRetryCount() {
        // Returns the index last set by buildResult.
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
        // Type erasure makes this cast unchecked, so the original throwable is thrown. The
        // RuntimeException return type only lets callers write throw sneakyThrow(...); nothing is
        // ever returned.
        throw (T) thrown;
    }
}
