/*
 * Covers two paths of SupGTIntentService, with a JDK HttpServer as the API host. In the first, a
 * logged-in user and a cleared push cid lead initAllSDK to start the service. Handling its intent
 * yields a cid that the app posts to the client-binding endpoint and then stores on the user; the
 * handler captures that request body. In the second, a JSON payload becomes notification 1. Its
 * tap intent, passed to NotificationBroadcastReceiver, starts MainActivity with keyType 1.
 */
package com.melrotra.meiyi.push.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.igexin.sdk.message.GTTransmitMessage;
import com.melrotra.meiyi.App;
import com.melrotra.meiyi.common.help.GTPushSingleton;
import com.melrotra.meiyi.common.help.UserInfoSingleton;
import com.melrotra.meiyi.entity.user.UserInfoEntity;
import com.melrotra.meiyi.push.receiver.NotificationBroadcastReceiver;
import com.melrotra.meiyi.ui.activity.MainActivity;
import com.melrotra.meiyi.utils.SharedPreUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** The push client id reaches the app and is bound to the user; messages become notifications. */
@RunWith(RobolectricTestRunner.class)
public class SupGTIntentServiceTest {
    private HttpServer server;
    /**
     * volatile because the server thread writes it and the test thread reads it after polling.
     */
    private volatile String boundBody;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Only the binding path records the request body and gets code 0; every other path
            // gets the non-zero code 9.
            boolean bind = exchange.getRequestURI().getPath().equals("/messagePush/messageUserClient/createAndUpdate");
            if (bind) {
                boundBody = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            }
            byte[] body = (bind ? "{\"code\":0,\"data\":\"true\"}" : "{\"code\":9}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("meiyi.api.host", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        System.clearProperty("meiyi.api.host");
        server.stop(0);
    }

    @Test
    public void clientIdIsBoundToTheLoggedInUser() throws Exception {
        UserInfoEntity user = new UserInfoEntity();
        user.setUserId("7");
        user.setUserToken("tok");
        SharedPreUtils.getInstance().saveUserInfo(user);
        UserInfoSingleton.getInstance().refreshUserSingleton();
        // Clears any cid left by an earlier test, so the value read after the service runs comes
        // from this run.
        GTPushSingleton.getInstance().refreshPushCid(null);
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class).setup();

        // Drops services started while MainActivity was set up, so the next started service is the
        // one initAllSDK starts.
        shadowOf(app).clearStartedServices();
        App.getInstance().initAllSDK();
        Intent start = shadowOf(app).getNextStartedService();
        // Robolectric does not run started services on its own; the recorded intent is handed to
        // the service and handled synchronously here.
        Robolectric.buildIntentService(SupGTIntentService.class, start).create().handleIntent();

        String cid = GTPushSingleton.getInstance().getPushCid();
        long deadline = System.currentTimeMillis() + 10000;
        // Binding goes over HTTP off the main thread, so the test waits up to 10 s for the cid to
        // show up on the stored user.
        while (!cid.equals(UserInfoSingleton.getInstance().getGlobalUserPushCid()) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(cid, UserInfoSingleton.getInstance().getGlobalUserPushCid());
        // The body doubles as the failure message, so a mismatch shows what was sent. It must
        // carry both the cid and userId 7 as JSON strings.
        assertTrue(boundBody, boundBody.contains("\"cid\":\"" + cid + "\"") && boundBody.contains("\"userId\":\"7\""));
    }

    @Test
    public void messageBecomesNotificationWhoseTapOpensMain() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SupGTIntentService service = Robolectric.buildIntentService(SupGTIntentService.class).create().get();

        // The payload is UTF-8 JSON with title and body; the t and m arguments are not checked by
        // any assertion.
        service.onReceiveMessageData(service, new GTTransmitMessage("t", "m",
                "{\"title\":\"Order shipped\",\"body\":\"On its way\"}".getBytes(StandardCharsets.UTF_8)));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 1 is the one the service posts this message under.
        Notification notification = shadowOf(manager).getNotification(1);
        assertEquals("Order shipped", shadowOf(notification).getContentTitle().toString());
        assertEquals("On its way", shadowOf(notification).getContentText().toString());
        // The intent saved in the PendingIntent is what a tap would send; it is given to
        // NotificationBroadcastReceiver directly instead of through the system.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        new NotificationBroadcastReceiver().onReceive(app, tap);
        Intent main = shadowOf((Application) app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // keyType is the extra MainActivity reads to choose a page, as MainActivityTest shows with
        // 3; the default 0 would mean it was missing.
        assertEquals(1, main.getIntExtra("keyType", 0));
    }
}
