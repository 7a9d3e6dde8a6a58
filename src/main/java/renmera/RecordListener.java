package renmera;

public interface RecordListener extends ViewLifecycleListener, Presenter {
    void onRecordChanged(TemplateUseRecord record);

    void onRecordUpdated(TemplateUseRecord record, boolean exists);

    final class RecordListenerDefaults {
        /**
         * Default body for onRecordChanged. It has no effect beyond the Intrinsics.d calls on its
         * arguments.
         */
        public static void onRecordChangedDefault(RecordListener listener, TemplateUseRecord record) {
            Intrinsics.d(listener, "this");
            Intrinsics.d(record, "record");
        }
    }
}
