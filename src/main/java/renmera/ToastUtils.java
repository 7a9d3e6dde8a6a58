package renmera;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Short messages for the user. Every call may come from any thread: the toast itself is always
 * made and shown on the main thread, with the application context so no page is held. Empty
 * messages show nothing.
 */
public final class ToastUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ToastUtils() {
    }

    public static void showToast(Context context, int resId) {
        if (context == null) {
            return;
        }
        showToastWithDuration(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, CharSequence message) {
        showToastWithDuration(context, message, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resId) {
        showToast(context, resId);
    }

    public static void show(Context context, CharSequence message) {
        showToast(context, message);
    }

    /** Shows the message on the main thread, posting to it when called from another thread. */
    public static void showToastOnUi(Context context, CharSequence message) {
        showToastWithDuration(context, message, Toast.LENGTH_SHORT);
    }

    public static void showToastOnUi(Context context, int resId) {
        showToast(context, resId);
    }

    /** duration is {@link Toast#LENGTH_SHORT} (0) or {@link Toast#LENGTH_LONG} (1). */
    public static void showToastWithDuration(Context context, CharSequence message, int duration) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        final Context appContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        runOnUi(() -> Toast.makeText(appContext, message, duration).show());
    }

    /**
     * Shows the message in the given layout: the text goes into the layout's first TextView (in
     * tree order). Falls back to a plain toast when the layout holds no TextView.
     */
    public static void showCustomToast(Context context, CharSequence message, int layoutId) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        final Context appContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        runOnUi(() -> {
            View view = LayoutInflater.from(context).inflate(layoutId, null, false);
            TextView textView = findFirstTextView(view);
            if (textView == null) {
                Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
                return;
            }
            textView.setText(message);
            Toast toast = new Toast(appContext);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(view);
            toast.show();
        });
    }

    private static TextView findFirstTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findFirstTextView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void runOnUi(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            MAIN.post(action);
        }
    }
}
