/*
 * Holds the app-wide string keys, codes, dialog tags and tracking labels as public static final
 * fields on a subclass of BaseConstants, so callers reach both this set and the inherited one
 * through Constants. All of them are Strings except the two password lengths, so callers compare
 * codes with equals rather than ==. A numeric-looking code such as "02" would lose its leading
 * zero if parsed as a number. Several groups reuse the same digits with different meanings:
 * pending payment is "1" among mall order states but "2" among mall order API types, so a value is
 * only checked against constants of its own group.
 */
package com.melrotra.meiyi.common;

import com.melrovel.library.BaseConstants;

/**
 * Login passwords are bounded by the two int limits, 6 and 16 characters, and the minimum must
 * stay no greater than the maximum. STATUS_EXCHANGE_ORDER_ALL uses "0" to mean all exchange
 * orders, a filter choice rather than a state an order can be in. The coupon and after-sales
 * groups both run "1" to "3". SORT_BY_DESC and SORT_BY_ASC give a direction, while TYPE_SORT_BY_*
 * name what to sort by. The TRACK_KEY_* values differ from their field names; for example,
 * TRACK_KEY_USER_PAGE is "userCenter", so changing a value changes the label that is recorded.
 */
public class Constants extends BaseConstants {
    // 已经被踢
    public static final String KickedByOtherClient = "kickedByOtherClient";
    /**
     * Every Key* value differs from the other keys and from KickedByOtherClient, so two constants
     * never name the same entry. When a key is looked up, the string value is what is matched, not
     * the field name.
     */
    public static final String KeyJpushConnect = "keyJPushConnect";
    public static final String KeyFrom = "keyFrom";
    public static final String KeyParams = "keyParams";
    public static final String KeySortType = "keySortType";
    public static final String KeyLauncherType = "keyLauncherType";
    public static final String KeyDeviceNum = "keyDeviceNum";
    public static final String KeyDevicePort = "keyDevicePort";
    public static final String KeyDistance = "keyDistance";

    /**
     * Message types use "1" and "2", the same digits as ROLE_USER and ROLE_SALESMAN, so a message
     * type is identified only by comparing it with these two fields.
     */
    public static final String TYPE_MSG_SYSTEM = "1";
    public static final String TYPE_MSG_ORDER = "2";

    /**
     * API接口请求版本号
     */
    public static final String API_REQUEST_VERSION = "v1.0";
    // 终端类型编码
    public static final String TERMINAL_TYPE_ANDROID = "02";
    // 最短登录密码长度
    public static final int MIN_LOGIN_PASSWORD_LENGTH = 6;
    // 最长登录密码长度
    public static final int MAX_LOGIN_PASSWORD_LENGTH = 16;

    /** 极验验证ID */
    public static final String CAPTCHA_ID = "YOUR_CAPTCHA_ID";


    /** 接待工作号（智齿平台后台统一分配） */
    public final static String IM_KF_ACCESS_ID = "YOUR_IM_KF_ACCESS_ID";

    /** 降序方式 */
    public static final String SORT_BY_DESC = "desc";
    /** 升序方式 */
    public static final String SORT_BY_ASC = "asc";
    /** 扫码访问URL时的参数key */
    public static final String SCAN_QR_CODE_URL_PARAMS = "devicenum";

    // 请求加载更多状态：0完毕
    public static final String STATUS_REQUEST_LOAD_MORE_COMPLETE = "0";
    // 请求加载更多状态：2加载结束
    public static final String STATUS_REQUEST_LOAD_MORE_END = "2";

    // 弹窗Tag
    // 选择性别弹窗
    public static final String TAG_CHOOSE_SEX_DIALOG = "choose_sex_dialog";
    /**
     * Every dialog tag here has a different value, so no two dialogs share a tag. Some values
     * carry a "tag_" prefix and some do not, and only the full string counts when a tag is
     * matched.
     */
    public static final String TAG_UPDATE_DIALOG = "update_dialog";
    public static final String TAG_CHECK_QR_CODE_DIALOG = "check_qr_code_dialog";
    public static final String TAG_ADD_TO_CART_DIALOG = "add_to_cart_dialog";
    public static final String TAG_INPUT_TEL_PRICE_DIALOG = "input_tel_price_dialog";
    public static final String TAG_COMPLAIN_DIALOG = "complain_dialog";
    public static final String TAG_FEEDBACK_DIALOG = "tag_feedback_dialog";
    public static final String TAG_CHOSE_INDUSTRY_DIALOG = "tag_chose_industry_dialog";
    public static final String TAG_CHOSE_INSTRUMENT_DIALOG = "tag_chose_instrument_dialog";
    public static final String TAG_CHOOSE_BANK_DIALOG = "tag_choose_bank_dialog";

    public static final String TAG_EVALUATE_DIALOG = "evaluate_dialog";

    public static final String TAG_CHOOSE_COUPON_DIALOG = "choose_coupon_dialog";

    public static final String TAG_CHAT_DIALOG = "chat_dialog";
    public static final String TAG_CHAT_MORE_MENU_DIALOG = "chat_more_menu_dialog";

    // 货物类型
    // 普通货物
    public static final String TYPE_GOODS_COMMON = "1";
    // 秒杀活动
    public static final String TYPE_GOODS_COMMON_SEC_KILLING = "3";
    // 砍价活动
    public static final String TYPE_GOODS_COMMON_CUT_DOWN = "4";
    // 团购货物
    public static final String TYPE_GOODS_GROUP_BUY = "2";

