/*
 * Exercises the app's web-based screens against the local backend that UserTestBackend starts once
 * per class. The screens are the login page's agreement links, WebActivity's URL loading and back
 * handling, the JavaScript bridges of ActWebActivity and AfterSaleServiceWebActivity, picture
 * preview, and ReplaceFragmentActivity. Each test builds its activity with open and inspects the
 * WebView through web. It reads what ShadowWebView recorded (the loaded URL, loaded data,
 * registered JavaScript interfaces and back calls) instead of rendering pages. Loads that finish
 * later are awaited with waitFor.
 */
package com.melrotra.meiyi.ui.activity.common;

import static com.melrotra.meiyi.ui.activity.user.UserTestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.melrotra.meiyi.R;
import com.melrotra.meiyi.common.js.ActWebJsFunction;
import com.melrotra.meiyi.common.js.AfterSaleServiceWebJsFunction;
import com.melrotra.meiyi.io.http.HttpUrls;
import com.melrotra.meiyi.ui.activity.user.UserTestBackend;
import com.melrotra.meiyi.ui.activity.user.login.LoginActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        UserTestBackend.start();
    }

    @AfterClass
    public static void stopServer() {
        UserTestBackend.stop();
    }

    /**
     * Looks only at the direct children of the web_info container and fails the test when none of
     * them is a WebView.
     */
    private static ShadowWebView web(Activity activity) {
        ViewGroup holder = activity.findViewById(R.id.web_info);
        for (int i = 0; i < holder.getChildCount(); i++) {
            if (holder.getChildAt(i) instanceof WebView) return shadowOf((WebView) holder.getChildAt(i));
        }
        throw new AssertionError("no WebView");
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setClass overwrites the intent's component. This lets an intent captured from
        // getNextStartedActivity be replayed as the activity it targeted, and gives a bare new
        // Intent() its target.
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    @Test
    public void loginLinksOpenTheAgreementFromTheServerAndThePrivacyPage() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView links = login.findViewById(R.id.tv_login_agreement);
        // The agreement text is Spanned with clickable ranges. The assertions below check that
        // index 0 leads to the user agreement and index 1 to the privacy page.
        ClickableSpan[] spans = ((Spanned) links.getText()).getSpans(0, links.length(), ClickableSpan.class);
        spans[0].onClick(links);
        WebActivity agreement = open(WebActivity.class, shadowOf(login).getNextStartedActivity());
        // The agreement is fetched from the server and loaded as data with a base URL. The test
        // therefore waits until such a load is recorded, then checks that its HTML contains "User
        // agreement".
        waitFor(() -> web(agreement).getLastLoadDataWithBaseURL() != null);
        assertTrue(web(agreement).getLastLoadDataWithBaseURL().data.contains("User agreement"));

        spans[1].onClick(links);
        WebActivity privacy = open(WebActivity.class, shadowOf(login).getNextStartedActivity());
        // The privacy page, in contrast, is loaded straight from its URL constant.
        assertEquals(HttpUrls.API_PRIVACY_AGREEMENT, web(privacy).getLastLoadedUrl());
    }

    @Test
    public void pagesLoadTheirUrlAndBackWalksTheHistoryFirst() {
        WebActivity about = open(WebActivity.class, new Intent().putExtra("keyType", WebActivity.WEB_TYPE_ABOUT_US));
        // keyType WEB_TYPE_ABOUT_US makes the activity choose the URL itself; only its https
        // scheme is checked.
        assertTrue(web(about).getLastLoadedUrl().startsWith("https://"));

        WebActivity page = open(WebActivity.class, new Intent().putExtra("keyUrl", HttpUrls.API_HOST + "/p/abrgktof"));
        assertEquals(HttpUrls.API_HOST + "/p/abrgktof", web(page).getLastLoadedUrl());
        // setCanGoBack sets the history state on the shadow. With history, back calls goBack once
        // and keeps the page open; without history, the same key finishes the page.
        web(page).setCanGoBack(true);
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, web(page).getGoBackInvocations());
        assertFalse(page.isFinishing());
        web(page).setCanGoBack(false);
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
    }

    @Test
    public void activityPageBridgeDialsAndCustomerServiceNeedsWeChat() {
        ActWebActivity act = open(ActWebActivity.class, new Intent()
                .putExtra("keyUrl", HttpUrls.API_USER_PRIZE_LIST + "-token").putExtra("keyTitle", "我的奖品"));
        assertEquals(HttpUrls.API_USER_PRIZE_LIST + "-token", web(act).getLastLoadedUrl());
        // The bridge is registered under the name "Android", which is the name the page's script
        // calls it by.
        ActWebJsFunction bridge = (ActWebJsFunction) web(act).getJavascriptInterface("Android");
        bridge.onCallTel("4008001234");
        Intent dial = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008001234", dial.getDataString());
        // WeChat is not present in the test environment, so the customer-service call ends in the
        // not-installed toast.
        bridge.onCallCustomerService("https://work.weixin.qq.com/kfid/x");
        assertEquals(act.getString(R.string.text_wx_is_not_install), ShadowToast.getTextOfLatestToast());

        AfterSaleServiceWebActivity service = open(AfterSaleServiceWebActivity.class, new Intent());
        assertEquals(HttpUrls.API_AFTER_SALE_SERVICE, web(service).getLastLoadedUrl());
        AfterSaleServiceWebJsFunction serviceBridge = (AfterSaleServiceWebJsFunction) web(service).getJavascriptInterface("Android");
        serviceBridge.callTel("4008005678");
        assertEquals("tel:4008005678", shadowOf(service).getNextStartedActivity().getDataString());
        // An empty customer-service URL is rejected with a toast before anything opens.
        serviceBridge.goCustomerService("");
        assertEquals("客服url不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void picturePreviewOpensAtThePositionAndSavesOnLongPress() throws Exception {
        // keyPos 1 selects the second of the two URLs. The index label shows it as "2/2": the
        // one-based position over the count.
        PicturePreviewActivity preview = open(PicturePreviewActivity.class, new Intent().putExtra("keyPos", 1)
                .putStringArrayListExtra("keyUrl", new ArrayList<>(Arrays.asList(
                        HttpUrls.API_HOST + "/img/one.png", HttpUrls.API_HOST + "/img/two.png"))));
        assertEquals("2/2", ((TextView) preview.findViewById(R.id.tv_picture_preview_index)).getText().toString());
        androidx.viewpager.widget.ViewPager pager = preview.findViewById(R.id.vp_picture_preview);
        // The long press on the pager's last child starts a save that finishes later. The test
        // waits for the success toast, then checks that a media-scan broadcast went out.
        pager.getChildAt(pager.getChildCount() - 1).performLongClick();
        waitFor(() -> preview.getString(R.string.text_save_local_success).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void replaceFragmentHostPaintsAnUnknownTypeWhite() {
        // keyType 9 matches no fragment type, so the host adds no fragment and only paints its
        // container white.
        ReplaceFragmentActivity host = open(ReplaceFragmentActivity.class, new Intent().putExtra("keyType", 9));
        assertEquals(Color.WHITE, ((ColorDrawable) host.findViewById(R.id.fl_replace_fragment).getBackground()).getColor());
        assertEquals(0, host.getSupportFragmentManager().getFragments().size());
    }
}
