/*
 * Read-only holder for a resource category: its id, name, author, icon and banner strings plus the
 * ResourceItem entries it contains. It does no parsing or logic of its own.
 */
package renmera;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class ResourceCategory {
    private final int classifyId;
    private final String classifyName;
    private final String author;
    private final String icon;
    private final String banner;
    private final List<ResourceItem> list;

    /**
     * list is the only reference argument not checked for null, so getList can return null.
     */
    public ResourceCategory(int classifyId, String classifyName, String author, String icon, String banner, List<? extends ResourceItem> list) {
        Intrinsics.checkNotNullParameter(classifyName, "classifyName");
        Intrinsics.checkNotNullParameter(author, "author");
        Intrinsics.checkNotNullParameter(icon, "icon");
        Intrinsics.checkNotNullParameter(banner, "banner");
        this.classifyId = classifyId;
        this.classifyName = classifyName;
        this.author = author;
        this.icon = icon;
        this.banner = banner;
        // The unchecked cast only widens the element type. The caller's list is kept as given, not
        // copied, so later changes to it show through getList.
        this.list = (List<ResourceItem>) list;
    }

    public final int getClassifyId() {
        return this.classifyId;
    }

    public final String getClassifyName() {
        return this.classifyName;
    }

    public final String getAuthor() {
        return this.author;
    }

    public final String getIcon() {
        return this.icon;
    }

    public final String getBanner() {
        return this.banner;
    }

    public final List<ResourceItem> getList() {
        return this.list;
    }
}
