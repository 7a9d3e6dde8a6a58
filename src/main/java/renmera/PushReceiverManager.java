/*
 * Singleton that listens for two broadcasts, one saying messages arrived and one carrying a
 * clicked message, and routes them to registered PushHandlers. Each broadcast is handed to the
 * shared executor, which fetches the messages or reads the click extra. The result is then posted
 * to a main-looper Handler as what 101 or 102, so dispatch and handler callbacks run on the main
 * thread. A message must match the configured app id; the type in its body picks a handler that
 * lists that type, or else the fallback handler. init() must be called, because it registers the
 * receiver and creates the Handler.
 */
package renmera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.wasp.sdk.push.model.PushBodyType;
import com.wasp.sdk.push.model.PushCard;
import com.wasp.sdk.push.model.PushMessage;

import java.util.HashSet;
import java.util.List;

public class PushReceiverManager  {
    private static final SingletonProvider<PushReceiverManager> instanceHolder = new SingletonProvider<PushReceiverManager>() {
        @Override
        protected PushReceiverManager create() {
            return new PushReceiverManager();
        }
    };
    private Context context;

    /**
     * Cached app id, overwritten on every matchesApp call.
     */
    private int appId;

    /**
     * Handlers chosen by body type. This is a HashSet, so which of two handlers claiming the same
     * type wins depends on unspecified iteration order.
     */
    private HashSet<PushHandler> callbacks = new HashSet<>();
    /**
     * The handler chosen for the most recent click; it is written only from the main-thread
     * Handler.
     */
    private PushHandler currentCallback;

    /**
     * Receives messages that no typed handler claims; once set, setFallbackCallback never replaces
     * it.
     */
    private PushHandler fallbackCallback;

    private PushReceiverManager(){
        // The context is captured from SdkFacade at construction, so the SDK context must already
        // exist.
        this.context = SdkFacade.getContext();
    }

    public static PushReceiverManager getInstance() {
        return instanceHolder.get();
    }

    public void init(){
        registerReceiver();
    }


