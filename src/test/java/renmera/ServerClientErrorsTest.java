/*
 * Tests the community HTTP clients against a local server that setUp starts, after pointing every
 * host key in the config file at it. query() runs an asynchronous request and polls the main
 * looper until one answer arrives, recording either the parsed user or the error code and message.
 * The tests cover a found user, an unknown user, an unknown path, a parser returning null and no
 * network. Two more check that the blocking post reports the status for a null body and that the
 * JSON call throws the server's code.
 */
package renmera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import appserver.AppServer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The community HTTP clients: deflated answers unwrapped, and each kind of failure told by its own code. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServerClientErrorsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        SdkFacade.initSdkWithContext(app);
        AppInitializer.initAll(app); // the app's start
        server = AppServer.start();
        // Every host key is pointed at the local server, so requests built by ApiUrls reach it.
        for (String key : AppServer.HOST_KEYS) {
            ConfigStore.setFileValue(AppServer.HOST_FILE, key, server.getBaseUrl());
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * With parse true the parser returns the data; with false it returns null, and the test
     * expects the error path for that. A result is recorded as the user's name plus whether
     * session_id is present; an error is recorded as "code message".
     */
    private List<String> query(String path, String supaNo, boolean parse) throws Exception {
        List<String> answers = new ArrayList<>();
        ApiClient.query(ApiUrls.buildUrl(path), params -> params.put("supaNo", supaNo),
                data -> parse ? data : null, new ApiClient.ResultCallback<Object>() {
                    @Override
                    public void onResult(Object result) {
                        JSONObject user = (JSONObject) result;
                        answers.add(user.optString("name") + " " + user.has("session_id"));
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        answers.add(errorCode + " " + errorMsg);
                    }
                });
        // Polls up to 100 times at 30 ms, about 3 seconds, idling the main looper each round so
        // callbacks posted to it run, and stops at the first answer.
        for (int i = 0; i < 100 && answers.isEmpty(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answers;
    }

    @Test
    public void queryAnswersOnceWithTheDataOrTheFailure() throws Exception {
        // "u2" is a user the local server knows.
        List<String> user = query("cut/v1/user/center", "u2", true);
        assertEquals(1, user.size());
        assertTrue(user.get(0), user.get(0).endsWith(" true")); // the answer's logId rides along as session_id
        // An unknown user comes back as code 40004 with the server's message; an unknown path
        // comes back as -993 with "404"; a parser returning null comes back as -994.
        assertEquals(List.of("40004 user not found"), query("cut/v1/user/center", "nobody", true));
        assertEquals(List.of("-993 404"), query("cut/v1/no/such/path", "u2", true));
        assertEquals(List.of("-994 return parse result is null"), query("cut/v1/user/center", "u2", false));

        // With no active network the client reports -992 instead of sending the request.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(List.of("-992 network not connect"), query("cut/v1/user/center", "u2", true));
    }

    @Test
    public void postWithNoBodyStillReachesTheServer() {
        // A null body is still posted, and the server's 404 comes back as the result's errorCode.
        assertEquals(404, HttpSuit2.getInstance().post(server.getBaseUrl() + "no/such/path", null, 3).errorCode);
    }

    @Test
    public void postJsonThrowsTheServersCode() throws Exception {
        // The callbacks are Kotlin function types, so the Java lambdas return Unit.INSTANCE, and
        // the checked JSON exception is rethrown unchecked.
        JSONObject user = SyncApiClient.postJson(ApiUrls.buildUrl("cut/v1/user/center"),
                params -> {
                    try {
                        params.put("supaNo", "u2");
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                    return kotlin.Unit.INSTANCE;
                }, data -> (JSONObject) data);
        assertTrue(user.length() > 0);
        try {
            // With no supaNo the server answers 40004, which postJson throws as an ApiException
            // carrying that code.
            SyncApiClient.postJson(ApiUrls.buildUrl("cut/v1/user/center"),
                    params -> kotlin.Unit.INSTANCE, data -> data);
            fail();
        } catch (ApiException e) {
            assertEquals(40004, e.getErrorCode());
        }
    }
}
