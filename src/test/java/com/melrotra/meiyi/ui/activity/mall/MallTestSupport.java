package com.melrotra.meiyi.ui.activity.mall;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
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
import com.melrotra.meiyi.common.help.UserInfoSingleton;
import com.melrotra.meiyi.entity.mall.goods.GoodsInfo;
import com.melrotra.meiyi.entity.user.UserInfoEntity;
import com.melrotra.meiyi.io.http.OkHttpIO;
import com.melrotra.meiyi.utils.SharedPreUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import stubserver.StubServer;

/**
 * What the mall and cart tests share: the stand-in server on 127.0.0.1 (reached through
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
        // SharedPreUtils keeps its preferences across tests: a user stored by an earlier test is dropped
        SharedPreUtils.getInstance().saveUseInfo(null);
        UserInfoSingleton.getInstance().refreshUserSingleton();
    }

    public static void stopServer() {
        System.clearProperty("meiyi.api.host");
        server.stop();
    }

    /** Signs the seed user in through the server's SMS login (the server keeps the code it sent). */
    @SuppressWarnings("unchecked")
    public static void login() throws Exception {
        call("/api/login/sendPhoneLogin", "{\"phone\":\"" + PHONE + "\"}");
        Field codes = StubServer.class.getDeclaredField("smsCodes");
        codes.setAccessible(true);
        String code = ((Map<String, String>) codes.get(server)).get(PHONE);
        JSONObject data = call("/api/login/userPhoneLogin", "{\"phone\":\"" + PHONE + "\",\"code\":\"" + code + "\"}").getJSONObject("data");
        UserInfoEntity user = new UserInfoEntity();
        user.setUserId(data.getString("id"));
        user.setUserToken(data.getString("token"));
        SharedPreUtils.getInstance().saveUseInfo(user);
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
        try {
            Field client = OkHttpIO.class.getDeclaredField("mOkHttpClient");
            client.setAccessible(true);
            return ((OkHttpClient) client.get(OkHttpIO.getInstance())).dispatcher().runningCallsCount();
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

    public static Dialog dialog(FragmentManager fm, String tag) {
        DialogFragment fragment = (DialogFragment) fm.findFragmentByTag(tag);
        return fragment == null ? null : fragment.getDialog();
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
