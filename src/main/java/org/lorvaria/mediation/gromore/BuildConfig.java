package org.lorvaria.mediation.gromore;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig
{
    /** 此模块包名 */
    public static final String LIBRARY_PACKAGE_NAME = "org.lorvaria.mediation.gromore";
    /** 该模块指定的包名 */
    @Deprecated
    public static final String APPLICATION_ID = "org.lorvaria.mediation.gromore";
    /** 是否使用debug模式 */
    public static final boolean DEBUG=false;
    /** 此模块是否使用debug模式 */
    public static final boolean LIBRARY_DEBUG=false;
    /** 此模块编译过程中的buildType */
    public static final String BUILD_TYPE = "release";
    /** 此模块所使用的Flavor */
    public static final String FLAVOR =  "glide4x";
    /** 这里是版本号 */
    public static final int VERSION_CODE = 1;
    /** 这里是版本名 */
    public static final String VERSION_NAME = "3.1.1";
    /** 此模块自己的版本名称，中含版本名 */
    public static final String VERSION_NAME_FULL = "3.1.1-glide4x-release";
    /** QA 版本 */
    public static final boolean QA_BUILD = false;
}
