/*
 * Holds the fixed addresses that the app's HTTP layer requests, as public static final strings
 * that join a path onto one of two base hosts. Every value is a compile-time constant expression,
 * so Java folds each concatenation and copies the resulting text into every class that reads the
 * field, and a change here only reaches callers once they are recompiled. The class has no state
 * or behaviour: callers pick an address purely by field name. No value ends in a slash or carries
 * a query string, so any parameters travel separately from these strings.
 */
package com.melrotra.meiyi.io.http;

/**
 * Declares only constants and no methods, so it serves purely as a namespace that other classes
 * read through static field access.
 */
public class HttpUrls {

    /**
     * Paths below are appended directly and each begins with a slash, so this host must stay
     * without a trailing slash. For example, API_HOST + "/api/login/wxLogin" gives exactly one
     * separator today, but a host ending in "/" would produce "//api/login/wxLogin".
     */
    public static final String API_HOST = "https://api.vendor.example";
    /**
     * The second base host is read by exactly two fields, API_USER_PRIZE_LIST and
     * API_AFTER_SALE_SERVICE, both under /supmet_h5/share. Changing API_HOST therefore leaves
     * those two addresses pointing at the old server.
     */
    public static final String API_HOST_M = "https://m.vendor.example";

    /*
     * 登陆相关
     */

    //用户协议
    public static final String API_USER_AGREEMENT = API_HOST + "/api/login/selectAgreement";

    //隐私协议
    public static final String API_PRIVACY_AGREEMENT = API_HOST + "/071917315284.html";

    //微信登陆
    public static final String API_WX_LOGIN = API_HOST + "/api/login/wxLogin";

    /**
     * Shares the /api/systemMessage prefix with API_SET_UNREAD_MESSAGE_TO_READ and
     * API_NOTICE_LIST. Moving that service means editing all three entries, because no shared
     * prefix constant exists.
     */
    public static final String API_MESSAGE_UNREAD_COUNT = API_HOST + "/api/systemMessage/getUserUnread";

    public static final String API_SEND_LOGIN_SMS = API_HOST + "/api/login/sendPhoneLogin";

    public static final String API_LOGIN_BY_MOBILE_CODE = API_HOST + "/api/login/userPhoneLogin";

    public static final String API_MALL_BANNER_LIST = API_HOST + "/api/Shop/getShopBanner";

    public static final String API_MALL_CATEGORY_LIST = API_HOST + "/api/Shop/getCategoryList";

    public static final String API_GOODS_LIST = API_HOST + "/api/ShopGood/goodsList";

    public static final String API_NEW_MY_COLLECT_LIST = API_HOST + "/api/myCollection/queryListByType";

    //绑定个推ID
    public static final String API_BIND_GE_TUI_CID = API_HOST + "/messagePush/messageUserClient/createAndUpdate";

    /**
     * API_BIND_PHONE sits under /api/login together with the agreement, WeChat login, SMS and
     * code-login entries above. A rename of that path segment touches all five entries.
     */
    public static final String API_BIND_PHONE = API_HOST + "/api/login/bindPhoneLogin";

    public static final String API_GET_APP_VERSION = API_HOST + "/api/appPackageVer/getNewestAppVer";

    /**
     * Equals the bare host with no path, unlike API_GET_APP_VERSION just above. A request built
     * from this field alone goes to the server root unless the caller appends a path.
     */
    public static final String API_CHECK_APP_UPDATE = API_HOST;

    public static final String API_NEWS_LIST = API_HOST + "/api/information/selectPage";

    public static final String API_NEWS_LIST_APP = API_HOST + "/api/information/selectPageByApp";

    public static final String API_COLLECT_GOODS = API_HOST + "/api/ShopCollect/collectGood";

    public static final String API_COLLECT_GOODS_LIST = API_HOST + "/api/ShopCollect/myCollectList";

    public static final String API_HOME_INFO = API_HOST + "/api/homePage/selectHome";

    public static final String API_GOODS_INFO = API_HOST + "/api/ShopGood/goodInfo";

    public static final String API_GOODS_COMMENT_LIST = API_HOST + "/api/ShopGoodEvaluate/evaluateList";

    public static final String API_ADD_GOODS_TO_CART = API_HOST + "/api/ShopCart/pushCart";

    public static final String API_SHOPPING_CART_GOODS_LIST = API_HOST + "/api/ShopCart/cartList";

    public static final String API_SHOPPING_CART_GOODS_LIST_WITH_SHOP = API_HOST + "/api/ShopCart/cartListByShop";

    public static final String API_SHOPPING_CART_TOTAL_COUNT = API_HOST + "/api/ShopCart/shopCartTotalCount";

    public static final String API_MODIFY_SHOPPING_CART_INFO = API_HOST + "/api/ShopCart/handleCart";

