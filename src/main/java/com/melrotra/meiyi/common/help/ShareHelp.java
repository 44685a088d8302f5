/*
 * Wraps the WeChat and QQ SDKs behind one helper per Activity. It shares mini-program cards,
 * images and web pages, opens customer-service chats, launches a mini program, and sends QQ and
 * Qzone shares. All WeChat requests use one IWXAPI field. Each WeChat entry point rebuilds and
 * registers that field when it is null or reports WeChat missing, then checks the API level before
 * building a request. Thumbnails come from an image URL loaded asynchronously, from a given Bitmap
 * or from the app icon. QQ calls share one lazily created Tencent instance and one listener, which
 * also gets results forwarded through qqResult.
 */
package com.melrotra.meiyi.common.help;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.melrovel.library.io.tuple.Tuple2;
import com.melrovel.library.listener.api.APIRequestCallback;
import com.melrovel.library.listener.api.BitmapCallback;
import com.melrovel.library.pickerimage.utils.media.ImageTools;
import com.melrovel.library.utils.ClipboardUtils;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.io.api.MainApiIO;
import com.melrotra.meiyi.io.http.OkHttpIO;
import com.melrotra.meiyi.utils.ToastUtils;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

/**
 * @desc 微信 qq分享
 */
public class ShareHelp {
    /**
     * Mini-program page paths for callers to pass as the path argument of the mini-program share
     * methods; no method in this class reads them.
     */
    public static final String PAGE_PATH_NEWS_INFO_ID = "/pages/news/news-info/news-info"; //小程序文章路径
    public static final String PAGE_PATH_PRODUCT_INFO = "/pages/product/product-info/product-info"; // 小程序列表产品跳转
    public static final String PAGE_PATH_COMMON_GOODS_INFO_URL = "/pages/mall/goods/details/index"; //商城产品详情
    public static final String PAGE_PATH_NEWS_INFO_URL = "/pages/common/html-view/html-view";  //公共h5页面

    /**
     * Checked by wxShareBitmap and wxShareUrl only; the mini-program and launch paths compare
     * against the SDK's mini-program constant instead.
     */
    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;  // 微信朋友圈分享需要的版本
    /**
     * Read from the app name string at construction; used wherever a title or description is
     * missing, and as the appName sent to QQ.
     */
    private final String DEFAULT_TITLE; //默认的文字
    private Activity mActivity;
    /**
     * Null until a WeChat entry point builds it, and set back to null by releaseResource;
     * doWXShare assumes wxShareUrl has already set it.
     */
    private IWXAPI iwxapi; //微信分享的相关类
    /**
     * Created on the first QQ or Qzone call and then reused; releaseResource leaves it untouched.
     */
    private Tencent mTencent; //QQ分享的相关类

    /**
     * The Activity must be non-null, because its string resource is read here; it is kept for SDK
     * calls, resources and the clipboard.
     */
    public ShareHelp(Activity activity) {
        this.mActivity = activity;
        this.DEFAULT_TITLE = activity.getString(R.string.app_name);
    }

    /**
     * 微信小程序分享
     */
    public void wxShareToMiniProgramFriends(String path, String title, String smallIMgUrl){
        // The Friends and Moments wrappers only fix the friend flag: true sends to the
        // chat-session scene, false to the timeline scene.
        wxShareToMiniProgram(path, title, smallIMgUrl, true);
    }
    public void wxShareToMiniProgramMoments(String path, String title, String smallIMgUrl){
        wxShareToMiniProgram(path, title, smallIMgUrl, false);
    }
    /**
     * Bitmap overloads skip the download and build the request at once.
     */
    public void wxShareToMiniProgramFriends(String path, String title, Bitmap thumbBitmap){
        wxShareToMiniProgramBitmap(path, title, thumbBitmap, true);
    }
    public void wxShareToMiniProgramMoments(String path, String title, Bitmap thumbBitmap){
        wxShareToMiniProgramBitmap(path, title, thumbBitmap, false);
    }


