/*
 * Keeps ads in per-placement lists. Once a list holds two or more ads it is sorted by descending
 * cost, so every reader meets the costliest ads first. addAd appends and re-sorts. pollAd,
 * hasNoValidAd and noValidAdWithCost each walk a list from the front and drop any ad whose
 * isValidAd is false as they pass it. pollAd also removes and returns its match, while the other
 * two only report. An empty placement, or one never added, reads as holding nothing.
 */
package renmera;

import android.text.TextUtils;

import org.lorvaria.mediation.core.base.BaseAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class AdCache<Ad extends BaseAd> {
    /**
     * Maps a placement key to its ad list. Keys are added in addAd and never removed, so a drained
     * placement keeps an empty list.
     */
    private ConcurrentHashMap<String, ArrayList<Ad>> adsByPlacement = new ConcurrentHashMap<>();

    /**
     * Returns and removes the first valid ad costing at least minCost, which under the descending
     * order is the costliest such ad. Example: costs [50 invalid, 30, 10] with minCost 20 drop 50,
     * return 30 and leave [10]. With minCost 40 they drop 50 and return null.
     */
    public Ad pollAd(String placement, int minCost) {
        if (TextUtils.isEmpty(placement)) {
            return null;
        }
        if (adsByPlacement == null) {
            adsByPlacement = new ConcurrentHashMap<>();
        }
        List<Ad> adList = adsByPlacement.get(placement);
        if (adList == null || adList.isEmpty()) {
            return null;
        }
        if (adList != null && adList.size() > 0) {
            Iterator<Ad> iterator = adList.iterator();
            while (iterator.hasNext()) {
                Ad ad = iterator.next();
                if (!ad.isValidAd()) {
                    iterator.remove();
                } else if (ad.getCost() >= minCost) {
                    iterator.remove();
                    return ad;
                }
            }
        }
        return null;
    }

    /**
     * placement must be non-null, because ConcurrentHashMap rejects null keys. A first ad needs no
     * sort; later ads re-sort the whole list so pollAd keeps finding the highest cost first.
     */
    public void addAd(String placement, String requestId, Ad info) {
        ArrayList<Ad> adList = adsByPlacement.get(placement);
        if (adList == null) {
            adList = new ArrayList<>();
            adList.add(info);
            adsByPlacement.put(placement, adList);
        } else {
            adList.add(info);
            sortByCost(adList);
            adsByPlacement.put(placement, adList);
        }
    }

    /**
     * Sorts highest cost first: compare returns t minus s, so for costs 10 and 30 compare(10, 30)
     * is 20 and the 30 ad moves ahead.
     */
    private void sortByCost(List<Ad> list) {
        if (list.isEmpty() || list.size() <= 1) {
            return;
        }
        Collections.sort(list, new Comparator<Ad>() {
            @Override
            public int compare(Ad o1, Ad o2) {
                return compareCost(o1, o2);
            }

            public int compareCost(Ad s, Ad t) {
                if (t.getCost() > 0 && s.getCost() > 0) {
                    return t.getCost() - s.getCost();
                }
                return (int) (t.getCost() - s.getCost());
            }
        });
    }

    /**
     * Returns false at the first valid ad, so only invalid ads ahead of it are pruned. True means
     * the list was absent, empty, or held only invalid ads, which are now gone.
     */
    public boolean hasNoValidAd(String placement) {
        if (TextUtils.isEmpty(placement)) {
            return true;
        }
        if (adsByPlacement == null) {
            adsByPlacement = new ConcurrentHashMap<>();
        }
        List<Ad> adList = adsByPlacement.get(placement);
        if (adList == null || adList.isEmpty()) {
            return true;
        }
        if (adList != null && adList.size() > 0) {
            Iterator<Ad> iterator = adList.iterator();
            while (iterator.hasNext()) {
                Ad ad = iterator.next();
                if (!ad.isValidAd()) {
                    iterator.remove();
                } else {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns false at the first valid ad costing at least cost, pruning the invalid ads met
     * before it. Example: costs [40, 20] with cost 30 return false at 40; with cost 50 the result
     * is true.
     */
    public boolean noValidAdWithCost(String placement, int cost) {
        if (TextUtils.isEmpty(placement)) {
            return true;
        }
        if (adsByPlacement == null) {
            adsByPlacement = new ConcurrentHashMap<>();
        }
        List<Ad> adList = adsByPlacement.get(placement);
        if (adList == null || adList.isEmpty()) {
            return true;
        }
        if (adList != null && adList.size() > 0) {
            Iterator<Ad> iterator = adList.iterator();
            while (iterator.hasNext()) {
                Ad ad = iterator.next();
                if (!ad.isValidAd()) {
                    iterator.remove();
                } else if (ad.getCost() >= cost) {
                    return false;
                }
            }
        }
        return true;
    }
}
