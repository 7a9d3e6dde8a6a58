package com.core.graphics;

import renmera.dbf;

public final class GraphicsFlag {

    private static final boolean enabled = false;

    public static boolean isEnabled() {
        return enabled;
    }

    public static final Companion INSTANCE;

    static {
        INSTANCE = new Companion(null);
    }

    public static final class Companion {
        private Companion() {
        }

        public boolean isEnabled() {
            return GraphicsFlag.isEnabled();
        }

        public /* synthetic */ Companion(dbf $constructor_marker) {
            this();
        }
    }


}
