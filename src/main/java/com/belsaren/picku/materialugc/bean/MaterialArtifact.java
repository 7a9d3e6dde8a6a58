package com.belsaren.picku.materialugc.bean;

import org.json.JSONObject;

/**
 * A post made with a material, as the material's detail page lists it: the post's id and
 * thumbnail and the names its clicks are reported under.
 * Server JSON: {"id", "thumbUrl", "typeName", "source", "reportType", "reportCategory"}.
 */
public final class MaterialArtifact {
    private final long id;
    private final String thumbUrl;
    private final String typeName;
    private final String source;
    private final String reportType;
    private final String reportCategory;

    public MaterialArtifact(JSONObject json) {
        this.id = json.optLong("id", 0L);
        this.thumbUrl = json.optString("thumbUrl", null);
        this.typeName = json.optString("typeName", "");
        this.source = json.optString("source", "");
        this.reportType = json.optString("reportType", "");
        this.reportCategory = json.optString("reportCategory", "");
    }

    public long getId() {
        return id;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getSource() {
        return source;
    }

    public String getReportType() {
        return reportType;
    }

    public String getReportCategory() {
        return reportCategory;
    }
}
