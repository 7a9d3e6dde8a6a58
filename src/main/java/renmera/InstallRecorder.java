package renmera;

/**
 * Records, once per install and once per update, the times and version that ReferrerManager
 * reports: the local first-use time ("key_first_use_a_l_time", read by getFirstUseTime and
 * isDelayedPromptDue) and the version code of the last update install
 * ("sp_last_last_update_ins_vc", read by getLastUpdateInsVc).
 */
final class InstallRecorder {
    private static final String KEY_FIRST_USE_TIME = "key_first_use_a_l_time";
    private static final String KEY_LAST_UPDATE_INS_VC = "sp_last_last_update_ins_vc";

    void record() {
        if (ReferrerManager.getFirstUseTime() <= 0) {
            ReferrerManager.setLong(KEY_FIRST_USE_TIME, System.currentTimeMillis());
        }
        // An update install is one whose package was written after it was first installed; the
        // version it brought is stored once, so a later update overwrites it.
        long installTime = SdkFacade.getInstallTime();
        long updateTime = SdkFacade.getUpdateTime();
        int versionCode = SdkFacade.getAppVersionCode();
        if (updateTime > installTime && ReferrerManager.getLastUpdateInsVc() != versionCode) {
            ReferrerManager.setLong(KEY_LAST_UPDATE_INS_VC, versionCode);
        }
    }
}
