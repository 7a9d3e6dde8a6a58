/*
 * Holds one group of ad sources with an id and a size, and can make a copy whose item list is
 * rebuilt with each item cloned. Editing the copy's items therefore leaves the original's alone.
 */
package renmera;

import java.util.ArrayList;
import java.util.List;

public class AdSourceGroup {

    private List<AdSourceInfo> sourceItems;
    private int groupId;
    private int groupSize;

    public AdSourceGroup(int groupId, int groupSize) {
        this.groupId = groupId;
        this.groupSize = groupSize;
    }

    public void setSourceItems(List<AdSourceInfo> items) {
        if (this.sourceItems == null) {
            this.sourceItems = new ArrayList<>();
        }
        this.sourceItems = items;
    }

    public List<AdSourceInfo> getSourceItems() {
        return sourceItems;
    }

    public AdSourceGroup copyGroup() {
        // groupId and groupSize are ints, so the copy holds its own values.
        AdSourceGroup other = new AdSourceGroup(groupId, groupSize);
        other.sourceItems = cloneItems(sourceItems);
        return other;
    }

    /**
     * A null list stays null. Null items, and items whose clone throws, are left out of the new
     * list.
     */
    private static List<AdSourceInfo> cloneItems(List<AdSourceInfo> itemArray) {
        if (itemArray == null) {
            return null;
        }

        List<AdSourceInfo> list = new ArrayList<>();
        for (AdSourceInfo item : itemArray) {
            if(item != null) {
                try {
                    list.add((AdSourceInfo) item.clone());
                }catch (CloneNotSupportedException ex) {

                }
            }
        }
        return list;
    }
}
