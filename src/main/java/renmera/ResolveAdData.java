package renmera;

/**
 * What a network's ad holds beyond what the mediation asks of it (title, texts, picture and video
 * addresses, sizes, the advertised app), read from the network's own ad object by the adapters and
 * sent with the show and click events. Every value is kept as the network gave it, as text; a
 * value the network did not give stays null.
 */
public class ResolveAdData {
    // What the ad shows
    public String title;
    public String content;
    public String description;
    public String buttonText;
    public String ctaText;

    // Where its pictures and video are
    public String imageUrl;
    public String mainImageUrl;
    public String picUrl;
    public String secondImageUrl;
    public String mediaUrl;
    public String iconUrl;
    public String videoUrl;
    public String videoCoverUrl;

    // Sizes, each as "width x height"
    public String dimensions;
    public String pictureDimensions;
    public String imageSize;
    public String bannerWidthHeight;
    public String iconWidthHeight;
    public String videoSize;
    public String videoResolution;
    public String videoCoverWidthHeight;

    // Video length and file size
    public String duration;
    public String videoDuration;
    public String videoFileSize;

    // The advertised app
    public String appName;
    public String packageName;
    public String appSize;
    public String appRating;
    public String score;
    public String commentNum;
    public String price;

    // Where a click leads
    public String appDownloadUrl;
    public String downloadUrl;
    public String deepLink;
    public String deepLinkUrl;
    public String privacyUrl;
    public String sourceUrl;

    // Who served it, and the ids passed back on download or install
    public String source;
    public String sourceId;
    public String requestId;
    public String phoneNum;
    public String joinParam;
    public String subId;

    @Override
    public String toString() {
        return "ResolveAdData{title=" + title + ", description=" + description + ", packageName=" + packageName + "}";
    }
}
