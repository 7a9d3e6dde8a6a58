package renmera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the main process's sync broadcast: the stored settings changed, so this process drops
 * its cached values and reads them again.
 */
public final class SyncReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ConfigStore.reload();
    }
}
