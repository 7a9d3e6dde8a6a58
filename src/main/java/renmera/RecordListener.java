package renmera;

import kotlin.jvm.internal.Intrinsics;

public interface RecordListener extends ViewLifecycleListener, Presenter {
    void onRecordChanged(TemplateUseRecord record);

    void onRecordUpdated(TemplateUseRecord record, boolean exists);

    final class RecordListenerDefaults {
        /**
         * Default body for onRecordChanged. It has no effect beyond the Intrinsics.checkNotNullParameter calls on its
         * arguments.
         */
        public static void onRecordChangedDefault(RecordListener listener, TemplateUseRecord record) {
            Intrinsics.checkNotNullParameter(listener, "this");
            Intrinsics.checkNotNullParameter(record, "record");
        }
    }
}
