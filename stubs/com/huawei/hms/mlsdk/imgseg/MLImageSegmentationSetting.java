// Stand-in for the ML kit's segmentation settings (com.huawei.hms.mlsdk.imgseg, not served by Maven Central).
package com.huawei.hms.mlsdk.imgseg;

public class MLImageSegmentationSetting {
    /** 0: body (foreground) segmentation. */
    public static final int BODY_SEG = 0;
    private final int analyzerType;

    private MLImageSegmentationSetting(int analyzerType) {
        this.analyzerType = analyzerType;
    }

    public int getAnalyzerType() {
        return analyzerType;
    }

    public static final class Factory {
        private int analyzerType = BODY_SEG;

        public Factory setAnalyzerType(int type) {
            this.analyzerType = type;
            return this;
        }

        public MLImageSegmentationSetting create() {
            return new MLImageSegmentationSetting(analyzerType);
        }
    }
}
