/*
 * Layout tree node with position, level and selection fields, whose children are looked up from
 * ProviderRegistry when it is built.
 */
package renmera;

import java.util.List;
import java.util.Set;

public class LayoutNode {
    public int index;
    public int startPosition;
    public int endPosition;
    public int level;
    public int count;
    public List<LayoutNode> children;
    private final boolean locked = false;//是否锁定
    public boolean selected = false;
    public boolean expanded = false;

    public LayoutNode(int index) {
        this.index = index;
        // 获取已注册的 ChildProvider
        Set<ChildProvider> childProviders = ProviderRegistry.getProviders();
        if (childProviders != null) {
            // 遍历所有提供者，取第一个非空的子节点列表
            for (ChildProvider childProvider : childProviders) {
                List<LayoutNode> childDirs = childProvider.getChildren(index);
                if (childDirs != null) {
                    this.children = childDirs;
                    break;
                }
            }
        }
    }
    @Override
    public String toString() {
        return super.toString();
    }
}