    public static final String API_GET_SHOPPING_CAR_TOTAL_MONEY = API_HOST + "/api/ShopCart/cartMoney";

    public static final String API_SUBMIT_ORDER_GOODS_LIST = API_HOST + "/api/ShopOrder/getPayGoods";

    public static final String API_SUBMIT_ORDER_INFO = API_HOST + "/api/ShopOrder/orderToDirect";

    /**
     * The NEW_ and TF_ order fields point at the /order/order path, while the older fields use
     * /api/ShopOrder. For example, cancelling resolves to API_HOST + "/order/order/close" through
     * API_NEW_MALL_ORDER_CANCEL_ORDER, but to API_HOST + "/api/ShopOrder/cancelOrder" through
     * API_MALL_ORDER_CANCEL_ORDER. Which one a screen calls depends solely on the field it names.
     */
    public static final String API_NEW_SUBMIT_ORDER_INFO = API_HOST + "/order/order/prepareOrder";

    public static final String API_NEW_MALL_ORDER_CANCEL_ORDER = API_HOST + "/order/order/close";

    public static final String API_NEW_MALL_ORDER_CONFIRM_DELIVERY = API_HOST + "/order/order/receive";

    public static final String API_CONSIGNEE_ADDRESS_LIST = API_HOST + "/api/appUser/selectReceivingAddress";

    public static final String API_ADD_CONSIGNEE_ADDRESS = API_HOST + "/api/appUser/insertReceivingAddress";

    public static final String API_MODIFY_CONSIGNEE_ADDRESS = API_HOST + "/api/appUser/updateReceivingAddress";

    public static final String API_DELETE_CONSIGNEE_ADDRESS = API_HOST + "/api/appUser/deleteReceivingAddress";

    public static final String API_CONSIGNEE_ADDRESS_INFO = API_HOST + "/api/appUser/selectReceivingAddressById";

    public static final String API_GOODS_ORDER_PAY = API_HOST + "/api/ShopOrder/payOrder";

    /**
     * API_GOODS_TF_ORDER_PAY resolves to API_HOST + "/order/order/pay", while API_GOODS_ORDER_PAY
     * above resolves to API_HOST + "/api/ShopOrder/payOrder". The two are distinct endpoints that
     * happen to sit next to each other.
     */
    public static final String API_GOODS_TF_ORDER_PAY = API_HOST + "/order/order/pay";

    public static final String API_ROVINCE_CITY_AREA_LIST = API_HOST + "/api/appUser/selectCodeAreasAll";

    public static final String API_CAN_USE_COUPON_LIST = API_HOST + "/api/ShopOrder/getCoupons";

    public static final String API_EDIT_INVOICE = API_HOST + "/api/ShopInvoice/handleInvoice";

    public static final String API_INVOICE_LIST = API_HOST + "/api/ShopInvoice/goodsList";

    /**
     * API_ORDER_SEARCH_BY_NUM, API_ORDER_HISTORY_LIST, API_ORDER_INVOICE_LIST and
     * API_ORDER_INVOICE_LOGISTICS_INFO share the /api/k3 segment. API_SEND_SMS uses the separate
     * /api/k3Order segment instead.
     */
    public static final String API_ORDER_SEARCH_BY_NUM = API_HOST + "/api/k3/getOrder";

    public static final String API_MODIFY_USER_INFO = API_HOST + "/api/appUser/updateInfoById";

    public static final String API_MALL_ORDER_LIST = API_HOST + "/api/ShopOrder/orderList";

    public static final String API_MALL_ORDER_NOTICE_DELIVERY = API_HOST + "/api/ShopOrder/urgeDeliver";

    public static final String API_MALL_ORDER_CONFIRM_DELIVERY = API_HOST + "/api/ShopOrder/confirmGood";

    /**
     * This field and API_MALL_ORDER_LOGISTIC_LIST on the next line resolve to the identical URL.
     * Both names reach the same endpoint, and a path change has to be made in both fields to keep
     * them equal.
     */
    public static final String API_MALL_ORDER_LOGISTICS_INFO = API_HOST + "/api/ShopOrderGoods/orderLogistics";

    public static final String API_MALL_ORDER_LOGISTIC_LIST = API_HOST + "/api/ShopOrderGoods/orderLogistics";

    public static final String API_MALL_ORDER_INFO = API_HOST + "/api/ShopOrder/orderInfo";

    public static final String API_MALL_ORDER_APPLY_AFTER_SALES = API_HOST + "/api/ShopAfterSale/pushSale";

    public static final String API_MALL_ORDER_AFTER_SALES_ORDER_LIST = API_HOST + "/api/ShopAfterSale/afterSaleList";