    /**
     * 微信小程序分享
     * @param path 分享的路径
     * @param title 标题
     * @param smallIMgUrl 缩略图链接
     * @param friend 是否是好友
     */
    public void wxShareToMiniProgram(String path, String title, String smallIMgUrl, boolean friend){
        // An empty or null thumbnail URL passes a null bitmap on, which later selects the app icon
        // as thumbnail.
        if(StringUtils.isEmpty(smallIMgUrl)){
            wxShareToMiniProgramBitmap(path, title, null, friend);

        }else{
            // The toast shows before the download because the share itself starts only in the
            // async success callback.
            ToastUtils.showShort(R.string.text_load_wx_share);
            //加载分享缩略图
            MainApiIO.getInstance().getBitmap(smallIMgUrl, new APIRequestCallback<Bitmap, Tuple2<Integer,String>>() {
                @Override
                public void onSuccess(Bitmap param) {
                    // path, title and friend are captured by the callback, so the card is built
                    // only after the image has arrived.
                    wxShareToMiniProgramBitmap(path, title, param, friend);
                }

                @Override
                public void onError(Tuple2<Integer,String> error) {
                    // On download failure nothing is sent; the toast shows the second element of
                    // the error tuple.
                    ToastUtils.showShort("分享失败-" + error._2);
                }

                @Override
                public void onComplete() {

                }
            });
        }

    }


    /**
     * Builds and sends a mini-program card. An empty path stops with a toast before any WeChat
     * object is created.
     */
    public void wxShareToMiniProgramBitmap(String path, String title, Bitmap thumbBitmap, boolean friend){
        if(StringUtils.isEmpty(path)){
            ToastUtils.showShort("分享路径不存在");
            return;
        }
        // The install and version checks run on first use, after releaseResource and whenever
        // WeChat is not installed, so a missing WeChat is reported on every call.
        if (iwxapi == null || !iwxapi.isWXAppInstalled()){
            // The api must be registered with the app id before sendReq; assigning here replaces
            // any earlier instance.
            iwxapi = WXAPIFactory.createWXAPI(mActivity, "YOUR_WX_APP_ID");
            iwxapi.registerApp("YOUR_WX_APP_ID");
            if (!iwxapi.isWXAppInstalled()) {
                ToastUtils.showShort("请先安装手机版微信");
                return;
            }
            int wxSdkVersion = iwxapi.getWXAppSupportAPI();
            // Mini-program cards are gated by the SDK's mini-program threshold, not by
            // TIMELINE_SUPPORTED_VERSION.
            if(wxSdkVersion < Build.MINIPROGRAM_SUPPORTED_SDK_INT) {
                ToastUtils.showShort("该版本微信不支持分享");
                return;
            }
        }

        // An empty or null title becomes the app name, and the same string then fills the
        // description too.
        if(StringUtils.isEmpty(title)){
            title = DEFAULT_TITLE;
        }

        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = "https://app.example/download"; // 兼容低版本的网页链接
        miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";     // 小程序原始id
        miniProgramObj.path = path;            //小程序页面路径；对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
        miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
                                                // 正式版:0，测试版:1，体验版:2

        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = title;                    // 小程序消息title
        msg.description = title;               // 小程序消息desc

        // Both branches build the same request and differ only in which bitmap is compressed with
        // the argument 32.
        if(thumbBitmap == null){ // 无缩略图时使用应用图标
            msg.thumbData = ImageTools.bmpToByteArray(BitmapFactory.decodeResource(mActivity.getResources(), R.mipmap.icon_app_logo), 32);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // An empty transaction is sent here, whereas the image and web-page paths tag theirs
            // through buildTransaction.
            req.transaction = "";
            // Example: friend true gives WXSceneSession (a chat), false gives WXSceneTimeline.
            req.scene = (friend ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline);
            req.message = msg;

            iwxapi.sendReq(req);
        }else{
            msg.thumbData = ImageTools.bmpToByteArray(thumbBitmap, 32);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = "";
            req.scene = (friend ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline);
            req.message = msg;

            iwxapi.sendReq(req);
        }

    }

