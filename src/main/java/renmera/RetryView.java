package renmera;

/**
 * Adds only onRetry on top of the MvpView callbacks.
 */
public interface RetryView extends renmera.MvpView {
    void onRetry();
}
