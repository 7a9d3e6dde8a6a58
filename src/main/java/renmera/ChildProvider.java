/*
 * Supplies the child layout nodes for a given node index.
 */
package renmera;

import java.util.List;

public interface ChildProvider {
    List<LayoutNode> getChildren(int index);
}
