// Tests the stand-in for the app's back end through the app's own clients: OkHttp over HTTPS
// (trusted through the JVM's trust store settings) and nv-websocket-client for the config handshake.
package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BackendServerTest {

    /**
     * Every request's "data" value joins its fields with this one-character separator, and the 5G
     * reply below is split on it too.
     */
    private static final String C14 = String.valueOf((char) 14);

    @Before
    public void startServer() throws Exception {
        // Runs before each test, so both tests reach the server started here.
        BackendServer.start();
    }

    /**
     * Sends the fields as the single form field "data" to BASE + "/QTIP_API/" + code and returns
     * the raw reply body; a new OkHttpClient is built per call, and the try-with-resources closes
     * the response once the body has been read.
     */
    private static String post(String code, String... fields) throws Exception {
        Request request = new Request.Builder().url(BackendServer.BASE + "/QTIP_API/" + code)
                .post(new FormBody.Builder().add("data", String.join(C14, fields)).build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }

    @Test
    public void registeredUserSignsInWithItsPasswordOnly() throws Exception {
        // Registers (100U) user name "annoneil" with community "cityride" and a name written with
        // a doubled apostrophe, which the 5G reply below gives back with one apostrophe.
        String reply = post("100U", "dev-1", "...", "Android", "US.2175550123", "Ann|O''Neil", "0", "...", "cityride",
                "secret1", "annoneil", "ann@example.com", "...", "...", "...", "...", "...", "...", "RenreLio",
                "com.RenreLio.Phhealthcare", "EN");
        // The lookup by "AnnOneil" finds the user registered as "annoneil", and the 100U reply
        // embeds that user's fsid.
        Store.User user = BackendServer.store().user("AnnOneil");
        assertEquals("100U~OK^web^nemt^" + user.fsid + "^phhealthcare", reply);
        assertEquals("Y", user.communities.get("cityride"));

        // Signs in with "AnnOneil": the text after "~" splits into 60 fields, where field 1 is the
        // lower-case user name.
        String[] login = post("5G", "AnnOneil", "secret1", "...").split("~")[1].split(C14);
        assertEquals(60, login.length);
        assertEquals("OK", login[0]);
        assertEquals("annoneil", login[1]);
        assertEquals("1", login[5]);
        assertEquals("Ann|O'Neil", login[6]);

        // Only the password is refused here, since the user name's case made no difference above.
        assertTrue(post("5G", "annoneil", "wrong", "...").startsWith("5G~NOK" + C14));
    }

    @Test
    public void configHandshakeNamesTheRestHosts() throws Exception {
        // Capacity one: a second server message arriving before poll would make add throw on the
        // listener thread; poll returns null after 10 seconds, so a silent server fails the
        // assertion instead of hanging.
        BlockingQueue<String> replies = new ArrayBlockingQueue<>(1);
        WebSocket socket = new WebSocketFactory().createSocket("ws://127.0.0.1:18080").addListener(new WebSocketAdapter() {
            @Override
            public void onTextMessage(WebSocket websocket, String text) {
                replies.add(text);
            }
        });
        // connect() returns after the opening handshake, so the config request goes out on an open
        // socket.
        socket.connect().sendText("QRALL2_L~Android");
        assertEquals("WEB~https://127.0.0.1:18443;QTIP~127.0.0.1,18443;QMAP~127.0.0.1,18443;SMS~127.0.0.1,18080", replies.poll(10, TimeUnit.SECONDS));
        socket.disconnect();
    }
}
