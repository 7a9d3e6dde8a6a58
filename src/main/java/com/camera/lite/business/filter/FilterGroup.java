package com.camera.lite.business.filter;

import java.util.ArrayList;
import java.util.List;

/**
 * A category of filters as the filter lists show it: its id, name, description, cover image and
 * the filters it holds.
 */
public class FilterGroup {
    private final int id;
    private String name;
    private String description;
    private String coverUrl;
    private final List<Filter> filters = new ArrayList<>();

    public FilterGroup(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public FilterGroup(int id, String name, String description, String coverUrl) {
        this(id, name);
        this.description = description;
        this.coverUrl = coverUrl;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public List<Filter> getFilters() {
        return filters;
    }

    /**
     * Adds the filter unless the group already holds one with its id.
     */
    public void addFilter(Filter filter) {
        if (filter == null) {
            return;
        }
        for (Filter f : filters) {
            if (f.id == filter.id) {
                return;
            }
        }
        filters.add(filter);
    }

    public int getFilterCount() {
        return filters.size();
    }
}
