package renmera;

/**
 * How the app starts its ads (AdsManager.init): whether they are enabled, and a filter asked each
 * time whether ads may be shown now.
 */
public final class AdsConfig {
    /** Asked each time ads want to show; false holds them back. */
    public interface Filter {
        boolean accept();
    }

    private final boolean enabled;
    private final Filter filter;

    private AdsConfig(Builder builder) {
        this.enabled = builder.enabled;
        this.filter = builder.filter;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** The filter's answer now; true without a filter. */
    public boolean isAllowed() {
        return filter == null || filter.accept();
    }

    public static final class Builder {
        private boolean enabled = true;
        private Filter filter;

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder setFilter(Filter filter) {
            this.filter = filter;
            return this;
        }

        public AdsConfig build() {
            return new AdsConfig(this);
        }
    }
}
