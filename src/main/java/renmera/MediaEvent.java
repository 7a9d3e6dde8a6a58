/*
 * Closed set of three singleton states, Busy, Done and Idle. Each subclass has a private
 * constructor and exposes one INSTANCE, so states can be compared by identity.
 */
package renmera;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class MediaEvent {
    private MediaEvent() {
    }

    /**
     * Subclasses pass null for the marker, because the argument only selects this constructor.
     */
    public MediaEvent(DefaultConstructorMarker marker) {
        this();
    }


    public static final class Busy extends MediaEvent {
        public static final Busy INSTANCE = new Busy();

        private Busy() {
            super(null);
        }
    }


    public static final class Done extends MediaEvent {
        public static final Done INSTANCE = new Done();

        private Done() {
            super(null);
        }
    }


    public static final class Idle extends MediaEvent {
        public static final Idle INSTANCE = new Idle();

        private Idle() {
            super(null);
        }
    }
}
