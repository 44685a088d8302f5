package com.melrotra.meiyi.ui.activity.mall.order;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melrovel.library.utils.FastClickUtils;
import com.melrotra.meiyi.common.help.UserInfoSingleton;
import com.melrotra.meiyi.entity.user.UserInfoEntity;
import com.melrotra.meiyi.utils.SharedPreUtils;

import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import stubserver.StubServer;

/**
 * The order screens' tests share this: the stand-in server on 127.0.0.1 (the app reaches it through
 * meiyi.api.host), a user signed in by SMS code and stored where UserInfoSingleton reads it, and
 * bounded waits for answers that come back through the main looper.
 */
public final class OrderTestSupport {
    public static final String PHONE = "13800000001";
    private static StubServer server;
    private static String base;

    private OrderTestSupport() {
    }

    public static void startServer() throws Exception {
        server = new StubServer();
        base = "http://127.0.0.1:" + server.start(0);
        System.setProperty("meiyi.api.host", base);
    }

    public static void stopServer() {
        System.clearProperty("meiyi.api.host");
        server.stop();
    }

    /** The code the server last sent to this phone (it prints it; the field holds it). */
    @SuppressWarnings("unchecked")
    public static String smsCode(String phone) throws Exception {
        Field codes = StubServer.class.getDeclaredField("smsCodes");
        codes.setAccessible(true);
        return ((Map<String, String>) codes.get(server)).get(phone);
    }

    public static void login(String phone) throws Exception {
        call("/api/login/sendPhoneLogin", "{\"phone\":\"" + phone + "\"}");
        JSONObject data = call("/api/login/userPhoneLogin",
                "{\"phone\":\"" + phone + "\",\"code\":\"" + smsCode(phone) + "\"}").getJSONObject("data");
        UserInfoEntity user = new UserInfoEntity();
        user.setUserId(data.getString("id"));
        user.setUserToken(data.getString("token"));
        user.setMobile(phone);
        SharedPreUtils.getInstance().saveUseInfo(user);
        UserInfoSingleton.getInstance().refreshUserSingleton();
    }

    /** A JSON POST to the server as the signed-in user; returns the whole answer. */
    public static JSONObject call(String path, String json) throws Exception {
        Request.Builder request = new Request.Builder().url(base + path)
                .post(RequestBody.create(MediaType.parse("application/json"), json));
        String token = UserInfoSingleton.getInstance().getGlobalUserToken();
        if (token != null) request.header("token", token);
        return JSON.parseObject(new OkHttpClient().newCall(request.build()).execute().body().string());
    }

    /** Creates an unpaid buy-now order of one goods spec for the signed-in user; returns its id. */
    public static String createOrder(String goodsId, String specId) throws Exception {
        return call("/order/order/createOrder", "{\"type\":\"buyNow\",\"addressId\":\"201\",\"userCouponId\":\"\","
                + "\"prepareOrderList\":[{\"shopId\":\"1\",\"memo\":\"\",\"prepareOrderGoodsList\":[{\"goodsId\":\""
                + goodsId + "\",\"specificationId\":\"" + specId + "\",\"quantity\":\"1\"}]}]}")
                .getJSONArray("data").getString(0);
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /**
     * Clicks as a user would, past the guard against double clicks. The guard keeps the last click
     * time in a static field while each test's clock starts again, so it is cleared first.
     */
    public static void click(View view) throws Exception {
        Field last = FastClickUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, Long.MIN_VALUE / 2);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays a list out at a tall size, so every row has its views. */
    public static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }

    /** A picked picture, as the image picker hands it back. */
    public static Intent pickedImage() throws Exception {
        File file = File.createTempFile("picked", ".png");
        Files.write(file.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        return new Intent().putExtra("from_local", false).putExtra("file_path", file.getAbsolutePath());
    }

    public static Dialog dialog(FragmentManager fm, String tag) {
        DialogFragment fragment = (DialogFragment) fm.findFragmentByTag(tag);
        return fragment == null ? null : fragment.getDialog();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
