/*
 * Counts the locked items from PlayingStimulateItem.buildItems into the dialog's text and reports
 * the showing and the chosen button under one event name. Continue replaces this dialog with
 * PlayingStimulateDialog through DialogRegistry; leave only unregisters it.
 */
package renmera;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.fennomex.camera.common.util.DialogRegistry;
import com.fennomex.camera.lite.R;

import java.util.List;

/**
 * Asked when the batch-unlock offer is closed with features still locked: how many are left,
 * with a way back to the offer.
 */
public final class DetentionDialog extends SizedDialog {
    private static final String EVENT_NAME = "fun_batch_unlock_detention";

    public DetentionDialog(Context context) {
        super(context, DialogStyle.HALF_FULL_STYLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_detention);
        // Counts items whose isUnlocked is false: with five items and two unlocked, the text gets
        // 3.
        int locked = 0;
        List<PlayingStimulateItem> items = PlayingStimulateItem.buildItems();
        for (PlayingStimulateItem item : items) {
            if (!item.isUnlocked()) {
                locked++;
            }
        }
        ((TextView) findViewById(R.id.tv_detention_desc)).setText(getContext().getString(R.string.detention_desc, locked));
        findViewById(R.id.tv_detention_continue).setOnClickListener(v -> {
            UnlockTracker.INSTANCE.reportEvent(EVENT_NAME, "continue", "");
            // The offer is registered only after this dialog has left the registry.
            DialogRegistry.unregister(this);
            DialogRegistry.register(new PlayingStimulateDialog(getContext()));
        });
        findViewById(R.id.tv_detention_leave).setOnClickListener(v -> {
            UnlockTracker.INSTANCE.reportEvent(EVENT_NAME, "leave", "");
            DialogRegistry.unregister(this);
        });
        // The plain event marks the showing; the buttons send the same name with "continue" or
        // "leave".
        UnlockTracker.INSTANCE.reportSimpleEvent(EVENT_NAME);
    }
}
