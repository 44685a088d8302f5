/*
 * Runs a local HTTP server that answers the newest-version check with a forced update and serves
 * an APK-sized body. The test then starts the main screen and follows the update dialog through
 * download to the install intent. setUp points the meiyi.api.host property at the server, and
 * tearDown clears it and stops the server. waitFor pumps the main looper and sleeps so network
 * callbacks can post back between checks.
 */
package com.melrotra.meiyi.ui.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.melrovel.library.utils.FilePathUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.ui.activity.MainActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.Supplier;

/** The update check on start, a forced update's download with progress, and the installer. */
@RunWith(RobolectricTestRunner.class)
public class UpdateAppDialogTest {
    private static final int APK_SIZE = 300 * 1024;
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and the real port is read back to build the
        // base URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = path.equals("/app.apk") ? new byte[APK_SIZE]
                    : path.endsWith("/getNewestAppVer") ? ("{\"code\":0,\"data\":{\"isNewestVer\":\"0\",\"outerVerNum\":\"2.0.0\","
                    + "\"description\":\"Faster\",\"isCompelUpdate\":\"1\",\"innerVerNum\":\"2\",\"downloadUrl\":\"" + base + "/app.apk\"}}")
                    .getBytes(StandardCharsets.UTF_8) : new byte[0];
            // Unknown paths get 404 with a length of -1, which tells HttpServer that no body
            // follows. Known paths send their exact byte count.
            exchange.sendResponseHeaders(body.length == 0 ? 404 : 200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("meiyi.api.host", base);
    }

    @After
    public void tearDown() {
        System.clearProperty("meiyi.api.host");
        server.stop(0);
    }

    private static <T> T waitFor(Supplier<T> value) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        T t;
        // Polls every 100 ms of looper time plus a 20 ms real sleep for up to 10 seconds. It
        // returns null on timeout, so the following assertion reports the failure.
        while ((t = value.get()) == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return t;
    }

    @Test
    public void forcedUpdateDownloadsTheApkAndOpensTheInstaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        // Registers free-space stats for the external cache directory, so storage queries made for
        // the download see room.
        ShadowStatFs.registerStats(app.getExternalCacheDir(), 100000, 100000, 100000);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        UpdateAppDialog dialog = waitFor(() -> (UpdateAppDialog) activity.getSupportFragmentManager().findFragmentByTag("update_dialog"));
        assertNotNull(dialog);
        View root = dialog.getDialog().getWindow().getDecorView();
        // A forced update hides the cancel button, leaving confirm as the only way on.
        assertEquals(View.GONE, root.findViewById(R.id.btn_dialog_update_app_cancel).getVisibility());
        root.findViewById(R.id.btn_dialog_update_app_sure).performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.progress_dialog_update_app).getVisibility());

        Intent install = waitFor(() -> shadowOf(activity).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The saved file must hold every served byte: 300 × 1024 = 307200.
        assertEquals(APK_SIZE, new File(FilePathUtils.getInstance().getRootApkFilePath(activity), "V2.apk").length());
    }
}
