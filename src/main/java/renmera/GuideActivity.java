/*
 * Shows a GuideDialog that fills the screen width, using the UpdateInfo carried by the launching
 * intent. When the dialog is dismissed, the activity finishes and starts polling through its
 * Handler. The first message carries 30 attempts. Each check that fails sends a new message with
 * one fewer attempt after 1000 ms, so there are at most 30 checks over about 29 seconds. As soon
 * as ActivityChecker.isSatisfied passes, GuideNotifier is shown and a success event is reported.
 */
package renmera;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;


public class GuideActivity extends Activity {

    /**
     * The no-argument Handler uses the looper of the thread that builds the activity. Messages
     * with a what value other than 1 are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (ActivityChecker.isSatisfied(GuideActivity.this)) {
                    // When the intent carried no UpdateInfo, a satisfied check shows nothing and
                    // polling stops.
                    if (updateInfo != null) {
                        GuideNotifier.show(GuideActivity.this, updateInfo, false);
                        UpdateEventReporter.report(67305333, EventBuilder.packageEvent("guide_ni_succ", updateInfo.packageName), true);
                    }
                } else {
                    // poll once per second while attempts remain
                    int arg = msg.arg1 - 1;
                    if (arg > 0) {
                        handler.sendMessageDelayed(handler.obtainMessage(1, arg, 0), 1000);
                    }
                }
            }
        }
    };

    private UpdateInfo updateInfo;

    /**
     * Starting an activity from a context that is not an Activity requires FLAG_ACTIVITY_NEW_TASK.
     */
    public static void launch(Context context, UpdateInfo info) {
        Intent intent = new Intent();
        intent.setClass(context, GuideActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // onCreate reads this data back with UpdateInfo.fromIntent, so the two calls must agree.
        info.writeToIntent(intent);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            updateInfo = UpdateInfo.fromIntent(intent);
        }
        GuideDialog dialog = new GuideDialog(this);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
                // Polling runs on the handler after finish(), and GuideNotifier still receives
                // this activity as its context.
                handler.sendMessage(handler.obtainMessage(1, 30, 0));
            }
        });
        dialog.show();
        Window window = dialog.getWindow();
        if (null != window) {
            WindowManager.LayoutParams lp = window.getAttributes();
            Display d = this.getWindowManager().getDefaultDisplay();
            // The height wraps the content, while the width is taken from the default display in
            // pixels.
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = d.getWidth();
            window.setAttributes(lp);
        }
    }
}
