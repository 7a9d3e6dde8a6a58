/*
 * Starts device status monitoring and delivers the status to subscribers through one shared
 * ChangeDispatcher. start returns early unless restoreStatus succeeds, and it notifies at once if
 * DeviceStatusChecker finds the status available. Otherwise it registers receivers for USB,
 * connectivity and time changes. subscribe wraps the listener, then dispatches at once when the
 * status is known to be true, or else queues a PendingDispatch on TaskExecutor.
 */
package renmera;

import android.content.Context;
import android.content.IntentFilter;

public class SystemEventMonitor {

    /**
     * Shared by start and the subscriber path; its status field decides whether a subscriber is
     * notified at once or later.
     */
    private static final ChangeDispatcher state = new ChangeDispatcher();

    /**
     * 开始监听
     *
     * @param context Context
     */
    public static void start(Context context) {
        if (!state.restoreStatus(context)) return;
        DeviceStatusChecker checker = new DeviceStatusChecker(context, state);
        if (checker.isStatusAvailable(checker.context)) {
            checker.notifyStatus(checker.context);
            return;
        }
        // 状态暂不可用时，注册 USB、网络与时间变化的广播
        Context appContext = checker.context;
        // Three separate receivers are stored on the checker, and all are registered on the
        // checker's context.
        checker.usbReceiver = checker.new StatusReceiver((byte) 0);
        IntentFilter usbFilter = new IntentFilter();
        usbFilter.addAction("android.hardware.usb.action.USB_STATE");
        appContext.registerReceiver(checker.usbReceiver, usbFilter);
        checker.networkReceiver = checker.new StatusReceiver((byte) 0);
        IntentFilter networkFilter = new IntentFilter();
        networkFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        appContext.registerReceiver(checker.networkReceiver, networkFilter);
        checker.timeReceiver = checker.new StatusReceiver((byte) 0);
        IntentFilter timeFilter = new IntentFilter();
        timeFilter.addAction("android.intent.action.TIME_SET");
        timeFilter.addAction("android.intent.action.DATE_CHANGED");
        appContext.registerReceiver(checker.timeReceiver, timeFilter);
    }

    /**
     * 添加监听
     *
     * @param listener 监听器
     */
    public static void subscribe(ChangeListener listener) {
        listener = GuardedChangeListener.wrap(listener);
        notifyCurrent(listener);
    }

    /**
     * 获取首次状态通知到监听器
     *
     * @param chkLsn 监听器
     */
    public static void notifyCurrent(ChangeListener chkLsn) {
        // status is a Boolean, so both null and false take the deferred path.
        if (state.status != null && state.status) {
            state.dispatch(chkLsn, true);
        } else {
            TaskExecutor.getInstance().execute(state.new PendingDispatch(chkLsn));
        }
    }
}
