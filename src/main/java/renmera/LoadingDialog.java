package renmera;

import android.content.Context;

/**
 * The loading dialog of the community pages: the ad loading dialog with a message under the
 * spinner.
 */
public class LoadingDialog extends LoadingDialog2 {

    public LoadingDialog(Context context) {
        super(context);
    }

    public void setMessage(String message) {
        setLoadingText(message);
    }

    public void setMessage(int messageRes) {
        setLoadingText(getContext().getString(messageRes));
    }
}