    /**
     * Null until registerReceiver creates it; a fetch that finishes while it is still null is
     * dropped.
     */
    private Handler handler;
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            // These action strings must match the ones added to the filter in registerReceiver.
            if ("com.wasp.push.onreceivemsg".equals(action)) {
                PushExecutors.getExecutor().submit(new Runnable() {
                    @Override
                    public void run() {
                        // The fetch runs on the executor, and only the resulting list is posted to
                        // the main thread.
                        List<PushMessage> messages = PushApi.fetchMessages(context);
                        if (messages == null || messages.isEmpty()){
                            return;
                        }
                        Message message = new Message();
                        // what 101 marks a batch of received messages for handleMessage.
                        message.what = 101;
                        message.obj = messages;
                        if(handler==null){
                            return;
                        }
                        handler.sendMessage(message);
                    }
                });
            } else if ("com.wasp.push.onreceivemsg.click".equals(action)) {
                PushExecutors.getExecutor().submit(new Runnable() {
                    @Override
                    public void run() {
                        // Clicks are ignored while the SDK is not running.
                        if (!SdkFacade.isRunning()) {
                            return;
                        }
                        // The clicked message arrives as a Parcelable extra, which is why
                        // PushMessage is read through getParcelableExtra.
                        PushMessage message = intent.getParcelableExtra("CLICK_OBJ");
                        Message m = Message.obtain();
                        m.what = 102;
                        m.obj = message;
                        handler.sendMessage(m);
                    }
                });
            }
        }
    };

    private void registerReceiver(){
        if (receiver == null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.wasp.push.onreceivemsg");
        filter.addAction("com.wasp.push.onreceivemsg.click");
        try {
            // If registration throws, the receiver is unregistered and registered once more; a
            // second failure is only printed.
            registerAppReceiver(filter);
        } catch (Throwable t) {
            try {
                context.unregisterReceiver(receiver);
                registerAppReceiver(filter);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }



        // The guard makes repeated init() calls reuse one Handler, and binding it to the main
        // looper puts all dispatch on the main thread.
        if(handler==null){
            handler = new Handler(context.getMainLooper()){
                @Override
                public void handleMessage(Message msg) {
                    int what = msg.what;
                    switch (what) {
                        case 101:
                            // msg.obj is cast unchecked; only the executor code above posts 101,
                            // and it always posts a List<PushMessage>.
                            dispatchReceived(context, (List<PushMessage>) msg.obj);
                            break;
                        case 102:
                            // 102 carries the single PushMessage taken from the click extra.
                            dispatchClick(context, (PushMessage) msg.obj);
                        default:
                            break;
                    }
                }
            };
        }
    }
    private void registerAppReceiver(IntentFilter filter) {
        // The overload with export flags exists from API 33 on; RECEIVER_NOT_EXPORTED keeps other
        // apps from delivering these actions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    private void dispatchClick(Context context,PushMessage pushMessage){


        // matchesApp rejects null, so the body reads below only happen for a matching, non-null
        // message.
        if (!matchesApp(pushMessage)) {
            return ;
        }

        // null here means no typed handler claims the body's type, and the fallback is used
        // instead.
        currentCallback = findCallbackByType(pushMessage.body);
        // The card given to handlers is parsed separately and is null when the body is not valid
        // JSON.
        PushCard action = NotificationParser.parseCard(pushMessage.body);

        // 上报点击
        if (pushMessage != null && !TextUtils.isEmpty(pushMessage.body)) {
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "_push");
            bundle.putString("action_s", "push_cn_click");
            bundle.putString("trigger_s", pushMessage.messageId);
            if (action != null) {
                bundle.putString("type_s", action.getType() + "");
                bundle.putString("url_s", action.getUrl());
            }
            // String.valueOf turns a null sid into the text "null".
            bundle.putString("container_s", String.valueOf(pushMessage.sid));
            PushLayer.getInstance().report(67244405, bundle);
        }

        // With neither a typed handler nor a fallback, the click is reported but goes nowhere.
        if (currentCallback == null) {
            if (fallbackCallback != null) {
                fallbackCallback.onMessageClicked(pushMessage, action, context);
            }
        } else {
            currentCallback.onMessageClicked(pushMessage, action, context);
        }

    }
    /**
     * Messages are handled in list order. A null entry, no registered handlers or an app-id
     * mismatch skips only that entry.
     */
    private void dispatchReceived(Context context, List<PushMessage> pushMessages) {
        int size = pushMessages.size();
        for (int i = 0; i < size; i++) {
            PushMessage pushMessage = pushMessages.get(i);
            if (pushMessage != null) {
                // With no handlers registered at all, messages are not even reported.
                if (callbacks.size() <= 0 && fallbackCallback == null) {
                    continue;
                }

                if (!matchesApp(pushMessage)) {
                    continue;
                }

                // Inside this loop, the local PushHandler named handler hides the Handler field of
                // the same name.
                PushHandler handler = findCallbackByType(pushMessage.body);
                PushCard action = NotificationParser.parseCard(pushMessage.body);

                // 上传数据----
                if (pushMessage != null && !TextUtils.isEmpty(pushMessage.body)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("name_s", "_push");
                    bundle.putString("action_s", "push_receive_message");
                    bundle.putString("trigger_s", pushMessage.messageId);
                    if (action != null) {
                        bundle.putString("type_s", action.getType() + "");
                        bundle.putString("url_s", action.getUrl());
                    }
                    bundle.putString("container_s", String.valueOf(pushMessage.sid));
                    PushLayer.getInstance().report(67244405, bundle);
                }

                if (handler == null) {
                    if (fallbackCallback != null) {
                        // This dispatchReceived is PushHandler's method, not the private method of
                        // this class.
                        fallbackCallback.dispatchReceived(pushMessage, action,context);
                    }
                } else {
                    handler.dispatchReceived(pushMessage, action, context);
                }
            }
        }
    }

    /**
     *  判断消息的类型是否与当前配置一致
     */

    private boolean matchesApp(PushMessage pushMessage) {
        // The message's messageType must equal the configured app id, which is read fresh on each
        // call. For example, an app id of 7 accepts messageType 7 and skips 8.
        if (pushMessage == null) {
            return false;
        }
        appId = PushLayer.getConfig().getAppId();
        return appId == pushMessage.messageType;
    }

    private PushHandler findCallbackByType(String pushMessage) {
        // A body whose parsed type is null or 0 gets no typed handler, so type-0 messages go to
        // the fallback, if there is one.
        PushBodyType card = PushBodyType.parse(pushMessage);
        if (card == null || card.getType() == 0) {
            return null;
        }
        for (PushHandler handler : callbacks) {
            // The first handler, in set order, whose list contains the type wins.
            int[] types = handler.getSupportedTypes();
            for (int type : types) {
                if (type == card.getType()) {
                    return handler;
                }
            }
        }
        return null;
    }

    void addCallback(PushHandler callback) {
        if (callback != null) {
            // Null is ignored; adding an equal handler twice leaves a single entry in the set.
            callbacks.add(callback);
        }
    }

    void setFallbackCallback(PushHandler callback) {
        // A type-specific handler cannot be the fallback. The first handler accepted stays, and
        // later calls are ignored.
        if (callback == null || callback.isTypeSpecific()) {
            return;
        }

        if (fallbackCallback == null) {
            fallbackCallback = callback;
        }
    }

}
