/*
 * Process-wide drawer state, reached through Companion.getInstance(), which reads a Kotlin lazy
 * (synchronized by default) that InstanceInitializer fills once. setDrawerState stores the value
 * and then calls each registered listener with it on the calling thread. ResourceTabFragment
 * registers in onViewCreated for types 0 and 9 and unregisters in onDestroyView. firstState and
 * previousState both start at 1, and only firstState can be read.
 */
package renmera;

import java.util.HashSet;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

/**
 * Single holder of the material drawer state; notifies registered listeners when it changes.
 */
public final class ResourceDisplayManager {
    private int drawerState;

    /**
     * Because this is a HashSet, adding the same listener twice registers it once, so it is
     * notified once per change, in no guaranteed order.
     */
    private HashSet<DrawerStateChangeListener> listeners = new HashSet<>();

    private int firstState;
    private int previousState;
    /** The tab of the material drawer on show: 0 the resource tab, 1 the sticker tab. */
    private int currentTab;
    private static final Lazy instance$delegate = LazyKt.lazy(InstanceInitializer.INSTANCE);
    public static final Companion Companion = new Companion(null);

    public final int getDrawerState() {
        return this.drawerState;
    }

    public final void addListener(DrawerStateChangeListener drawerStateChangeListener) {
        Intrinsics.checkNotNullParameter(drawerStateChangeListener, "drawerStateChangeListener");
        this.listeners.add(drawerStateChangeListener);
    }

    public final void removeListener(DrawerStateChangeListener drawerStateChangeListener) {
        Intrinsics.checkNotNullParameter(drawerStateChangeListener, "drawerStateChangeListener");
        this.listeners.remove(drawerStateChangeListener);
    }

    public final int getCurrentTab() {
        return this.currentTab;
    }

    public final void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
    }

    public final int getFirstState() {
        return this.firstState;
    }

    /**
     * There is no equality check, so setting the same state again still notifies every listener.
     */
    public final void setDrawerState(int drawerState) {
        this.drawerState = drawerState;


        // Listeners are called while the set is being iterated. A listener must not add or remove
        // listeners from inside onDrawerStateChanged, or the HashSet iterator throws
        // ConcurrentModificationException.
        for (DrawerStateChangeListener listener : this.listeners) {
            listener.onDrawerStateChanged(drawerState);

        }


    }

    public final void clearListeners() {
        this.listeners.clear();
    }

    /**
     * The constructor is private, so other code gets an instance only through the
     * DefaultConstructorMarker constructor, as InstanceInitializer does.
     */
    private ResourceDisplayManager() {
        this.firstState = 1;
        this.previousState = 1;
    }


    public static final Lazy getInstanceDelegate() {
        return instance$delegate;
    }


    public ResourceDisplayManager(DefaultConstructorMarker marker) {
        this();
    }


    public interface DrawerStateChangeListener {

        public void onDrawerStateChanged(int drawerState);
    }


    public static final class Companion {

        static final KProperty[] delegates = {Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(Companion.class), "instance", "getInstance()Lcom/fennomex/camera/lite/store/fragment/ResourceDisplayManager;"))};

        private Companion() {
        }

        /**
         * Every call returns the same object; the first call runs InstanceInitializer.
         */
        public final ResourceDisplayManager getInstance() {
            return (ResourceDisplayManager) getInstanceDelegate().getValue();
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

    }

}
