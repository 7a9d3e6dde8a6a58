package renmera;

/**
 * What a network's ad holds beyond what the mediation asks of it (title, texts, picture and video
 * addresses, sizes, the advertised app), read from the network's own ad object by the adapters and
 * sent with the show and click events. Every value is kept as the network gave it, as text; a
 * value the network did not give stays null.
 */
public class ResolveAdData {
    // What the ad shows: content is its title
    public String content;
    public String description;
    public String ctaText;

    // Where its pictures and video are: mediaUrl is the main picture
    public String mediaUrl;
    public String secondImageUrl;
    public String iconUrl;
    public String videoUrl;
    public String videoCoverUrl;

    // Sizes, each as "width x height": bannerWidthHeight is the whole ad's, imageSize its picture's
    public String imageSize;
    public String bannerWidthHeight;
    public String iconWidthHeight;
    public String videoResolution;
    public String videoCoverWidthHeight;

    // Video length (seconds) and file size (bytes)
    public String videoDuration;
    public String videoFileSize;

    // The advertised app
    public String appName;
    public String packageName;
    public String appSize;
    /** The app's rating. */
    public String score;
    public String commentNum;
    public String price;

    // Where a click leads
    public String downloadUrl;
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
        return "ResolveAdData{content=" + content + ", description=" + description + ", packageName=" + packageName + "}";
    }
}
