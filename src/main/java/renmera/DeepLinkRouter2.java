/*
 * Maps app deep-link URIs to screens. The static initializer registers each route path from
 * RouteTable with a UriMatcher and stores its Activity class under the same integer code, so
 * matchesUri and resolveIntent agree on which links exist. resolveIntent turns an incoming
 * intent's URI into a launch intent. Most routes just retarget that intent to the mapped Activity,
 * while the media picker route builds a new gallery intent configured from the link's query
 * parameters. Every intent it returns carries each query parameter as a string extra.
 */
package renmera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.net.Uri;

import com.belsaren.picku.free.utils.AlbumAdProxyImpl;
import com.belsaren.picku.free.utils.CropResultOperation;
import com.belsaren.picku.free.utils.EditResultOperation;
import com.belsaren.picku.free.utils.PuzzleResultOperationImpl;
import com.belsaren.picku.free.utils.SceneAdHelper;
import com.belsaren.picku.gallery.model.GalleryConfig;
import com.belsaren.picku.gallery.model.ResultOperation;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IndexedValue;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class DeepLinkRouter2 {

    public static final DeepLinkRouter2 INSTANCE = new DeepLinkRouter2();

    /**
     * Maps a match code (the route's index) to its Activity class. The static block fills it once,
     * and resolveIntent reads it.
     */
    private static final Map<Integer, Class<? extends Activity>> activityMap = new LinkedHashMap();

    /**
     * The root code -1 is UriMatcher.NO_MATCH, so -1 from match() means no registered path fits.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(-1);

    private DeepLinkRouter2() {
    }

    public final boolean matchesUri(Uri uri) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        return uriMatcher.match(uri) != -1;
    }

    /**
     * Returns null when the URI is missing or blank, or when no route matches it. Otherwise it
     * returns either the same intent retargeted or a new gallery intent for the media picker
     * route.
     */
    public final Intent resolveIntent(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        String enableCameraIcon = null;
        Uri data = intent.getData();
        String dataString;
        if (data == null) {
            dataString = null;
        } else {
            dataString = data.toString();
        }
        int selectedIndex = 0;

        if (dataString == null || StringsKt.isBlank(dataString)) {
            return null;
        }
        int match = uriMatcher.match(data);
        if (match == -1) {
            return null;
        }
        // getValue throws if a code is absent, but every code the matcher can return was also put
        // into activityMap by the static block.
        Class activityClass = (Class) MapsKt.getValue(activityMap, match);
        if (Intrinsics.areEqual(activityClass, MediaSelectActivity.class)) {
            if (data != null) {
                // Query parameters are copied into the incoming intent first, so the lookups below
                // can read them as string extras.
                Set<String> queryNames = data.getQueryParameterNames();
                if (queryNames != null) {
                    for (String name : queryNames) {
                        intent.putExtra(name, data.getQueryParameter(name));
                    }
                }
            }
            // The copied query values are strings, and getIntExtra returns the default for a
            // non-int extra. So this reads -1 unless the caller's intent already held an int
            // requestCode.
            int requestCode = intent.getIntExtra("requestCode", -1);
            String categoryId = intent.getStringExtra("categoryId");
            String categoryText = null;
            // categoryId is trimmed and parsed into source, defaulting to 0. For example, " 3 "
            // gives 3, while a missing or non-numeric value leaves 0.
            if (categoryId != null) {
                categoryText = StringsKt.trim(categoryId).toString();
            }

            if (categoryText == null) {
                categoryText = "0";
            }

            int source = 0;

            try {
                source = Integer.parseInt(categoryText);
            } catch (Exception ignored) {
            }

            // Without EDIT_MODE and with no positive requestCode, a puzzle-style gallery opens
            // (mode 2, up to 9 pictures). source goes unused on this path.
            if (intent.getStringExtra("EDIT_MODE") == null && requestCode <= 0) {

                Intent intent1 = MediaSelectActivity.Companion.createIntent(context, new GalleryConfig.Builder()
                        .setEnabled(false)
                        .setShowSelectedCount(true)
                        .setShowCamera(true)
                        .setPuzzleResultOperation(new PuzzleResultOperationImpl())
                        .setShowTitle(true)
                        .setRequestCode(intent.getIntExtra("requestCode", -1))
                        .setAdProxy(new AlbumAdProxyImpl())
                        .setMode(2)
                        .setMaxCount(0)
                        .setSpanCount(9)
                        .setResourceId(7)
                        .build());

                if (data != null) {
                    Set<String> queryNames = data.getQueryParameterNames();
                    if (queryNames != null) {
                        for (String name : queryNames) {
                            intent1.putExtra(name, data.getQueryParameter(name));
                        }
                    }
                }

                return intent1;
            }

            // EDIT_MODE defaults to 1 when it is absent or not a number. "21" builds
            // CropResultOperation with false and "22" with true, while any other number, such as
            // 5, leaves opera null.
            String editModeExtra = intent.getStringExtra("EDIT_MODE");
            String editModeText = null;
            if (editModeExtra != null) {
                editModeText = StringsKt.trim(editModeExtra).toString();
            }

            if (editModeText == null) {
                editModeText = "1";
            }

            int editMode = 1;

            try {
                editMode = Integer.parseInt(editModeText);
            } catch (Exception ignored) {
            }

            String fromSource = intent.getStringExtra("form_source");
            if (fromSource == null) {
                fromSource = "";
            }
            ResultOperation opera = null;
            switch (editMode) {
                case 1:
                    opera = new EditResultOperation(fromSource, "", source, null);
                    break;
                case 21:
                    opera = new CropResultOperation(fromSource, false);
                    break;
                case 22:
                    opera = new CropResultOperation(fromSource, true);
                    break;
                default:
            }

            // toWhere sets selectedIndex, so " 2" gives 2. A missing or unparseable value keeps 0,
            // because parseInt throws before the assignment.
            try {
                String toWhere = intent.getStringExtra("toWhere");
                String toWhereText;
                if (toWhere == null) {
                    toWhereText = null;
                } else {
                    toWhereText = StringsKt.trim(toWhere).toString();
                }

                if (toWhereText != null) {
                    selectedIndex = Integer.parseInt(toWhereText);
                }
            } catch (Exception ignored) {
            }

            // The camera icon flag is on only when the trimmed value is exactly "true"; "True" or
            // a missing value turn it off.
            String cameraIconExtra = intent.getStringExtra("EnableCameraIcon");
            if (cameraIconExtra != null) {
                enableCameraIcon = StringsKt.trim(cameraIconExtra).toString();
            }

            // Passes the chosen operation, which may be null, and the selected index into the
            // gallery config. The request code is read again from the intent with default -1.
            Intent intent1 = MediaSelectActivity.Companion.createIntent(context, new GalleryConfig.Builder()
                    .setEnabled(Intrinsics.areEqual(enableCameraIcon, "true"))
                    .setShowSelectedCount(true)
                    .setShowCamera(true)
                    .setResultOperation(opera)
                    .setRequestCode(intent.getIntExtra("requestCode", -1))
                    .setSelectedIndex(selectedIndex)
                    .setAdProxy(new AlbumAdProxyImpl())
                    .setSecondAdProxy(new SceneAdHelper())
                    .setResourceId(7)
                    .build());

            // The new intent does not inherit the incoming intent's extras, so the query
            // parameters are copied onto it as well.
            if (data != null) {
                Set<String> queryNames = data.getQueryParameterNames();
                if (queryNames != null) {
                    for (String name : queryNames) {
                        intent1.putExtra(name, data.getQueryParameter(name));
                    }
                }
            }

            return intent1;
        }

        // Every other route reuses the caller's intent, keeping its action, data and existing
        // extras; only the target component is replaced.
        intent.setClass(context, activityClass);
        if (data != null) {
            Set<String> queryNames = data.getQueryParameterNames();
            if (queryNames != null) {
                for (String name : queryNames) {
                    intent.putExtra(name, data.getQueryParameter(name));
                }
            }
        }

        return intent;
    }

    /**
     * Each call returns a new DeepLinkHandler, while the routing state it relies on stays in this
     * class's static fields.
     */
    public final DeepLinkRouter createDeepLinkHandler() {
        return (DeepLinkRouter) (new DeepLinkHandler());
    }

    /**
     * Scheme and authority are fixed, and the path is used as given. The authority is the same one
     * the routes are registered under, so built links can be matched.
     */
    private final Uri buildAppLink(String path) {
        Uri uri =
                new Uri.Builder()
                        .scheme("xapplink")
                        .authority("com.renmera.photo.editor")
                        .path(path)
                        .build();
        Intrinsics.checkNotNullExpressionValue(
                uri,
                "Builder()\n            .scheme(BuildConfig.APP_LINK_SCHEMA)\n            .authority(BuildConfig.APP_LINK_AUTHORITY)\n            .path(path).build()");
        return uri;
    }

    /**
     * Static bridge that lets DeepLinkHandler reach the private buildAppLink through the given
     * instance.
     */
    public static final Uri buildUri(DeepLinkRouter2 router, String path) {
        return router.buildAppLink(path);
    }

    // Registers every route under its position in the route table.
    static {
        // The same index serves as the UriMatcher code and the activityMap key. Paths are
        // registered in the order in which getRoutes' entry set iterates.
        Iterator iterator = CollectionsKt.withIndex((Iterable) RouteTable.getRoutes().entrySet()).iterator();
        while (iterator.hasNext()) {
            IndexedValue indexedRoute = (IndexedValue) iterator.next();
            Map.Entry route = (Map.Entry) indexedRoute.getValue();
            ((Map) activityMap).put(indexedRoute.getIndex(), route.getValue());
            uriMatcher.addURI("com.renmera.photo.editor", (String) route.getKey(), indexedRoute.getIndex());
        }
    }
}
