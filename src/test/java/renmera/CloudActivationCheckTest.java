/*
 * Runs an HTTP server on the loopback address and points the configured auth address at it, so the
 * cloud worker's activation check reaches it. Each request body is stored, and each request is
 * answered with a FlatBuffers response whose one item sets auth_flag to "1". The test fires a
 * network-change event and waits for the check to record a run time. It then decodes the header of
 * the request body and checks the activation flag was cleared. Finally it fires a second event and
 * checks no second request arrives.
 */
package renmera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.flatbuffers.FlatBufferBuilder;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The cloud worker's activation check: on an event it posts its request through the HTTP request
 * layer to the configured auth address and keeps what the answer says.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CloudActivationCheckTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A copy-on-write list, because the server's handler adds from its own thread while the test
     * thread reads.
     */
    private final List<byte[]> bodies = new CopyOnWriteArrayList<>();
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        SdkFacade.initSdkWithContext(app);
        ConfigStore.reload();
        // Port 0 lets the system pick a free port, and a backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/auth", exchange -> {
            bodies.add(exchange.getRequestBody().readAllBytes());
            byte[] answer = authAnswer("1");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        // Set after start, because the bound port is only known once the server runs.
        ConfigStore.setFileValue(CloudRequestBase.SERVER_FILE, "auth.url",
                "http://127.0.0.1:" + server.getAddress().getPort() + "/auth");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** The server's answer: a Response table, code 0, with one item auth_flag. */
    private static byte[] authAnswer(String flag) {
        // Builds the item table with the key string in field 0 and the value string in field 1,
        // then puts a one-element vector of items in field 2 of a four-field table. Fields not
        // written, the code among them, read back as the schema default.
        FlatBufferBuilder b = new FlatBufferBuilder();
        int key = b.createString("auth_flag");
        int value = b.createString(flag);
        b.startObject(2);
        b.addOffset(0, key, 0);
        b.addOffset(1, value, 0);
        int item = b.endObject();
        int items = b.createVectorOfTables(new int[]{item});
        b.startObject(4);
        b.addOffset(2, items, 0);
        b.finish(b.endObject());
        // sizedByteArray returns only the finished bytes, not the builder's whole buffer.
        return b.sizedByteArray();
    }

    @Test
    public void activationCheckIsSentOnceAndItsAnswerKept() throws Exception {
        // Precondition: the check must still be pending, or the flag change below proves nothing.
        assertTrue(ReferrerManager.isActivationUnchecked());
        CloudWorker worker = new CloudWorker(Looper.getMainLooper(), app);
        // Relies on the first module being the activation check.
        CloudTaskBase check = worker.modules.get(0);

        CloudWorker.send(worker, CloudEvent.NETWORK_CHANGED);
        shadowOf(Looper.getMainLooper()).idle();
        // Waits up to 100 × 50 ms, about 5 s, for the request made on another thread to complete.
        for (int i = 0; i < 100 && check.getLastRunTime() == 0; i++) {
            Thread.sleep(50);
        }

        assertEquals(1, bodies.size());
        DataInputStream body = new DataInputStream(new ByteArrayInputStream(bodies.get(0)));
        // Body layout: a type byte, a string with a 2-byte length prefix, then an int giving the
        // length of what follows.
        assertEquals(7, body.readByte()); // the activation request type
        assertEquals("AC", body.readUTF());
        // available() is evaluated before readInt, so it still counts the int's own 4 bytes. For
        // example, with 20 bytes left the int must read 16.
        assertEquals(body.available() - 4, body.readInt());
        assertFalse(ReferrerManager.isActivationUnchecked());
        assertTrue(check.getLastRunTime() > 0);

        // A second event inside the job's timeout; after 200 ms the count must still be 1.
        worker.enqueue(CloudEvent.SETTINGS_CHANGED, false); // within the job's timeout: nothing sent
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(200);
        assertEquals(1, bodies.size());
    }
}
