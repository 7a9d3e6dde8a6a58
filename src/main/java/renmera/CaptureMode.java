/*
 * Maps an integer code to a capture mode whose getPresenter builds a new processing filter on
 * every call.
 */
package renmera;

public enum CaptureMode implements PresenterProvider {
    HDR(3) {
        @Override
        public BaseImageFilter getPresenter() {
            return new MediaTaskHandler();
        }
    },
    SAVE(1) {
        @Override
        public BaseImageFilter getPresenter() {
            return new PhotoProcessTask();
        }
    },
    FRONT_SAVE(2) {
        @Override
        public BaseImageFilter getPresenter() {
            return new FrontSaveProcessor();
        }
    },
    SNAP_CAPTURE(3) {
        @Override
        public BaseImageFilter getPresenter() {
            return new MediaTaskHandler();
        }
    };

    int code;

    CaptureMode(int code) {
        this.code = code;
    }


    /**
     * Scans in declaration order, so code 3 returns HDR and never SNAP_CAPTURE. An unmatched code
     * such as 7 falls back to SAVE.
     */
    public static CaptureMode fromCode(int code) {
        for (CaptureMode action : values()) {
            if (action.code == code) {
                return action;
            }
        }
        return CaptureMode.SAVE;
    }
}
