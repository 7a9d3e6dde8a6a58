/*
 * Builds the tag search and recommend endpoint URLs by joining the tag host to a path read from
 * cloud config. The path is read under the "camera_tag.prop" key, with a default used when none is
 * set.
 */
package renmera;

import kotlin.jvm.internal.Intrinsics;

public final class TagUrlsKt {
    public static final String searchTagPath() {
        // stringPlus joins the two strings directly and adds no separator between host and path.
        return Intrinsics.stringPlus(HostConfig2.getTagHost(), CloudConfig.companion.getStringOr("camera_tag.prop", "path.ace.tag.search", "cut/v2/tag/search"));
    }

    public static final String recommendTagPath() {
        return Intrinsics.stringPlus(HostConfig2.getTagHost(), CloudConfig.companion.getStringOr("camera_tag.prop", "path.ace.tag.recommend", "cut/v2/tag/recommend"));
    }
}
