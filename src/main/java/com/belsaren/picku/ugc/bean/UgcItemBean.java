package com.belsaren.picku.ugc.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A user-made feed item that can be liked: a post (artifact) or a shared material.
 */
public abstract class UgcItemBean extends MaterialItem {

    public abstract boolean isLiked();

    public abstract void setLiked(boolean liked);

    /** The user who made it; null when the server did not say. */
    public abstract User getUser();

    private long likeCount;
    private List<String> likePeoples;

    public long getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(long likeCount) {
        this.likeCount = Math.max(0L, likeCount);
    }

    /** The supa numbers of the users who liked it, newest first; null until known. */
    public List<String> getLikePeoples() {
        return likePeoples;
    }

    public void setLikePeoples(List<String> likePeoples) {
        this.likePeoples = likePeoples;
    }

    /** Moves the like count by delta, never below 0. */
    public void changeLikeCount(long delta) {
        setLikeCount(getLikeCount() + delta);
    }

    /** Puts the user into the liked list at index (clamped), once. */
    public void addLikedUser(int index, String supaNo) {
        List<String> peoples = getLikePeoples();
        if (peoples == null) {
            peoples = new ArrayList<>();
            setLikePeoples(peoples);
        }
        if (!peoples.contains(supaNo)) {
            peoples.add(Math.max(0, Math.min(index, peoples.size())), supaNo);
        }
    }

    public void removeLikedUser(String supaNo) {
        List<String> peoples = getLikePeoples();
        if (peoples != null) {
            peoples.remove(supaNo);
        }
    }
}
