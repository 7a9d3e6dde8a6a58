package com.belsaren.picku.ugc.bean;

/**
 * A user-made feed item that can be liked: a post (artifact) or a shared material.
 */
public abstract class UgcItemBean extends MaterialItem {

    public abstract boolean isLiked();

    public abstract void setLiked(boolean liked);

    /** The user who made it; null when the server did not say. */
    public abstract User getUser();
}
