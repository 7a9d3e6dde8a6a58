/*
 * Holds one resource entry: an int type, content of the generic type, and a list of child nodes,
 * readable through getters only.
 */
package renmera;

import java.util.List;

public class ResourceNode<TContent> {

    private int type;

    private TContent content;

    private List<ResourceNode<?>> resources;

    public int getType() {
        return type;
    }


    public TContent getContent() {
        return content;
    }


    public List<ResourceNode<?>> getResources() {
        return resources;
    }
}
