package com.core.graphics;

import kotlin.jvm.internal.DefaultConstructorMarker;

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

        public /* synthetic */ Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }


}
