package renmera;

/**
 * Switch for the operation records ErrorReport builds. They go out through the trade layer's
 * event reporter, so they are recorded only once that layer has a provider with a context.
 */
public final class StatReporter {
    private StatReporter() {
    }

    public static boolean isEnabled() {
        return TradeInit.getProvider() != null && SdkFacade.isEnabled();
    }
}
