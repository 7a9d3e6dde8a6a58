/*
 * Tests, under Robolectric, three pieces that are meant to let each thing happen only once.
 * SourceRepository starts its SdkInitializer a single time and hands the one outcome to every
 * caller queued meanwhile; after a failure, the next caller starts it again. The shared registry
 * gives back one repository even for a second Kuaishou initializer. RetryClickListener lets one
 * tap through until the main looper has run.
 */
package com.galmera.newhorizons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.galmera.newhorizons.util.RetryClickListener;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** One-time initialisation of a content/ad SDK, and the shared click throttle. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkInitAndClicksTest {

    /** An SDK whose initialisation finishes when the test says so. */
    private static final class ManualSdk implements SdkInitializer {
        /**
         * calls counts initialize invocations, so the test can prove that queued callers did not
         * start the SDK again; success and failure keep the latest callbacks so the test decides
         * when initialisation ends.
         */
        int calls;
        Function0<Unit> success;
        Function0<Unit> failure;

        @Override
        public String getClassName() {
            return "test.ManualSdk";
        }

        @Override
        public void initialize(Function0<Unit> success, Function0<Unit> failure) {
            // Only records the call; nothing completes until the test invokes a stored callback,
            // which keeps the repository pending while more callers arrive.
            calls++;
            this.success = success;
            this.failure = failure;
        }
    }

    /**
     * Returning Unit.INSTANCE is required because a Java lambda for Function0<Unit> must return a
     * value.
     */
    private static Function0<Unit> log(List<String> events, String event) {
        return () -> {
            events.add(event);
            return Unit.INSTANCE;
        };
    }

    @Test
    public void sdkStartsOnceQueuesCallersAndRetriesAfterFailure() {
        ManualSdk sdk = new ManualSdk();
        SourceRepository repository = new SourceRepository(sdk);
        List<String> events = new ArrayList<>();

        repository.initialize(log(events, "ok1"), log(events, "fail1"));
        repository.initialize(log(events, "ok2"), log(events, "fail2"));
        // Still one start after two callers: the second was queued. The single failure then
        // answers both callers in call order.
        assertEquals(1, sdk.calls);
        sdk.failure.invoke();
        assertEquals(List.of("fail1", "fail2"), events);

        events.clear();
        repository.initialize(log(events, "ok3"), log(events, "fail3"));
        // A failure does not stick; the next caller triggers a fresh start.
        assertEquals(2, sdk.calls);
        sdk.success.invoke();
        // Once initialisation has succeeded, a later caller is answered at once with ok4 and no
        // third start.
        repository.initialize(log(events, "ok4"), log(events, "fail4"));
        assertEquals(List.of("ok3", "ok4"), events);
        assertEquals(2, sdk.calls);
    }

    @Test
    public void kuaishouSdkStartsOnceThroughTheSharedRegistry() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> events = new ArrayList<>();
        InitCallback callback = new InitCallback() {
            @Override
            public void onSuccess() {
                events.add("ok");
            }

            @Override
            public void onFailure() {
                events.add("fail");
            }
        };
        new SourceRepository(new KsInitializer(app, "", "Camera", "key", "web", false, false)).attach(callback);
        assertEquals(List.of("fail"), events); // no app id: the SDK refuses

        // The assertSame below shows that a later initializer with another app id gets this same
        // repository, and the SDK keeps "ks-app".
        SourceRepository shared = SourceRepository.registry.getOrCreate(
                new KsInitializer(app, "ks-app", "Camera", "key", "web", false, false));
        shared.attach(callback);
        assertEquals(List.of("fail", "ok"), events);
        assertEquals("ks-app", com.kwad.sdk.api.KsAdSDK.getAppId());
        assertSame(shared, SourceRepository.registry.getOrCreate(
                new KsInitializer(app, "other", "Camera", "key", "web", false, false)));
    }

    @Test
    public void rapidTapsRetryOnceUntilTheMainThreadResets() {
        // A one-element array, because the lambda may capture only effectively final locals.
        int[] retries = {0};
        View button = new View(RuntimeEnvironment.getApplication());
        RetryClickListener listener = new RetryClickListener(() -> {
            retries[0]++;
            return Unit.INSTANCE;
        });

        // Two taps with no looper run between them give one retry; the third tap counts only after
        // the idle.
        listener.onClick(button);
        listener.onClick(button);
        assertEquals(1, retries[0]);
        shadowOf(Looper.getMainLooper()).idle();
        listener.onClick(button);
        assertEquals(2, retries[0]);
        // Runs what the third tap left on the main looper before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
