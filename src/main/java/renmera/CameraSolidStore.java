/*
 * Singleton cloud-config store backed by camera_solid_store.prop that builds material-store
 * request URLs. Each path comes from the file with a built-in default, and each URL is the host
 * from HostConfig2 followed directly by that path.
 */
package renmera;

import android.content.Context;

public class CameraSolidStore extends AutoReloadCloudConfig {

    private static volatile CameraSolidStore instance;

    private CameraSolidStore(Context context) {
        super(context, "camera_solid_store.prop");
    }

    public static CameraSolidStore getInstance(Context context) {
        if (instance == null) {
            synchronized (CameraSolidStore.class) {
                if (instance == null) {
                    // Keeps the application context, so the singleton does not hold the caller's
                    // context. Double-checked locking on the volatile field creates one instance.
                    instance = new CameraSolidStore(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public String getBaseUrl() {
        return HostConfig2.getCutStoreHost();
    }

    public String getTreeListPath() {
        return get("path.ace.m.classify.tree.list", "ace/classifyTreeList");
    }

    public String getThirdClassifyPath() {
        return get("path.ace.m.third.classify.list", "ace/thirdClassifyList");
    }

    public String getMaterialListPath() {
        return get("path.ace.m.material.list", "ace/specialMaterialList");
    }

    private String getBannerPath() {
        return get("path.ace.recommend.banner.info", "ace/getBannerInfo");
    }

    /**
     * Host and path are joined with no separator, so any slash between them must already be in one
     * of them.
     */
    public String getTreeListUrl() {
        return getBaseUrl() + getTreeListPath();
    }

    public String getThirdClassifyUrl() {
        return getBaseUrl() + getThirdClassifyPath();
    }

    public String getMaterialListUrl() {
        return getBaseUrl() + getMaterialListPath();
    }

    public String getBannerUrl() {
        return getBaseUrl() + getBannerPath();
    }

}