    public static final String API_MALL_ORDER_AFTER_SALES_ORDER_INFO = API_HOST + "/api/ShopAfterSale/afterSaleInfo";

    public static final String API_MALL_ORDER_COMPLAIN = API_HOST + "/api/ShopOrder/pushComplaint";

    public static final String API_MALL_ORDER_APPLY_REFUND = API_HOST + "/api/ShopOrder/confirmOrder";

    public static final String API_MALL_ORDER_CANCEL_ORDER = API_HOST + "/api/ShopOrder/cancelOrder";

    public static final String API_MALL_ORDER_AFTER_SALES_CANCEL = API_HOST + "/api/ShopAfterSale/delAfter";

    public static final String API_EVALUATE_MALL_ORDER = API_HOST + "/api/ShopGoodEvaluate/goodEvaluate";

    public static final String API_UPLOAD_ORDER_OFFLINE_PAY_PROOF = API_HOST + "/api/ShopOrder/uploadVoucher";

    public static final String API_UPLOAD_FILE = API_HOST + "/api/file/uploadFile";

    /**
     * Points-related entries split across three path families: /api/integralOrder,
     * /api/integralProduct and /api/integralCardActivity. Each family's fields are spread through
     * the class rather than grouped here.
     */
    public static final String API_POINTS_EXCHANGE = API_HOST + "/api/integralOrder/insert";

    public static final String API_POINTS_EXCHANGE_BILL_LIST = API_HOST + "/api/integralOrder/selectExchangeRecord";

    public static final String API_POINT_MALL_PRODUCT_LIST = API_HOST + "/api/integralProduct/selectPage";

    public static final String API_SUBMIT_FEEDBACK = API_HOST + "/api/appUser/savaComplaintProposal";

    public static final String API_CUT_DOWN_GOODS_LIST = API_HOST + "/api/ShopGood/bargainList";

    public static final String API_GROUP_BUY_GOODS_LIST = API_HOST + "/api/ShopGood/groupBuyingList";

    public static final String API_BEST_DISCOUNT_GOODS_LIST = API_HOST + "/api/ShopGood/activityGoods";

    /**
     * API_WAIT_FOR_EVALUATE_LIST produces the same URL as API_AFTER_SALE_ORDER_LIST further down,
     * both API_HOST + "/api/afterSalesApply/selectPage". Editing one does not change the other.
     */
    public static final String API_WAIT_FOR_EVALUATE_LIST = API_HOST + "/api/afterSalesApply/selectPage";

    public static final String API_SUBMIT_EVALUATE = API_HOST + "/api/afterSalesApply/evaluate";

    /**
     * API_COUPON_LIST and API_USER_COUPON_LIST are different paths under /api/Shop, "userCoupon"
     * and "myCoupon", even though their names are close.
     */
    public static final String API_COUPON_LIST = API_HOST + "/api/Shop/userCoupon";

    public static final String API_USER_COUPON_LIST = API_HOST + "/api/Shop/myCoupon";

    public static final String API_GET_COUPON = API_HOST + "/api/Shop/receiveCoupon";

    public static final String API_POINTS_ORDER_INFO = API_HOST + "/api/integralOrder/selectByNumber";

    public static final String API_POINTS_PRODUCT_INFO = API_HOST + "/api/integralProduct/selectById";

    public static final String API_SET_UNREAD_MESSAGE_TO_READ = API_HOST + "/api/systemMessage/readSystemMsg";

    public static final String API_HOT_SEARCH_KEYWORDS = API_HOST + "/api/product/selectHotSearch";

    public static final String API_HOT_EXCHANGE_PRODUCT_LIST = API_HOST + "/api/integralProduct/selectPageByHot";

    public static final String API_HOT_SALE_PRODUCT_LIST = API_HOST + "/api/product/selectPage";

    public static final String API_NOTICE_LIST = API_HOST + "/api/systemMessage/selectSystemMessage";

    public static final String API_POINTS_CARD_EXCHANGE = API_HOST + "/api/integralCardActivity/integralCardExchange";

    public static final String API_POINTS_CARD_EXCHANGE_BILL = API_HOST + "/api/integralCardActivity/select";

    public static final String API_CREATE_GOODS_ORDER = API_HOST + "/api/ShopOrder/pushOrder";

    public static final String API_CREATE_GOODS_TF_ORDER = API_HOST + "/order/order/createOrder";

    public static final String API_CUT_DOWN_INFO = API_HOST + "/api/ShopGood/bargainInfo";

    /**
     * API_COLLECT_PRODUCT and API_CANCEL_COLLECT_PRODUCT live under /api/product, while the goods
     * collection entries use /api/ShopCollect. API_NEW_MY_COLLECT_LIST uses a third path,
     * /api/myCollection, so collection features hit different services depending on the field
     * chosen.
     */
    public static final String API_COLLECT_PRODUCT = API_HOST + "/api/product/saveMyCollection";

