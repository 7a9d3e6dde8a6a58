/*
 * Fixed pixel width and height pairs handed to ad option builders. The interstitial and native
 * names give the aspect ratio, so NATIVE_TYPE_178_100 is 1920 by 1080, about 1.78 to 1.
 */
package renmera;

/**
 * 广告样式大小
 */
public enum AdSize {
    INTERSTITIAL_TYPE_1_1(1200, 1200),
    INTERSTITIAL_TYPE_2_3(2000, 3000),
    INTERSTITIAL_TYPE_3_2(1500, 1000),
    NATIVE_TYPE_156_100(1280, 820),
    NATIVE_TYPE_178_100(1920, 1080),
    BANNER_TYPE_600_500(600, 500),
    BANNER_TYPE_600_400(600, 400),
    BANNER_TYPE_600_90(600, 90),
    BANNER_TYPE_320_50(320, 50),
    TYPE_FULL_SCREEN(1080, 1920);
    int width;
    int height;

    AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

}
