/*
 * Builds the six rows of the unlock list and answers the unlock questions the dialog asks, reading
 * every state from PlayingStimulateStore. Each row takes its name from the stored name list and
 * its icon from a fixed name-to-drawable map. Its unlocked, expired and current flags come from
 * the per-name flags, the ad count and the deadline. nextTarget picks the next locked row after
 * the last animated position, and buildItems uses it to mark at most one row as current.
 */
package renmera;

import com.fennomex.camera.lite.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 玩法激励-ITEM
 */
public class PlayingStimulateItem {

    private String name;
    private boolean unlocked;
    private boolean expired;
    private boolean current;
    private int iconRes;


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public boolean isUnlocked() {
        return unlocked;
    }

    public void setUnlocked(boolean unlocked) {
        this.unlocked = unlocked;
    }

    public boolean isExpired() {
        return expired;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    public boolean isCurrent() {
        return current;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }

    /**
     * Instances are created only through buildItems.
     */
    private PlayingStimulateItem() {
    }

    public static List<PlayingStimulateItem> buildItems() {
        ArrayList items = new ArrayList();
        HashMap iconMap = getIconMap();
        String[] nameList = getNameList();
        // Indexes 0 to 5 are read from the name list, so the list must hold at least six names.
        for (int i = 0; i < 6; i++) {
            PlayingStimulateItem item = new PlayingStimulateItem();
            String name = nameList[i];
            item.setName(name);
            Integer iconRes = (Integer) iconMap.get(name);
            // A name that is missing from the icon map leaves iconRes at 0.
            if (iconRes != null) {
                item.setIconRes(iconRes);
            }
            items.add(item);
            // When everything counts as unlocked, the per-name flags are not consulted.
            if (isAllUnlocked()) {
                item.setUnlocked(true);
            } else {
                item.setUnlocked(PlayingStimulateStore.getFlag(getNameList()[i]));
            }
            item.setExpired(hasDeadlinePassed());
            // No row is current once everything is unlocked or the deadline has passed.
            if (isAllUnlocked() || hasDeadlinePassed()) {
                item.setCurrent(false);
            } else {
                item.setCurrent(nextTarget() == i);
            }
        }
        return items;
    }

    public static int nextTarget() {
        String[] nameList = getNameList();
        // Scans forward from the position after the last animated one, wrapping to 0 past index 5
        // or when the stored position is negative. With a last position of 5, index 0 is tried
        // first, then 1, and so on. The first name whose flag is unset is returned.
        int i = PlayingStimulateStore.getLastLottiePosition();
        while (true) {
            i++;
            if (i >= 6 || i < 0) {
                i = 0;
            }
            if (!PlayingStimulateStore.getFlag(nameList[i])) {
                return i;
            }
        }
    }

    public static String[] getNameList() {
        return PlayingStimulateStore.getNameList();
    }

    public static HashMap<String, Integer> getIconMap() {
        HashMap iconMap = new HashMap();
        iconMap.put("younger", R.drawable.baby_camera);
        iconMap.put("grow_old", R.drawable.grow_old_motion);
        iconMap.put("face_fusion", R.drawable.faceswap);
        iconMap.put("cartoon_face", R.drawable.cartoon_face);
        iconMap.put("photo_age", R.drawable.appearance_test);
        iconMap.put("change_gender", R.drawable.change_sex);
        return iconMap;
    }

    public static boolean isAllUnlocked() {
        // Any one of three conditions unlocks everything: being logged in, reaching the ad unlock
        // limit, or having all six per-name flags set.
        if (PlayingStimulateStore.isLoggedIn()) {
            return true;
        }
        if (PlayingStimulateStore.getAdUnlockCount() >= PlayingStimulateStore.getAdUnlockLimit()) {
            return true;
        }
        String[] nameList = getNameList();
        for (int i = 0; i < 6; i++) {
            if (!PlayingStimulateStore.getFlag(nameList[i])) {
                return false;
            }
        }
        return true;
    }

    private static boolean hasDeadlinePassed() {
        long now = System.currentTimeMillis();
        // Returns true once the stored deadline is earlier than now, so a deadline still at 0
        // counts as passed.
        return PlayingStimulateStore.getRemainingTime() - now < 0;
    }
}
