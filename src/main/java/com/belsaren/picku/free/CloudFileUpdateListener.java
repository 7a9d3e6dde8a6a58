package com.belsaren.picku.free;

import renmera.CloudConfig;

public class CloudFileUpdateListener implements CloudConfig.OnFileUpdatedListener {
    @Override
    public void onCloudFileUpdated(String path) {
        // Forwards the path unchanged to the mediation SDK.
        org.lorvaria.mediation.openapi.MediationSdk.onCloudFileUpdated(path);
    }
}
