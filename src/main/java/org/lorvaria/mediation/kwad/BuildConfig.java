package org.lorvaria.mediation.kwad;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final boolean LIBRARY_DEBUG = Boolean.parseBoolean("false");
    public static final String BUILD_TYPE = "release";

    public static final boolean QA_BUILD = Boolean.parseBoolean("false");
    @Deprecated
    public static final String APPLICATION_ID = "org.lorvaria.mediation.kwad";
    public static final String FLAVOR = "glide4x";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "3.1.1";
    public static final String LIBRARY_PACKAGE_NAME = "org.lorvaria.mediation.kwad";
    public static final String VERSION_NAME_FULL = VERSION_NAME + "-" + FLAVOR + "-" + BUILD_TYPE;
}
