package renmera;

/**
 * Adapts ResultListener to ProgressListener3. With a null delegate every call is ignored.
 */
public class CallbackWrapper implements ResultListener {

    private ProgressListener3 delegate;


    public CallbackWrapper(ProgressListener3 impl) {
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
