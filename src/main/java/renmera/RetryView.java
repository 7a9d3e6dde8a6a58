package renmera;

/**
 * Adds only onRetry on top of the LoadingView2 callbacks.
 */
public interface RetryView extends renmera.LoadingView2 {
    void onRetry();
}
