package com.fennomex.camera.lite.tricks;

/**
 * Where the face-effect screens find the helpers the app registered: the dialog helper (also
 * reachable as service) and the bitmap loader; plus the keys a function is reported and requested
 * under.
 */
public final class TrickServices {
    public static final TrickServices INSTANCE = new TrickServices();

    /**
     * The registered dialog helper, null before one is set.
     */
    public static volatile DialogHelper service;

    private volatile BitmapLoader bitmapLoader;

    private TrickServices() {
    }

    public void setDialogHelper(DialogHelper helper) {
        service = helper;
    }

    public DialogHelper getDialogHelper() {
        return service;
    }

    public void setBitmapLoader(BitmapLoader loader) {
        this.bitmapLoader = loader;
    }

    public BitmapLoader getBitmapLoader() {
        return bitmapLoader;
    }

    /**
     * The type a function's events are reported under: the function's own name.
     */
    public static String statKey(String functionType) {
        return functionType == null ? "" : functionType;
    }

    /**
     * The select mode sent with a function's face requests.
     */
    public static int typeCode(String functionType) {
        return FunctionTypeHelper.INSTANCE.getTag(functionType);
    }
}
