package com.melrotra.meiyi.ui.activity.mall;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.utils.FastClickUtils;
import com.melrotra.meiyi.App;
import com.melrotra.meiyi.common.help.UserInfoSingleton;
import com.melrotra.meiyi.entity.mall.goods.GoodsInfo;
import com.melrotra.meiyi.entity.user.UserInfoEntity;
import com.melrotra.meiyi.io.http.OkHttpIO;
import com.melrotra.meiyi.utils.SharedPreUtils;

import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import stubserver.StubServer;

/**
 * What the mall, cart and order tests share: the stand-in server on 127.0.0.1 (reached through
 * meiyi.api.host), a user signed in by SMS code and stored where UserInfoSingleton reads it,
 * bounded waits on the main looper, clicks, and view look-ups.
 */
public final class MallTestSupport {
    public static final String PHONE = "13800000001";
    public static StubServer server;

    private MallTestSupport() {
    }

    /** Starts a fresh server and signs nobody in. */
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("meiyi.api.host", "http://127.0.0.1:" + server.start(0));
        // SharedPreUtils keeps its preferences across tests: a user stored by an earlier test is dropped.
        // From @BeforeClass in the first test of a run no app has started yet, so nothing is stored.
        if (App.getInstance() != null) {
            SharedPreUtils.getInstance().saveUserInfo(null);
            UserInfoSingleton.getInstance().refreshUserSingleton();
        }
    }

    public static void stopServer() {
        // An answer still on its way would otherwise land in the next test's app: it is let arrive, then dropped.
        long end = System.currentTimeMillis() + 10000;
        while (runningCalls() > 0 && System.currentTimeMillis() < end) {
            LockSupport.parkNanos(10_000_000);
        }
        ((Handler) okHttpField("mMainHandler")).removeCallbacksAndMessages(null);
        System.clearProperty("meiyi.api.host");
        server.stop();
    }

    /** The code the server last sent to this phone, until a login takes it (the server keeps it in a field). */
    @SuppressWarnings("unchecked")
    public static String smsCode(String phone) throws Exception {
        Field codes = StubServer.class.getDeclaredField("smsCodes");
        codes.setAccessible(true);
        return ((Map<String, String>) codes.get(server)).get(phone);
    }

    /** Signs the seed user in. */
    public static void login() throws Exception {
        login(PHONE);
    }

    /** Signs this phone's user in through the server's SMS login. */
    public static void login(String phone) throws Exception {
        call("/api/login/sendPhoneLogin", "{\"phone\":\"" + phone + "\"}");
        JSONObject data = call("/api/login/userPhoneLogin",
                "{\"phone\":\"" + phone + "\",\"code\":\"" + smsCode(phone) + "\"}").getJSONObject("data");
        UserInfoEntity user = new UserInfoEntity();
        user.setUserId(data.getString("id"));
        user.setUserToken(data.getString("token"));
        user.setMobile(phone);
        SharedPreUtils.getInstance().saveUserInfo(user);
        UserInfoSingleton.getInstance().refreshUserSingleton();
    }

    /** A JSON POST (or a GET when json is null) to the server as the signed-in user; the whole answer. */
    public static JSONObject call(String path, String json) throws Exception {
        Request.Builder request = new Request.Builder().url(System.getProperty("meiyi.api.host") + path);
        if (json != null) request.post(RequestBody.create(MediaType.parse("application/json"), json));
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

    /**
     * Runs the main looper until no request is in flight and the condition holds, for at most ten
     * seconds (an answer still on its way could otherwise replace what the condition saw).
     */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            boolean quiet = runningCalls() == 0;
            shadowOf(Looper.getMainLooper()).idle();
            if (quiet && condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    private static int runningCalls() {
        return ((OkHttpClient) okHttpField("mOkHttpClient")).dispatcher().runningCallsCount();
    }

    /** A private field of the app's one OkHttpIO. */
    private static Object okHttpField(String name) {
        try {
            Field field = OkHttpIO.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(OkHttpIO.getInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Clicks as a user would, past the double-click guard. The guard keeps the last click time in a
     * static field while each test's clock starts again, so it is cleared first.
     */
    public static void click(View view) {
        try {
            Field last = FastClickUtils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, Long.MIN_VALUE / 2);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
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

    /** The data rows of a list's adapter. */
    public static int rows(RecyclerView list) {
        return list.getAdapter() == null ? 0 : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    /** The goods ids of a goods list, in order, e.g. "[101, 102]". */
    public static String goodsIds(RecyclerView list) {
        List<String> ids = new ArrayList<>();
        for (Object goods : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) ids.add(((GoodsInfo) goods).getId());
        return ids.toString();
    }

    /** The laid-out view of an adapter position, once the list has drawn it. */
    public static View row(RecyclerView list, int position) throws InterruptedException {
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The first view under root whose text is exactly text, or null. */
    public static TextView text(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The added fragment of this type, searched through child fragment managers too. */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        return fragment(activity.getSupportFragmentManager(), type);
    }

    private static <T extends Fragment> T fragment(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
            T found = fragment(f.getChildFragmentManager(), type);
            if (found != null) return found;
        }
        return null;
    }
}
