/*
 * Read-only view over one CloudFileEntry: each getter returns the matching field of the wrapped
 * entry at call time, so later changes to the entry show through. CloudBroadcasts.getCloudItems
 * builds these from the registry's list.
 */
package renmera;

import org.cloud.library.model.file.CloudFileEntry;

/**
 * A public wrapper that provides access to the metadata of a cloud file entry.
 */
public class CloudFileItem {

    private CloudFileEntry item;

    /**
     * The entry is stored without a null check; a null entry makes every getter throw
     * NullPointerException.
     */
    public CloudFileItem(CloudFileEntry item) {
        this.item = item;
    }

    public String getFileName() {
        return item.fileName;
    }

    public int getVersion() {
        return item.version;
    }

    public String getPath() {
        return item.path;
    }

    /**
     * Size, version and type are plain int fields of the entry and are returned unconverted.
     */
    public int getSize() {
        return item.size;
    }

    public String getHash() {
        return item.hash;
    }

    public String getSignature() {
        return item.signature;
    }

    public int getType() {
        return item.type;
    }

    public String getLanguage() {
        return item.language;
    }

    public String getChannel() {
        return item.channel;
    }

    public String getRegion() {
        return item.region;
    }

    public String getDownloadUrl() {
        return item.downloadUrl;
    }

    public String getLocale() {
        return item.locale;
    }

    public String getMessage() {
        return item.message;
    }

    public String getTitle() {
        return item.title;
    }

    public String getDescription() {
        return item.description;
    }

    public String getExtra() {
        return item.extra;
    }

    public String getCoverUrl() {
        return item.coverUrl;
    }

    public String getIconUrl() {
        return item.iconUrl;
    }

    public String getThumbnailUrl() {
        return item.thumbnailUrl;
    }
}
