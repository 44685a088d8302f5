/*
 * Checks the handshake headers WebSocketManager sends, using a one-shot server built on a raw
 * ServerSocket. The server reads the upgrade request's headers into a map, answers 101 with the
 * computed accept key, and keeps the socket open. The test saves a user with token tok and starts
 * the server thread. It builds a manager for that port with reconnection off and pumps the main
 * looper until onOpen sets a flag. It then checks the token, the accessKey derived from
 * timestampStr, and a non-empty channel header, and closes both ends.
 */
package com.melrotra.meiyi.io.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.melrovel.library.utils.MD5Util;
import com.melrotra.meiyi.common.help.UserInfoSingleton;
import com.melrotra.meiyi.common.listener.OkWebSocketListener;
import com.melrotra.meiyi.entity.user.UserInfoEntity;
import com.melrotra.meiyi.utils.SharedPreUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Response;
import okhttp3.WebSocket;

/** The WebSocket connects with the user's token and the signed time headers. */
@RunWith(RobolectricTestRunner.class)
public class WebSocketManagerTest {

    @Test
    public void connectsWithTokenAndSignedTimeHeaders() throws Exception {
        UserInfoEntity user = new UserInfoEntity();
        user.setUserId("7");
        user.setUserToken("tok");
        SharedPreUtils.getInstance().saveUserInfo(user);
        UserInfoSingleton.getInstance().refreshUserSingleton();
        // A concurrent map, because the server thread fills it while the test thread later reads
        // it.
        Map<String, String> headers = new ConcurrentHashMap<>();
        // Backlog 1 because a single connection is expected.
        ServerSocket serverSocket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        Thread serverThread = new Thread(() -> {
            try (Socket socket = serverSocket.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                // Reads until the blank line that ends the request head; the request line, GET /ws
                // HTTP/1.1, has no colon and is skipped.
                for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                    int colon = line.indexOf(':');
                    // Header names are stored as sent, so the lookups below must use the same
                    // spelling and case.
                    if (colon > 0) headers.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
                }
                // The Sec-WebSocket-Accept value defined by RFC 6455: Base64 of the SHA-1 of the
                // client key plus the fixed GUID. A client rejects the upgrade if it does not
                // match.
                String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                        .digest((headers.get("Sec-WebSocket-Key") + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.UTF_8)));
                socket.getOutputStream().write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                        + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                while (socket.getInputStream().read() >= 0) {
                    // keeps the connection open until the client closes it
                }
            } catch (Exception ignored) {
            }
        });
        serverThread.start();
        // A one-element array lets the anonymous listener set a flag that the test loop reads.
        boolean[] opened = new boolean[1];
        WebSocketManager manager = new WebSocketManager.Builder(RuntimeEnvironment.getApplication())
                .setWebSocketUrl("ws://127.0.0.1:" + serverSocket.getLocalPort() + "/ws").needReconnect(false).build();
        manager.setOkWebSocketListener(new OkWebSocketListener() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                opened[0] = true;
            }
        });

        manager.startConnect();
        long deadline = System.currentTimeMillis() + 10000;
        // Polls for up to 10 s, idling the main looper each pass in case onOpen is delivered
        // there.
        while (!opened[0] && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertTrue(opened[0]);
        assertTrue(manager.isWebSocketConnected());
        assertEquals("tok", headers.get("token"));
        // accessKey must equal MD5 applied twice to timestampStr followed by the fixed salt. It is
        // computed from the timestamp actually sent, because that value changes on each run.
        assertEquals(MD5Util.md5(MD5Util.md5(headers.get("timestampStr") + "ACCESS_KEY_SALT_PLACEHOLDER")), headers.get("accessKey"));
        assertFalse(headers.get("channel").isEmpty());
        // Stopping the client first ends the server thread's read loop before the listening socket
        // is closed.
        manager.stopConnect();
        serverSocket.close();
    }
}
