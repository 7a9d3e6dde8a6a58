/*
 * Groups two callback contracts. DataCallback receives the current media list and supplies the
 * hosting Activity, which may be null, and ActionCallback receives the prepare, confirm, cancel
 * and reset actions.
 */
package renmera;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public interface PickerCallbacks {
    public interface DataCallback {
        void onDataChanged(@NonNull List<? extends Object> mediaList);

        @Nullable
        Activity getActivity();
    }

    public interface ActionCallback {
        void onPrepare();

        void onConfirm();

        void onCancel();

        void onReset();
    }
}
