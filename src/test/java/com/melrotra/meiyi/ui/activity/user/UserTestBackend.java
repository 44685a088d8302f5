package com.melrotra.meiyi.ui.activity.user;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.melrovel.library.io.tuple.Tuple2;
import com.melrovel.library.listener.api.APIRequestCallback;
import com.melrotra.meiyi.common.help.UserInfoSingleton;
import com.melrotra.meiyi.entity.common.StringJson;
import com.melrotra.meiyi.entity.user.UserInfo;
import com.melrotra.meiyi.entity.user.UserInfoEntity;
import com.melrotra.meiyi.entity.user.UserInfoJson;
import com.melrotra.meiyi.entity.user.login.LoginJson;
import com.melrotra.meiyi.io.api.CommonApiIO;
import com.melrotra.meiyi.io.api.UserApiIO;
import com.melrotra.meiyi.ui.activity.mall.MallTestSupport;
import com.melrotra.meiyi.utils.SharedPreUtils;

import java.util.concurrent.Callable;
import java.util.function.Consumer;

/**
 * Test helper for the user-centre tests: runs the stand-in server on 127.0.0.1 with the app pointed
 * at it (through MallTestSupport), reads the SMS codes the server sent, and logs in through the app's
 * own API classes.
 */
public final class UserTestBackend {
    private UserTestBackend() {
    }

    public static void start() throws Exception {
        MallTestSupport.startServer();
    }

    public static void stop() {
        MallTestSupport.stopServer();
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

    /** Taps a view as a user would, past the app's double-tap guard. */
    public static void click(View view) {
        MallTestSupport.click(view);
    }

    /** The code the server last sent to this mobile and no login has used yet, or null. */
    public static String smsCode(String phone) throws Exception {
        return MallTestSupport.smsCode(phone);
    }

    /** Stores no user, as after a logout. */
    public static void logout() {
        SharedPreUtils.getInstance().saveUserInfo(null);
        UserInfoSingleton.getInstance().refreshUserSingleton();
    }

    /** Logs in with an SMS code, stores the user as the login screen does, and returns it. */
    public static UserInfoEntity login(String phone) throws Exception {
        logout();
        UserTestBackend.<StringJson>call(callback -> CommonApiIO.getInstance().doLoginSendSms(phone, callback));
        String code = smsCode(phone);
        LoginJson.LoginUserInfo info = UserTestBackend.<LoginJson>call(
                callback -> UserApiIO.getInstance().doLogin(phone, code, null, callback)).getData();
        UserInfoEntity user = new UserInfoEntity();
        user.setUserToken(info.getToken());
        user.setUserId(info.getId());
        user.setUserName(info.getNickName());
        user.setInviteCode(info.getInviteCode());
        user.setMobile(info.getPhone());
        user.setUserRole(info.getUserType());
        SharedPreUtils.getInstance().saveUserInfo(user);
        UserInfoSingleton.getInstance().refreshUserSingleton();
        return user;
    }

    /** The logged-in user's profile as the server now holds it. */
    public static UserInfo profile() throws Exception {
        return UserTestBackend.<UserInfoJson>call(callback -> UserApiIO.getInstance().getUserInfo(callback)).getData();
    }

    /** The first TextView under root showing exactly this text, or null. */
    public static TextView findText(View root, CharSequence text) {
        return MallTestSupport.text(root, text.toString());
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
