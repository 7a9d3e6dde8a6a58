package renmera;

/**
 * Adapts ResultListener to CaptureResultListener. With a null delegate every call is ignored.
 */
public class CallbackWrapper implements ResultListener {

    private CaptureResultListener delegate;


    public CallbackWrapper(CaptureResultListener impl) {
        delegate = impl;
    }


    @Override
    public void onResult(String messages2, String messages3, String messageFinal, int success, int finishedItems, int totalItems) {
        if (delegate != null) {
            // Progress goes first, so the delegate has the final counts before it handles the
            // result.
            delegate.onProgressChanged(finishedItems, totalItems);
            delegate.onResult(messages2, messages3, messageFinal, success);
        }
    }
}