    /**
     * 最好用时传入缩小过的bitmap
     * @param isFriend
     * @param imgBitmap
     */
    public void wxShareBitmap(boolean isFriend, Bitmap imgBitmap) {
        // Sends the full image plus a thumbnail, so imgBitmap must be non-null: it is both wrapped
        // and scaled. This path checks TIMELINE_SUPPORTED_VERSION rather than the mini-program
        // threshold.
        if (iwxapi == null || !iwxapi.isWXAppInstalled()){
            iwxapi = WXAPIFactory.createWXAPI(mActivity, "YOUR_WX_APP_ID");
            iwxapi.registerApp("YOUR_WX_APP_ID");
            if (!iwxapi.isWXAppInstalled()) {
                ToastUtils.showShort("请先安装手机版微信");
                return;
            }
            int wxSdkVersion = iwxapi.getWXAppSupportAPI();
            if(wxSdkVersion < TIMELINE_SUPPORTED_VERSION) {
                ToastUtils.showShort("该版本微信不支持分享");
                return;
            }
        }
        ToastUtils.showShort(R.string.text_load_wx_share);
        WXImageObject imgObj = new WXImageObject(imgBitmap);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        // 设置缩略图
        Bitmap thumbBmp = Bitmap.createScaledBitmap(imgBitmap, 80, 80, true);
        // The 80x80 thumbnail made just above ignores aspect ratio, so a non-square image looks
        // stretched in the preview.
        msg.thumbData = ImageTools.bmpToByteArray(thumbBmp, true);

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Tagged with "img"; doWXShare tags its requests with "webpage".
        req.transaction = ImageTools.buildTransaction("img");
        req.message = msg;
        if (isFriend) {
            // 好友
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }else{
            // 朋友圈
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        // 调用api接口发送数据到微信
        iwxapi.sendReq(req);
    }

    /**
     * Shares a bare link, with the app name as both title and description; the null image URL
     * selects the app icon.
     */
    public void wxShareUrl(boolean isFriend, String url) {
        wxShareUrl(isFriend, DEFAULT_TITLE, DEFAULT_TITLE, url, null);
    }

    /**
     * Shares a web-page card. Null title or description fall back to DEFAULT_TITLE. With an image
     * URL, sending waits for an async download; without one, the app icon is used at once.
     */
    public void wxShareUrl(boolean isFriend, String title, String description, String url, String smallIMgUrl) {

        if (iwxapi == null || !iwxapi.isWXAppInstalled()) {
            iwxapi = WXAPIFactory.createWXAPI(mActivity, "YOUR_WX_APP_ID");
            iwxapi.registerApp("YOUR_WX_APP_ID");
            if(!iwxapi.isWXAppInstalled()) {
                ToastUtils.showShort(R.string.text_wx_is_not_install);
                return;
            }
            int wxSdkVersion = iwxapi.getWXAppSupportAPI();
            if(wxSdkVersion < TIMELINE_SUPPORTED_VERSION) {
                ToastUtils.showShort("该版本微信不支持分享");
                return ;
            }
        }
        // Only a null url is rejected, and it is rejected silently, after WeChat has already been
        // created and checked.
        if(url == null){
            return ;
        }
        ToastUtils.showShort(R.string.text_load_wx_share);
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = url;
        // Final so the download callback can attach the thumbnail to this same message and send
        // it.
        final WXMediaMessage msg = new WXMediaMessage(webpageObject);
        msg.title = title == null ? DEFAULT_TITLE : title;
        msg.description = description == null ? DEFAULT_TITLE : description;

        if(smallIMgUrl != null){
            OkHttpIO.getInstance().getBitmap(smallIMgUrl, new BitmapCallback<Bitmap, String>() {
                @Override
                public void onSuccess(Bitmap param) {
                    Bitmap bitmap = null;
                    // A successful load that yields null falls back to the app icon; a real image
                    // is scaled to 80x80 first.
                    if(param != null){
                        bitmap = Bitmap.createScaledBitmap(param, 80, 80, true);
                    }else{
                        bitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.mipmap.icon_app_logo);
                    }

                    doWXShare(msg, bitmap, isFriend);
                }

                @Override
                public void onError(String error) {
                    // A download error shows a failure toast and nothing is sent.
                    ToastUtils.showLong(R.string.text_share_fail);
                }
            });
        }else{
            Bitmap thumb = BitmapFactory.decodeResource(mActivity.getResources(), R.mipmap.icon_app_logo);
            doWXShare(msg, thumb, isFriend);
        }

    }

