/*
 * Decorates an SdkInitializer so that only one attempt runs at a time and every caller queued on
 * it shares the outcome. Callers queue onSuccess/onFailure pairs while the state is INITIALIZING.
 * The wrapped initializer's completion runs the matching list and discards the other. A success is
 * replayed at once to later callers, while a failure lets the next call start a fresh attempt.
 * Registry hands out one wrapper per wrapped getClassName from a static LinkedHashMap.
 */
package com.galmera.newhorizons;

import com.galmera.newhorizons.util.CompatKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

public final class SourceRepository implements SdkInitializer {
    private final SdkInitializer realInitializer;
    private InitState state = InitState.NONE;
    /**
     * Pending callbacks for the current attempt, kept in registration order and emptied when the
     * attempt completes.
     */
    private final List<Function0<Unit>> successCallbacks = new ArrayList<>();
    private final List<Function0<Unit>> failureCallbacks = new ArrayList<>();
    private final String initializerName;

    public void attach(InitCallback c) {
        Intrinsics.checkParameterIsNotNull(c, "c");
        SdkInitializer.SdkInitializerHelper.start(this, c);
    }

    // Keeps one shared wrapper per wrapped initializer name.
    public static final class Registry {
        private Registry(){}

        public Registry(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Example: two DPSdkOptions built with different keys report the same class name, so the
         * second call returns the wrapper that holds the first.
         */
        public final SourceRepository getOrCreate(SdkInitializer realInitializer) {
            Intrinsics.checkParameterIsNotNull(realInitializer, "realInitializer");
            Map<String, SourceRepository> map = instances;
            String name = realInitializer.getClassName();
            SourceRepository sdkInitializerSingleInstance = map.get(name);
            if (sdkInitializerSingleInstance == null) {
                sdkInitializerSingleInstance = new SourceRepository(realInitializer);
                map.put(name, sdkInitializerSingleInstance);
            }
            return sdkInitializerSingleInstance;
        }
    }
    public static final Registry registry = new Registry(null);
    private static final Map<String, SourceRepository> instances = new LinkedHashMap<>();

    @Override
    public String getClassName() {
        return initializerName;
    }

    @Override
    public void initialize(Function0<Unit> onSuccess, Function0<Unit> onFailure) {
        Intrinsics.checkParameterIsNotNull(onSuccess, "onSuccess");
        Intrinsics.checkParameterIsNotNull(onFailure, "onFailure");
        CompatKt.ensureMainThread();
        switch (state) {
            case NONE:
                // The state and queue are set before the wrapped call, so a wrapped initializer
                // that completes synchronously, as KsInitializer does, still finds this caller's
                // callbacks.
                state = InitState.INITIALIZING;
                successCallbacks.add(onSuccess);
                failureCallbacks.add(onFailure);
                class InitSuccess extends Lambda implements Function0 {
                   public void execute() {
                       state = InitState.SUCCESS;
                       // Each entry is invoked and then removed through the iterator, leaving the
                       // list empty. The failure list is discarded because this attempt can no
                       // longer fail.
                       Iterator iterator = successCallbacks.iterator();
                       while(iterator.hasNext()) {
                           Function0 function0 = (Function0)iterator.next();
                           function0.invoke();
                           iterator.remove();
                       }
                       failureCallbacks.clear();
                   }

                   @Override
                    public Object invoke() {
                        execute();
                        return Unit.INSTANCE;
                    }

                    InitSuccess() {
                        super(0);
                    }
                }
                class InitFailure extends Lambda implements Function0 {
                    public void execute() {
                        state = InitState.FAILURE;
                        successCallbacks.clear();
                        // Copying and clearing before any callback runs means a callback that
                        // calls initialize again queues into a fresh list for the new attempt and
                        // is not run by this loop.
                        List<Function0<Unit>> pending = new ArrayList<>(failureCallbacks);
                        failureCallbacks.clear();
                        Iterator iterator = pending.iterator();
                        while(iterator.hasNext()) {
                            Function0 function0 = (Function0)iterator.next();
                            function0.invoke();
                        }
                    }

                    @Override
                    public Object invoke() {
                        execute();
                        return Unit.INSTANCE;
                    }

                    InitFailure() {
                        super(0);
                    }
                }
                realInitializer.initialize(new InitSuccess(), new InitFailure());
                break;

            case INITIALIZING:
                // Joins the attempt in progress; this pair fires when the wrapped initializer
                // completes.
                successCallbacks.add(onSuccess);
                failureCallbacks.add(onFailure);
                break;

            case SUCCESS:
                // Already succeeded, so onSuccess runs immediately on the calling thread and
                // onFailure is dropped.
                onSuccess.invoke();
                break;

            case FAILURE:
                // A failed initialization is retried on the next request.
                state = InitState.NONE;
                initialize(onSuccess, onFailure);
                break;

            default:
                break;
        }
    }

    /**
     * Removes the first queued entry equal to the argument and reports whether one was found.
     * After completion both lists are empty, so this returns false.
     */
    public final boolean removeSuccessCallback(Function0<Unit> onSuccess) {
        Intrinsics.checkParameterIsNotNull(onSuccess, "onSuccess");
        return successCallbacks.remove(onSuccess);
    }

    public final boolean removeFailureCallback(Function0<Unit> onFailure) {
        Intrinsics.checkParameterIsNotNull(onFailure, "onFailure");
        return failureCallbacks.remove(onFailure);
    }

    /**
     * initializerName is fixed, so every wrapper reports the same getClassName whatever it wraps.
     */
    public SourceRepository(SdkInitializer realInitializer) {
        super();
        Intrinsics.checkParameterIsNotNull(realInitializer, "realInitializer");
        this.realInitializer = realInitializer;
        this.initializerName = "com.galmera.newhorizons.SingleInstanceInitializer";
    }
}
