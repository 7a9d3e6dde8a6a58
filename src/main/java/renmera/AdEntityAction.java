/*
 * Contract for one ad scene action: its name and target, an Intent built from an event, showing
 * the ad, and an availability check that RuleEntryFilter consults before selection.
 */
package renmera;

import android.content.Intent;

/**
 * 显示广告
 */
public interface AdEntityAction {

    String getName();

    String getTarget();

    Intent createIntent(EventType params);

    void show();

    boolean isAvailable();
}
