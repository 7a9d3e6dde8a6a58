package com.belsaren.picku.free;

import android.content.Context;

import com.talleren.lib.launchbox.LaunchBoxModule;

import renmera.PrivacyPrefs;

/**
 * The app's launch module, set by CameraApp while the privacy terms are not yet agreed: launches
 * are allowed once the user agrees. Its settings live under the "launch_box" prefix of
 * launch_config.prop; it depends on no other module.
 */
public final class LaunchBoxModuleImpl extends LaunchBoxModule {
    @SuppressWarnings("unchecked")
    private static final Class<? extends LaunchBoxModule>[] NO_DEPENDENCIES = new Class[0];

    @Override
    public String getConfigPrefix() {
        return "launch_box";
    }

    @Override
    public Class<? extends LaunchBoxModule>[] getDependencies() {
        return NO_DEPENDENCIES;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    protected boolean checkLaunch(Context context) {
        return !PrivacyPrefs.Companion.shouldShowKeyPrivacy(context);
    }
}
