/*
 * Holds one placement's settings: ad source groups stored in numbered slots, bidding sources,
 * cache timing, and the primary and secondary ad IDs. Groups arrive slot by slot through
 * addSourceItems or all at once through addAllGroups, and both create the outer list on first use.
 * isCacheValid compares the current wall-clock time with loadTimestamp plus cacheDuration, so it
 * depends on setLoadTimestamp and setCacheDuration having been called first. copyPlacement returns
 * a copy whose group and bidding lists are rebuilt, so the copy's lists can be changed without
 * touching the original's.
 */
package renmera;

import com.google.common.base.Optional;

import java.util.ArrayList;
import java.util.List;

public class AdPlacement implements Cloneable {
    /**
     * The outer index is progressNo minus one, and each inner list holds the groups for that slot.
     * The field stays null until the first add.
     */
    private List<List<AdSourceGroup>> adGroups;
    private String placementKey;
    private long cacheDuration;
    private String placementTag;
    private long loadTimestamp;
    private long refreshTimestamp;
    private String placementId;
    private boolean cacheEnabled;

    public AdSource adSource;

    private String primaryAdPid;

    private String secondaryAdPid;

    private List<BiddingSourceInfo> sourceList;

    public AdPlacement(String placementId) {
        this.placementId = placementId;
    }

    /**
     * progressNo is 1-based. When the outer list has fewer slots than progressNo, the items become
     * a new slot at the end rather than at index progressNo - 1: with 1 slot and progressNo 5 they
     * land at index 1. Otherwise they are merged into slot progressNo - 1, but only if that slot
     * is non-null and non-empty; if not, the items are dropped. The caller's list object itself is
     * stored when appended, so later changes to it show here. With a non-empty list, a progressNo
     * below 1 makes get throw IndexOutOfBoundsException.
     */
    public void addSourceItems(List<AdSourceGroup> items, int progressNo) {
        if (items == null) {
            return;
        }

        if (adGroups == null) {
            adGroups = new ArrayList<>();
        }

        if (adGroups.isEmpty() || adGroups.size() < progressNo) {
            adGroups.add(items);
        } else {
            List<AdSourceGroup> groupList = adGroups.get(progressNo - 1);
            if (groupList != null && !groupList.isEmpty()) {
                groupList.addAll(items);
            }
        }

    }

    /**
     * Appends every given slot after the existing ones without merging, and stores the inner lists
     * exactly as given.
     */
    public void addAllGroups(List<List<AdSourceGroup>> groups) {
        if (groups == null) {
            return;
        }

        if(adGroups == null) {
            adGroups = new ArrayList<>();
        }

        adGroups.addAll(groups);
    }

    public List<List<AdSourceGroup>> getAdGroups() {
        return adGroups;
    }

    public String getPlacementKey() {
        return placementKey;
    }

    public void setPlacementKey(String placementKey) {
        this.placementKey = placementKey;
    }

    public long getCacheDuration() {
        return cacheDuration;
    }

    /**
     * Zero or a negative value means the default from AdGlobalConfig is used, which needs
     * SdkFacade's context.
     */
    public void setCacheDuration(long cacheDuration) {
        if (cacheDuration <= 0) {
            this.cacheDuration = AdGlobalConfig
                    .getInstance(SdkFacade.getContext()).getDefaultCacheDuration();
        } else {
            this.cacheDuration = cacheDuration;
        }
    }

    public void setPlacementTag(String tag) {
        placementTag = tag;
    }

    public String getPlacementTag() {
        return placementTag;
    }

    public long getLoadTimestamp() {
        return loadTimestamp;
    }

    public void setLoadTimestamp(long timestamp) {
        loadTimestamp = timestamp;
    }

    public long getRefreshTimestamp() {
        return refreshTimestamp;
    }

    public void setRefreshTimestamp(long timestamp) {
        refreshTimestamp = timestamp;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    /**
     * Example: with loadTimestamp 10000 and cacheDuration 5000, the cache is valid while now is
     * below 15000. A load time later than now also counts as valid. With cacheDuration left at 0,
     * it is valid only while now is earlier than loadTimestamp.
     */
    public boolean isCacheValid() {
        long currentTime = System.currentTimeMillis();
        return currentTime < loadTimestamp || currentTime < (loadTimestamp + cacheDuration);
    }

    public Optional<String> getPrimaryAdPid() {
        return Optional.fromNullable(this.primaryAdPid);
    }

    public void setPrimaryAdPid(String primaryAdPid) {
        this.primaryAdPid = primaryAdPid;
    }

    public Optional<String> getSecondaryAdPid() {
        return Optional.fromNullable(this.secondaryAdPid);
    }

    public void setSecondaryAdPid(String secondaryAdPid) {
        this.secondaryAdPid = secondaryAdPid;
    }

    public void setSourceList(List<BiddingSourceInfo> sourceList) {
        this.sourceList = sourceList;
    }

    public Optional<List<BiddingSourceInfo>> getSourceList() {
        return Optional.fromNullable(this.sourceList);
    }

    @Override
    public String toString() {
        return super.toString();
    }

    /**
     * Rebuilds both list levels and copies each group with copyGroup. Null inner lists and null
     * groups are left out, so the copy can have fewer slots than the source and slot indexes can
     * shift.
     */
    private static List<List<AdSourceGroup>> copyAdGroups(List<List<AdSourceGroup>> adGroups) {
        if (adGroups == null) {
            return null;
        }

        List<List<AdSourceGroup>> list = new ArrayList<>();
        for (List<AdSourceGroup> groups: adGroups) {
            if (groups == null) {
                continue;
            }

            List<AdSourceGroup> list1 = new ArrayList<>();
            for(AdSourceGroup group: groups) {
                if (group == null) {
                    continue;
                }
                AdSourceGroup group1 = group.copyGroup();
                list1.add(group1);
            }
            list.add(list1);
        }
        return list;
    }

    /**
     * Clones each non-null entry and leaves out any entry whose clone throws. The result is null
     * only when the input was.
     */
    private static List<BiddingSourceInfo> copySourceList(List<BiddingSourceInfo> sourceList) {
        if (sourceList == null) {
            return null;
        }

        ArrayList<BiddingSourceInfo> list = new ArrayList<>();
        for (BiddingSourceInfo source: sourceList) {
            if(source == null) {
                continue;
            }
            try {
                BiddingSourceInfo cloned = (BiddingSourceInfo) source.clone();
                list.add(cloned);
            }catch (CloneNotSupportedException ex) {

            }
        }
        return list;
    }

    /**
     * Object.clone makes a shallow field copy, so the lists and adSource are shared with the
     * original until copyPlacement replaces the lists.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public AdPlacement copyPlacement() {
        try {
            AdPlacement cloned = (AdPlacement) this.clone();
            // Only the two lists are rebuilt; adSource and the other fields stay as Object.clone
            // copied them.
            cloned.adGroups = copyAdGroups(this.adGroups);
            cloned.sourceList = copySourceList(this.sourceList);
            return cloned;
        } catch (CloneNotSupportedException ex) {
            // super.clone does not throw here because the class implements Cloneable; wrapping the
            // exception spares callers a checked one.
            throw new IllegalStateException(ex);
        }
    }
}