    public static final String API_CANCEL_COLLECT_PRODUCT = API_HOST + "/api/product/cancelMyCollection";

    public static final String API_MY_COLLECT_LIST = API_HOST + "/api/appUser/selectMyCollection";

    public static final String API_DO_LIKE_NEWS = API_HOST + "/api/information/kudos";

    public static final String API_NEWS_INFO = API_HOST + "/api/information/selectById";

    public static final String API_DO_CANCEL_LIKE_NEWS = API_HOST + "/api/information/kudosCancel";

    public static final String API_NEWS_COMMENT_LIST = API_HOST + "/api/information/selCommentAll";

    public static final String API_DO_EVALUATE_NEWS = API_HOST + "/api/information/comment";

    public static final String API_PRODUCT_LIST = API_HOST + "/api/product/selectPageByType";

    public static final String API_PRODUCT_TYPE = API_HOST + "/api/product/selectType";

    public static final String API_PRODUCT_INFO = API_HOST + "/api/product/selectById";

    /**
     * Of all the addresses, only this one is built from neither host constant, so changing
     * API_HOST or API_HOST_M does not move it.
     */
    public static final String API_ABOUT_US_HTML = "https://pages.vendor.example/p/5qazoi5k";

    public static final String API_DOCUMENT_LIST = API_HOST + "/api/instructions/selectPage";

    /**
     * Resolves to /api/appUser/selectAgreement, while API_USER_AGREEMENT resolves to
     * /api/login/selectAgreement. The two are separate endpoints despite the shared last segment.
     */
    public static final String API_ABOUT_US_INFO = API_HOST + "/api/appUser/selectAgreement";

    public static final String API_ORDER_HISTORY_LIST = API_HOST + "/api/k3/getOldOrder";

    public static final String API_POINTS_EXCHANGE_ORDER_SURE_INFO = API_HOST + "/api/integralOrder/selOrderByPro";

    public static final String API_POINT_ORDER_INFO_BY_ID = API_HOST + "/api/integralOrder/selectById";

    public static final String API_ORDER_INVOICE_LIST = API_HOST + "/api/k3/getInvoiceList";

    public static final String API_ORDER_INVOICE_LOGISTICS_INFO = API_HOST + "/api/k3/getInvoiceKdn";

    public static final String API_USER_INFO = API_HOST + "/api/appUser/selectById";

    public static final String API_SEND_SMS = API_HOST + "/api/k3Order/sendPhoneCode";

    public static final String API_GET_CONFIG_INFO = API_HOST + "/api/currencyConfig/selectByType";

    /**
     * Uses the /solution/solution prefix, the only entry on that path, so it is unaffected by
     * edits to the /api routes.
     */
    public static final String API_PRODUCT_SOLUTION_LIST = API_HOST + "/solution/solution/querySolutionListByApp";

    /**
     * Built on API_HOST_M rather than API_HOST, so this and the next entry follow the second host.
     */
    public static final String API_USER_PRIZE_LIST = API_HOST_M + "/supmet_h5/share/luckyDraw/winning";

    public static final String API_AFTER_SALE_SERVICE = API_HOST_M + "/supmet_h5/share/postSalesService";

    public static final String API_WRITE_INVOICE = API_HOST + "/api/expeditingInvoice/insert";

    public static final String API_AFTER_SALE_APPLY = API_HOST + "/api/afterSalesApply/insert";

    public static final String API_AFTER_SALE_ORDER_LIST = API_HOST + "/api/afterSalesApply/selectPage";

    public static final String API_AFTER_SALE_ORDER_INFO = API_HOST + "/api/afterSalesApply/selectById";

    /**
     * These two entries share the /order/orderConfig prefix and differ only in the final segment,
     * "queryListByIdxToUserId" versus "queryOneByIdxToUserId".
     */
    public static final String API_USER_SELECT_SKU_LIST = API_HOST + "/order/orderConfig/queryListByIdxToUserId";

    public static final String API_USER_RECEIVE_SELECT_SKU_LIST = API_HOST + "/order/orderConfig/queryOneByIdxToUserId";

    /**
     * The last three entries sit under /purchase/api and differ only in their final segments.
     * Moving that service means changing this prefix in each of the three strings.
     */
    public static final String API_PURCHASE_CONFIG = API_HOST + "/purchase/api/purchaseConfig/getPurchaseConfig";

    public static final String API_USER_PURCHASE_LIST = API_HOST + "/purchase/api/purchaseRecord/page";

    public static final String API_PURCHASE_ADD = API_HOST + "/purchase/api/purchaseRecord/add";
}
