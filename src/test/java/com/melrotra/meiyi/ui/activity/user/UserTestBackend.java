package com.melrotra.meiyi.ui.activity.user;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrovel.library.io.tuple.Tuple2;
import com.melrovel.library.listener.api.APIRequestCallback;
import com.melrovel.library.utils.FastClickUtils;
import com.melrotra.meiyi.common.help.UserInfoSingleton;
import com.melrotra.meiyi.entity.common.StringJson;
import com.melrotra.meiyi.entity.user.UserInfo;
import com.melrotra.meiyi.entity.user.UserInfoEntity;
import com.melrotra.meiyi.entity.user.UserInfoJson;
import com.melrotra.meiyi.entity.user.login.LoginJson;
import com.melrotra.meiyi.io.api.CommonApiIO;
import com.melrotra.meiyi.io.api.UserApiIO;
import com.melrotra.meiyi.utils.SharedPreUtils;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer;

/**
 * Test helper for the user-centre tests: runs the stand-in server on 127.0.0.1 with the app pointed
 * at it, reads the SMS codes the server prints, and logs in through the app's own API classes.
 */
public final class UserTestBackend {
    private static StubServer server;
    private static PrintStream realOut;
    private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    private UserTestBackend() {
    }

    public static void start() throws Exception {
        realOut = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                synchronized (printed) {
                    printed.write(b);
                }
                realOut.write(b);
            }
        }, true));
        server = new StubServer();
        System.setProperty("meiyi.api.host", "http://127.0.0.1:" + server.start(0));
    }

    public static void stop() {
        System.clearProperty("meiyi.api.host");
        server.stop();
        System.setOut(realOut);
    }

    /** Idles the main looper until the condition holds (10 s at most). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.call());
    }

    /**
     * Taps a view as a user would: more than the app's double-tap guard interval after any earlier
     * tap (the guard's last tap may come from an earlier test, whose clock started at the same time).
     */
    public static void click(View view) {
        FastClickUtils.isFastClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last code the server printed for this mobile, or null. */
    public static String smsCode(String phone) {
        String text;
        synchronized (printed) {
            text = new String(printed.toByteArray());
        }
        Matcher m = Pattern.compile("SMS to " + phone + ": verification code (\\d+)").matcher(text);
        String code = null;
        while (m.find()) code = m.group(1);
        return code;
    }

    /** Stores no user, as after a logout. */
    public static void logout() {
        SharedPreUtils.getInstance().saveUseInfo(null);
        UserInfoSingleton.getInstance().refreshUserSingleton();
    }

    /** Logs in with an SMS code, stores the user as the login screen does, and returns it. */
    public static UserInfoEntity login(String phone) throws Exception {
        logout();
        UserTestBackend.<StringJson>call(callback -> CommonApiIO.getInstance().doLoginSendSms(phone, callback));
        LoginJson.LoginUserInfo info = UserTestBackend.<LoginJson>call(
                callback -> UserApiIO.getInstance().doLogin(phone, smsCode(phone), null, callback)).getData();
        UserInfoEntity user = new UserInfoEntity();
        user.setUserToken(info.getToken());
        user.setUserId(info.getId());
        user.setUserName(info.getNickName());
        user.setInviteCode(info.getInviteCode());
        user.setMobile(info.getPhone());
        user.setUserRole(info.getUserType());
        SharedPreUtils.getInstance().saveUseInfo(user);
        UserInfoSingleton.getInstance().refreshUserSingleton();
        return user;
    }

    /** The logged-in user's profile as the server now holds it. */
    public static UserInfo profile() throws Exception {
        return UserTestBackend.<UserInfoJson>call(callback -> UserApiIO.getInstance().getUserInfo(callback)).getData();
    }

    /** The first TextView under root showing exactly this text, or null. */
    public static TextView findText(View root, CharSequence text) {
        if (root instanceof TextView && text.toString().equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Runs one request of the app's API classes and returns its result; an error fails the test. */
    public static <T> T call(Consumer<APIRequestCallback<T, Tuple2<Integer, String>>> request) throws Exception {
        final Object[] out = new Object[1];
        request.accept(new APIRequestCallback<T, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(T result) {
                out[0] = result;
            }

            @Override
            public void onError(Tuple2<Integer, String> error) {
                throw new AssertionError(error._2);
            }

            @Override
            public void onComplete() {
            }
        });
        waitFor(() -> out[0] != null);
        @SuppressWarnings("unchecked") T result = (T) out[0];
        return result;
    }
}
