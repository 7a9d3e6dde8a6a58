package com.belsaren.picku.ugc.bean;

/**
 * Anything a community feed shows as a card and can delete: a post (artifact) or a shared
 * material. Cards find one another's items by id.
 */
public abstract class MaterialItem {
    public long id;

    public long getId() {
        return id;
    }
}