    // 商城订单状态
    // 已取消
    public static final String TYPE_MALL_ORDER_CANCEL = "0";
    // 待付款
    public static final String TYPE_MALL_ORDER_WAIT_FOR_PAY = "1";
    // 待发货
    public static final String TYPE_MALL_ORDER_WAIT_FOR_DELIVERY = "2";
    // 待收货
    public static final String TYPE_MALL_ORDER_WAIT_FOR_RECEIPT = "3";
    // 已完成
    public static final String TYPE_MALL_ORDER_ALREADY_DONE = "4";
    // 已退货
    public static final String TYPE_MALL_ORDER_ALREADY_REFUND = "5";

    // 商城订单接口类型
    // 全部
    public static final String TYPE_API_MALL_ORDER_ALL = "1";
    // 待付款
    public static final String TYPE_API_MALL_ORDER_WAIT_PAY = "2";
    // 待发货
    public static final String TYPE_API_MALL_ORDER_WAIT_DELIVERY = "3";
    // 待收货
    public static final String TYPE_API_MALL_ORDER_WAIT_RECEIPT = "4";
    // 待评价
    public static final String TYPE_API_MALL_ORDER_WAIT_EVALUATE = "5";
    // 已完成
    public static final String TYPE_API_MALL_ORDER_ALREADY_DONE = "6";

    // 排序类型
    // 普通排序
    public static final String TYPE_SORT_BY_NORMAL = "1";
    // 销量排序
    public static final String TYPE_SORT_BY_SALES = "2";
    // 价格
    public static final String TYPE_SORT_BY_PRICE = "3";

    // 售后类型
    // 售后服务
    public static final String TYPE_SERVICE_TEL_SERVICE_TEL = "1";
    // 故障报修
    public static final String TYPE_SERVICE_TEL_FAULT_REPAIR = "2";
    // 联系平台
    public static final String TYPE_SERVICE_TEL_CONTACT_PLATFORM = "3";

    /**
     * 交换订单状态
     * 全部
     */
    public static final String STATUS_EXCHANGE_ORDER_ALL = "0";
    /**
     * 交换订单状态
     * 运营审核中
     */
    public static final String STATUS_EXCHANGE_ORDER_IN_PREPARE = "1";
    /**
     * 交换订单状态
     * 待发货
     */
    public static final String STATUS_EXCHANGE_ORDER_WAIT_DELIVER = "2";
    /**
     * 交换订单状态
     * 已完成
     */
    public static final String STATUS_EXCHANGE_order_ALREADY_DONE = "3";

    /**
     * 优惠券状态
     * 未使用
     */
    public static final String STATUS_COUPON_UNUSED = "1";
    /**
     * 优惠券状态
     * 已使用
     */
    public static final String STATUS_COUPON_USED = "2";
    /**
     * 优惠券状态
     * 已失效
     */
    public static final String STATUS_COUPON_INVALID = "3";

    /**
     * 售后工单状态
     * 待处理
     */
    public static final String STATUS_AFTER_SALES_ORDER_WAIT_DEAL = "1";
    /**
     * 售后工单状态
     * 处理中
     */
    public static final String STATUS_AFTER_SALES_ORDER_IN_DEAL = "2";
    /**
     * 售后工单状态
     * 已处理
     */
    public static final String STATUS_AFTER_SALES_ORDER_ALREADY_DONE = "3";

    /**
     * 网点配置
     * 职位配置
     */
    public static final String API_COMMON_CONFIG_POSITION = "1";
    /**
     * 网点配置
     * 产业配置
     */
    public static final String API_COMMON_CONFIG_INDUSTRY = "2";
    /**
     * 网点配置
     * 投诉类型配置
     */
    public static final String API_COMMON_CONFIG_COMPLAIN_TYPE = "3";
    /**
     * 网点配置
     * 新闻分类配置
     */
    public static final String API_COMMON_CONFIG_NEWS_CATEGORY = "4";
    /**
     * 网点配置
     * 售后工单类型
     */
    public static final String API_COMMON_CONFIG_AFTER_SALE_TYPE = "5";

    /**
     * 用户类型：
     * 用户
     */
    public static final String ROLE_USER = "1";
    /**
     * 用户类型：
     * 业务员
     */
    public static final String ROLE_SALESMAN = "2";

    // region 页面数据统计标签
    /**
     * 启动APP标签
     */
    public static final String TRACK_KEY_APP_START = "start";
    /**
     * APP正常退出标签
     */
    public static final String TRACK_KEY_APP_END = "end";
    /**
     * 登录行为标签
     */
    public static final String TRACK_KEY_APP_LOGIN = "login";
    /**
     * 退出行为标签
     */
    public static final String TRACK_KEY_APP_LOGOUT = "logout";
    /**
     * 首页路径标签
     */
    public static final String TRACK_KEY_APP_HOME_PAGE = "home";
    /**
     * 商城页路径标签
     */
    public static final String TRACK_KEY_APP_MALL_PAGE = "shop";
    /**
     * 我的页路径标签
     */
    public static final String TRACK_KEY_USER_PAGE = "userCenter";
    /**
     * 购物车页路径标签
     */
    public static final String TRACK_KEY_APP_CART_PAGE = "cart";
    /**
     * 积分商城页路径标签
     */
    public static final String TRACK_KEY_APP_POINTS_MALL_PAGE = "pointsMall";
    /**
     * 我的积分页路径标签
     */
    public static final String TRACK_KEY_APP_MY_POINTS_PAGE = "pointExchange";
    /**
     * 商品详情页路径标签
     */
    public static final String TRACK_KEY_APP_GOODS_INFO_PAGE = "goodsDetail";
    // endregion 页面数据统计标签

}
