package renmera;

import androidx.lifecycle.MutableLiveData;

/**
 * Single shared instance. SyncApiClient posts true to it when a server reply carries code 44007.
 */
public final class SessionExpiredLiveData extends MutableLiveData<Boolean> {
    public static final SessionExpiredLiveData INSTANCE = new SessionExpiredLiveData();

    private SessionExpiredLiveData() {
    }
}
