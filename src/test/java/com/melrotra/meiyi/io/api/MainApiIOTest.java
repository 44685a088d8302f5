package com.melrotra.meiyi.io.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.melrovel.library.io.tuple.Tuple2;
import com.melrovel.library.listener.api.APIRequestCallback;
import com.melrotra.meiyi.common.help.UserInfoSingleton;
import com.melrotra.meiyi.entity.user.UserInfoEntity;
import com.melrotra.meiyi.io.http.HttpUrls;
import com.melrotra.meiyi.utils.SharedPreUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * MainApiIO's result rules, through OkHttpIO, against a server on 127.0.0.1 that the
 * meiyi.api.host setting points HttpUrls.API_HOST at.
 */
@RunWith(RobolectricTestRunner.class)
public class MainApiIOTest {
    private HttpServer server;
    /**
     * Written by the server thread on each request and read after get returns: it holds that
     * request's token header, or null when none was sent.
     */
    private String token;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port; backlog 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            token = exchange.getRequestHeaders().getFirst("token");
            String path = exchange.getRequestURI().getPath();
            // Any path not listed, such as /missing, gets the non-JSON text gone with status 500,
            // which drives the HTTP error case.
            String body = path.equals("/ok") ? "{\"code\":0,\"data\":\"x\"}"
                    : path.equals("/tip") ? "{\"code\":5,\"tip\":\"t\",\"message\":\"m\"}"
                    : path.equals("/message") ? "{\"code\":5,\"message\":\"m\"}"
                    : path.equals("/status") ? "{\"code\":0,\"status\":3,\"tip\":\"s\"}"
                    : path.equals("/logout") ? "{\"code\":1001}" : "gone";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The length passed is the byte count of the UTF-8 body, not its character count.
            exchange.sendResponseHeaders(body.equals("gone") ? 500 : 200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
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

    /** Collects onComplete, onSuccess and onError in order. */
    private List<Object> get(String path) throws InterruptedException {
        final List<Object> events = new ArrayList<>();
        // The null argument means no parameters; the callback types make a success a String body
        // and an error a pair of code and text.
        MainApiIO.getInstance().getRequest(HttpUrls.API_HOST + path, null, new APIRequestCallback<String, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(String result) {
                events.add(result);
            }

            @Override
            public void onError(Tuple2<Integer, String> error) {
                events.add(error._1 + ":" + error._2);
            }

            @Override
            public void onComplete() {
                events.add("complete");
            }
        });
        // Waiting stops at the first event, so each expected list relies on onComplete and the
        // result arriving in the same looper pass. The wait lasts up to 10 s in 10 ms steps.
        long deadline = System.currentTimeMillis() + 10000;
        while (events.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return events;
    }

    @Test
    public void codeZeroIsSuccessElseTipThenMessageAndStatusOverrides() throws Exception {
        // Code 0 hands the whole raw body to onSuccess, not just the data field.
        assertEquals("[complete, {\"code\":0,\"data\":\"x\"}]", get("/ok").toString());
        // /tip carries both tip and message and yields 5:t, so tip wins. /message has only a
        // message and yields 5:m. /status has code 0 but status 3 with tip s, and the error uses 3
        // as its code.
        assertEquals("[complete, 5:t]", get("/tip").toString());
        assertEquals("[complete, 5:m]", get("/message").toString());
        assertEquals("[complete, 3:s]", get("/status").toString());
    }

    @Test
    public void httpErrorAndRefusedConnectionAreErrors() throws Exception {
        // A non-2xx reply becomes an error with the HTTP status as the code and the text HTTP
        // CODE: 500.
        assertEquals("[complete, 500:HTTP CODE: 500]", get("/missing").toString());
        int closedPort;
        // Binding a socket and then closing it leaves a port with nothing listening, so the next
        // request is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("meiyi.api.host", "http://127.0.0.1:" + closedPort);
        // A failed connection reports code 252 with the app's network-error message.
        assertEquals("[complete, 252:网络连接异常, 请检查网络设置]", get("/ok").toString());
    }

    @Test
    public void code1001LogsOutWithoutResult() throws Exception {
        UserInfoEntity user = new UserInfoEntity();
        user.setUserId("7");
        user.setUserToken("tok");
        SharedPreUtils.getInstance().saveUserInfo(user);
        UserInfoSingleton.getInstance().refreshUserSingleton();

        // Code 1001 yields onComplete alone; neither onSuccess nor onError runs.
        assertEquals("[complete]", get("/logout").toString());
        // The saved user's token is sent as the token request header.
        assertEquals("tok", token);
        // After code 1001 the user is cleared, the same outcome LogoutHelpTest checks for
        // doLogout.
        assertNull(UserInfoSingleton.getInstance().getGlobalUserId());
    }
}
