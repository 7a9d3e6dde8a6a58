/*
 * A singleton whose content query checks that the resource id is non-null and then returns null
 * for any page, without doing any lookup.
 */
package renmera;

import com.belsaren.picku.free.community.bean.CommunityContent;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class CommunityRepository
{
    public static final CommunityRepository INSTANCE;
    
    static {
        INSTANCE = new CommunityRepository();
    }
    
    private CommunityRepository() {
    }
    
    public final List<CommunityContent> queryCommunityContent(final String resourceId, final int page) {
        Intrinsics.checkNotNullParameter(resourceId, "resourceId");
        return null;
    }
}
