/*
 * Holds both sides of a template switch: the old and new resource, the old and new background
 * state, and the old and new layer snapshots. toString prints resources by id and leaves out
 * absent ones.
 */
package renmera;

import java.util.List;

public class TemplateNode {
    public ResourceItem oldResource;
    public ResourceItem newResource;

    public ElementState oldData;
    public ElementState newData;

    /**
     * oldLayers stays null when the history had no items; newLayers is null when the layer map was
     * null.
     */
    public List<LayerItem> oldLayers;
    public List<LayerItem> newLayers;

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("\nTemplateNode:");
        if (oldResource != null) {
            sb.append("\n oldResource:");
            sb.append(oldResource.getId());
        }
        if (newResource != null) {
            sb.append("\n newResource:");
            sb.append(newResource.getId());
        }
        sb.append("\n oldData=").append(oldData);
        sb.append("\n newData=").append(newData);
        sb.append("\n\n oldLayers=").append(oldLayers);
        sb.append("\n\n newLayers=").append(newLayers);
        return sb.toString();
    }
}
