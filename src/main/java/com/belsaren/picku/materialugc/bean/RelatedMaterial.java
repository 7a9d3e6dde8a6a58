package com.belsaren.picku.materialugc.bean;

import java.util.ArrayList;

/**
 * What a material's detail page shows below it: posts made with the material and similar
 * materials. Either list is null when the server sent none.
 */
public final class RelatedMaterial {
    private final ArrayList<MaterialArtifact> artifacts;
    private final ArrayList<MaterialBean> materials;

    public RelatedMaterial(ArrayList<MaterialArtifact> artifacts, ArrayList<MaterialBean> materials) {
        this.artifacts = artifacts;
        this.materials = materials;
    }

    public ArrayList<MaterialArtifact> getArtifacts() {
        return artifacts;
    }

    public ArrayList<MaterialBean> getMaterials() {
        return materials;
    }
}