    /**
     * Attaches the thumbnail, tags the request "webpage", picks the scene from isFriend and sends
     * on the shared iwxapi.
     */
    private void doWXShare(WXMediaMessage msg, Bitmap thumb, boolean isFriend){
        msg.thumbData = ImageTools.bmpToByteArray(thumb, 32, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = ImageTools.buildTransaction("webpage");
        req.message = msg;
        if(isFriend) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        iwxapi.sendReq(req);
    }

    /**
     * Stops when showEmptyShortToast reports the url empty, before any WeChat object is touched;
     * otherwise it runs the usual install check plus the customer-service version check.
     */
    public void openMelrotraCustomerServiceChat(String url){
        if(ToastUtils.showEmptyShortToast(url, "客服url不能为空")) return;

        if (iwxapi == null || !iwxapi.isWXAppInstalled()){
            iwxapi = WXAPIFactory.createWXAPI(mActivity, "YOUR_WX_APP_ID");
            iwxapi.registerApp("YOUR_WX_APP_ID");
            if (!iwxapi.isWXAppInstalled()) {
                ToastUtils.showShort(R.string.text_wx_is_not_install);
                return;
            }
            int wxSdkVersion = iwxapi.getWXAppSupportAPI();
            // Customer service chat uses a different threshold than sharing. Both customer service
            // entry points use the same constant.
            if(wxSdkVersion < Build.SUPPORT_OPEN_CUSTOMER_SERVICE_CHAT) {
                ToastUtils.showShort("该版本微信不支持客服功能, 请更新微信版本");
                return;
            }
        }
        WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
        req.corpId = "YOUR_WX_CORP_ID_1";    // 填企业ID
        req.url = url;         // 填客服URL
        iwxapi.sendReq(req);

    }


    /**
     * Same flow as openMelrotraCustomerServiceChat; only corpId differs.
     */
    public void openChaoWenCustomerServiceChat(String url){
        if(ToastUtils.showEmptyShortToast(url, "客服url不能为空")) return;

        if (iwxapi == null || !iwxapi.isWXAppInstalled()){
            iwxapi = WXAPIFactory.createWXAPI(mActivity, "YOUR_WX_APP_ID");
            iwxapi.registerApp("YOUR_WX_APP_ID");
            if (!iwxapi.isWXAppInstalled()) {
                ToastUtils.showShort(R.string.text_wx_is_not_install);
                return;
            }
            int wxSdkVersion = iwxapi.getWXAppSupportAPI();
            if(wxSdkVersion < Build.SUPPORT_OPEN_CUSTOMER_SERVICE_CHAT) {
                ToastUtils.showShort("该版本微信不支持客服功能, 请更新微信版本");
                return;
            }
        }
        WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
        req.corpId = "YOUR_WX_CORP_ID_2";    // 填企业ID
        req.url = url;         // 填客服URL
        iwxapi.sendReq(req);

    }


    /**
     * An empty or null url is ignored without a toast; otherwise the url is copied and a success
     * toast is shown.
     */
    public void copyLink(String url){
        if(StringUtils.isEmpty(url)){
            return ;
        }
        ClipboardUtils.copyTextToClipboard(mActivity, url);
        ToastUtils.showShort(R.string.text_copy_success);
    }


    public void qqShareImg(String imgPathOrUrl) {
        // Image-only QQ share: title, summary and target are null, and the path or URL goes under
        // imageLocalUrl.
        doQQShare(null, null, null, imgPathOrUrl, true);
    }

    public void qqShareUrl(String url) {
        // Link share with the app name as title, a fixed "#分享#" summary and no image.
        doQQShare(DEFAULT_TITLE, "#分享#", url, null, false);
    }

    public void qqShare(String title, String summary, String targetUrl, String imageUrl) {
        doQQShare(title, summary, targetUrl, imageUrl, false);
    }

    public void qqZoneShareImg(String imgPathOrUrl) {
        doQQZoneShare(null, null, null, imgPathOrUrl, true);
    }

    public void qqZoneShare(String title, String summary, String targetUrl, String imageLocalUrl) {
        doQQZoneShare(title, summary, targetUrl, imageLocalUrl, false);
    }

    /**
     * Builds the QQ Bundle. appName is always set. Image mode sets only req_type 5, while link
     * mode sets req_type 1 with title, targetUrl and summary. imageLocalUrl is added whenever it
     * is non-null, in either mode. Results go to qqShareListener.
     */
    private void doQQShare(String title, String summary, String targetUrl, final String imageLocalUrl, boolean isImg) {
        if(null == mTencent) {
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", mActivity);
        }
        ToastUtils.showShort(R.string.text_load_qq_share);
        final Bundle bundle = new Bundle();
        bundle.putString("appName", DEFAULT_TITLE);
        if(isImg) {
            bundle.putInt("req_type", 5);
        } else {
            bundle.putString("title", title);
            bundle.putString("targetUrl", targetUrl);
            bundle.putString("summary", summary);
            bundle.putInt("req_type", 1);
        }
        if(null != imageLocalUrl) {
            bundle.putString("imageLocalUrl", imageLocalUrl);
        }
        mTencent.shareToQQ(mActivity, bundle, qqShareListener);
    }

    /**
     * Unlike doQQShare, the image always goes as a one-element list under imageUrl, and a null
     * image is replaced by a fixed logo URL, so the list is never empty; appName is not set here.
     */
    private void doQQZoneShare(String title, String summary, String targetUrl, String imageLocalUrl, boolean isImg) {
        if(null == mTencent) {
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", mActivity);
        }
        ToastUtils.showShort(R.string.text_load_qq_share);
        final ArrayList<String> imageUrls = new ArrayList<>();
        imageUrls.add(imageLocalUrl == null ? "https://link.example/Public/images/icon_logo.png" : imageLocalUrl);
        final Bundle bundle = new Bundle();
        if(isImg) {
            bundle.putInt("req_type", 5);
        } else {
            bundle.putInt("req_type", 1);
            bundle.putString("title", title);
            bundle.putString("summary", summary);
            bundle.putString("targetUrl", targetUrl);
        }
        bundle.putStringArrayList("imageUrl", imageUrls);
        mTencent.shareToQzone(mActivity, bundle, qqShareListener);
    }

    /**
     * Publishes a post to Qzone with req_type 1; results reach the shared listener.
     */
    public void publishToQzone(String title, String toUrl, String imageLocalUrl, String summary){
        if(null == mTencent) {
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", mActivity);
        }
        ArrayList<String> imageUrls = new ArrayList<>();
        // A null image returns without a toast, after mTencent may already have been created.
        if(imageLocalUrl == null) return;

        imageUrls.add(imageLocalUrl);
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", toUrl);
        // The single image is put as a one-element list under imageLocalUrl, whereas
        // doQQZoneShare uses the imageUrl key.
        params.putStringArrayList("imageLocalUrl", imageUrls);

        mTencent.publishToQzone(mActivity, params, qqShareListener);
    }

    /**
     * The host Activity must forward its onActivityResult here, so that QQ results reach
     * qqShareListener and show their toasts.
     */
    public void qqResult(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
    }

    /**
     * Shared by every QQ and Qzone call and by qqResult; it maps cancel, success and error to
     * toasts, and a warning shows nothing.
     */
    IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            ToastUtils.showShort(R.string.text_share_cancel);
        }
        @Override
        public void onComplete(Object response) {
            ToastUtils.showShort(R.string.text_share_success);
        }
        @Override
        public void onError(UiError e) {
            ToastUtils.showShort("分享失败: code=" + e.errorCode + "," + e.errorMessage);
        }
        @Override
        public void onWarning(int errorCode) {

        }
    };

    /**
     * Unregisters and drops the WeChat api, so the next WeChat call rebuilds and re-registers it;
     * the QQ instance is kept.
     */
    public void releaseResource() {
        if (iwxapi != null) {
            iwxapi.unregisterApp();
            iwxapi = null;
        }
    }

    /**
     * 跳转到微信小程序的直播间
     */
    public void toLiveVideoToMiniProgram() {
        // Opens a fixed mini-program page directly rather than sharing, behind the same install
        // and mini-program version checks as the card share.
        if (iwxapi == null || !iwxapi.isWXAppInstalled()){
            iwxapi = WXAPIFactory.createWXAPI(mActivity, "YOUR_WX_APP_ID");
            iwxapi.registerApp("YOUR_WX_APP_ID");
            if (!iwxapi.isWXAppInstalled()) {
                ToastUtils.showShort("请先安装手机版微信");
                return;
            }
            int wxSdkVersion = iwxapi.getWXAppSupportAPI();
            if (wxSdkVersion < Build.MINIPROGRAM_SUPPORTED_SDK_INT) {
                ToastUtils.showShort("该版本微信不支持分享");
                return;
            }
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_LIVE_MINI_PROGRAM_ID";  // 填小程序原始id
        // Page path and query are fixed, so no argument changes the target.
        req.path = "pages/index/index?tempId=6741";                  //填小程序页面路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        iwxapi.sendReq(req);
    }

}
