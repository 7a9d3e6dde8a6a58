/*
 * Runs the activation check: fetch sends a CloudRequest, parses the reply with AuthResponseParser
 * and records the outcome for the task listener in TaskStatusStore, with the parsed value on
 * success and -1 otherwise. The running flag is cleared after every outcome so the task can be
 * started again.
 */
package renmera;

import android.content.Context;
import android.text.TextUtils;

import org.zeus.RequestCallback;
import org.zeus.RequestExecutor;
import org.zeus.RequestResult;

public final class CloudTask extends CloudTaskBase {

    public static final class TaskMarker {
        private TaskMarker() {
        }
        public TaskMarker(byte b) {
            this();
        }
    }

    public static final TaskMarker marker = new TaskMarker((byte)0);

    public CloudTask(Context context) {
        super(context);
    }

    public static final void startFetch(CloudTask cloudTask) {
        cloudTask.execute();
    }

    public static final void markIdle(CloudTask cloudTask) {
        // Only clears the running flag inherited from CloudTaskBase; it does not stop work in
        // progress.
        cloudTask.running = false;
    }

    @Override
    public final boolean isSupported() {
        return true;
    }

    @Override
    public final String getTag() {
        return "aclst";
    }

    @Override
    public final long getTimeoutMs() {
        ConfigReader3 configReader3 = ConfigReader3.INSTANCE;
        // The timeout comes from config key "asit", falling back to 600,000 ms, which is ten
        // minutes.
        return ConfigReader3.getLongOr(context, "asit", 600000L);
    }

    @Override
    public final void fetch(TaskListener taskListener) {
        // Nothing is sent and no status is recorded unless ReferrerManager still reports
        // activation as unchecked.
        if(!ReferrerManager.isActivationUnchecked()) {
            return;
        }
        Context context = this.context;
        CloudRequest request = new CloudRequest(context, this);
        AuthResponseParser parser = new AuthResponseParser(context);
        (new RequestExecutor<>(context, (RequestSpec)request, (ParserSpec)parser))
                .submit(new RequestCallback<Integer>() {
                    @Override
                    public final void onFinished(RequestResult<Integer> result) {
                        // Success needs error code 0 and a parsed value of 0 or more; the parser
                        // gives -1 for a nonzero response code, which lands in the failure branch.
                        // The value is unboxed, so null data with code 0 throws.
                        if (result.errorCode == 0 && kotlin.jvm.internal.Intrinsics.compare((int)result.data, 0) >= 0) {
                            TaskStatusStore taskStatusStore = TaskStatusStore.INSTANCE;
                            TaskStatusStore.setStatus(taskListener, result.data);
                            // The status is stored first, then execute runs again before the
                            // running flag is cleared.
                            CloudTask.startFetch(CloudTask.this);
                            CloudTask.markIdle(CloudTask.this);
                        } else {
                            setFailedStatus(-1);
                            CloudTask.markIdle(CloudTask.this);
                        }
                    }
                    private void setFailedStatus(int status) {
                        TaskStatusStore taskStatusStore = TaskStatusStore.INSTANCE;
                        TaskStatusStore.setStatus(taskListener, status);
                    }

                    @Override
                    public final void onFail(Exception e) {
                        RequestResult<Integer> fail = new RequestResult<>(-1);
                        setFailedStatus(-1);
                        CloudTask.markIdle(CloudTask.this);
                    }
                });
    }

    @Override
    public final String getDeviceId() {
        CloudBridge cloudBridge = CloudBridge.INSTANCE;
        CloudInfo cloudInfo = CloudBridge.getProvider();
        if(cloudInfo != null) {
            String userId = cloudInfo.getUserId();
            if(!TextUtils.isEmpty(userId))
                return userId;
        }

        ConfigStore configStore = ConfigStore.INSTANCE;
        String deviceId = ConfigStore.getString("nHBqphb", null);
        if(!TextUtils.isEmpty(deviceId))
            return deviceId;

        if(!(cloudInfo == null)) {
            String appId = cloudInfo.getClientId();
            if(!TextUtils.isEmpty(appId))
                return appId;
        }
        return "";
    }
}
