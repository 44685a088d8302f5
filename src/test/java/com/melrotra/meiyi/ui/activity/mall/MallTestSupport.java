package com.melrotra.meiyi.ui.activity.mall;

import static com.melrotra.meiyi.ui.activity.mall.order.OrderTestSupport.waitUntil;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrotra.meiyi.common.help.UserInfoSingleton;
import com.melrotra.meiyi.entity.mall.goods.GoodsInfo;
import com.melrotra.meiyi.ui.activity.mall.order.OrderTestSupport;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * View look-ups the mall and cart tests share, on top of OrderTestSupport (server, login, waits,
 * clicks).
 */
public final class MallTestSupport {

    private MallTestSupport() {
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

    /** The first view of this type under root, or null. */
    public static <T extends View> T view(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = view(((ViewGroup) root).getChildAt(i), type);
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

    /** A GET to the server as the signed-in user; returns the answer's data. */
    public static JSONObject get(String pathAndQuery) throws Exception {
        String token = UserInfoSingleton.getInstance().getGlobalUserToken();
        Request request = new Request.Builder().url(System.getProperty("meiyi.api.host") + pathAndQuery).header("token", token).build();
        return JSONObject.parseObject(new OkHttpClient().newCall(request).execute().body().string()).getJSONObject("data");
    }
}
