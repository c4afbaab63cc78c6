/*
 * Holds the request path segments, method names, page sizes and store link prefixes that the ad
 * platform's networking code shares. Most endpoints come as a pair: a path constant such as
 * "/api/reg/", which begins and ends with a slash, and one or more method constants naming an
 * action under it, like "email_reg" or "phone_reg". The class has no state and no methods. Its
 * static final values are compile-time constants, so javac copies them into the classes that read
 * them, and a change here needs those classes rebuilt as well.
 */
package com.ixnovio.platform.ads.helper;

public class KNAdsConstants {

    public static final String API_AUTH_TOKEN = "/api/auth/";
    public static final String AUTH_TOKEN_METHOD = "update_session";

    public static final String USER_AGENT = "";

    public static final String SYS_INIT = "/api/start/";
    public static final String SYS_INIT_METHOD = "init";

    public static final String PRE_LG_PATH = "/sys/prelg/";
    public static final String PRE_LOG_METHOD = "get";

    /**
     * SAVE_TP_INFO_PATH further down holds the same "/api/bind/" value, so bind_user and
     * save_tp_info share one path, yet editing one constant does not move the other.
     */
    public static final String EASH_BIND_PATH = "/api/bind/";
    public static final String EASH_BIND_USER_METHOD = "bind_user";

    /**
     * LOGIN_PATH, SSO_LOGIN_PATH and EASH_LOGIN_TEST_PATH all equal "/api/lg/", so logout, sso_lg,
     * lg_t, lg_np and lg_d sit under one path, while EASH_LOGIN_PATH is a separate "/api/elg/".
     */
    public static final String LOGIN_PATH = "/api/lg/";
    public static final String LOGOUT_METHOD = "logout";

    public static final String SIGN_UP_PATH = "/api/reg/";
    public static final String EMAIL_SIGN_UP_METHOD = "email_reg";
    public static final String PHONE_SIGN_UP_METHOD = "phone_reg";
    public static final String PHONE_VERIFY_METHOD = "phone_verify";

    /**
     * FORGET_PWD_RESET_PWD and RESET_PWD_METHOD under "/user/conf/" are both "reset_pwd"; only the
     * path constant tells the two apart.
     */
    public static final String FORGET_PWD_PATH = "/api/pwd/";
    public static final String FORGET_PWD_GET_VERICODE = "get_verify_code";
    public static final String FORGET_PWD_RESET_PWD = "reset_pwd";

    public static final String TRANSACTION_PATH = "/billing/";
    public static final String SAVE_TP_INFO_PATH = "/api/bind/";
    public static final String SAVE_TP_INFO_METHOD = "save_tp_info";


    public static final String APPLY_TRANSACTION_METHOD = "apply_transaction";
    public static final String COMFIRM_TRANSACTION_METHOD = "comfirm_transaction";
    public static final String APPLY_ORDER_METHOD = "apply_order";
    public static final String COMFIRM_ORDER_METHOD = "comfirm_order";


    public static final String RESET_PROFILE_PATH = "/user/conf/";
    public static final String RESET_BIRTH_METHOD = "reset_birth";
    public static final String RESET_GENDER_METHOD = "reset_sex";
    public static final String RESET_EMAIL_METHOD = "reset_email";
    public static final String RESET_PWD_METHOD = "reset_pwd";
    public static final String RESET_NAME_METHOD = "reset_name";


    public static final String SSO_LOGIN_PATH = "/api/lg/";
    public static final String LOGIN_BY_SSO_METHOD = "sso_lg";
    public static final String LOGIN_BY_TOKEN_METHOD = "lg_t";
    public static final String LOGIN_BY_ACCOUNT_METHOD = "lg_np";
    public static final String EASY_LOGIN_METHOD = "easy_lg";
    public static final String EASY_LOGIN_TEST_METHOD = "lg_d";
    public static final String EASH_LOGIN_PATH = "/api/elg/";
    public static final String EASH_LOGIN_TEST_PATH = "/api/lg/";

    public static final String THIRD_PARTY_LOGIN_PATH = "/api/plg/";
    public static final String THIRD_LOGIN_METHOD = "lg";
    public static final String EASH_BIND_THIRD_METHOD = "bind_party";


    public static final String GET_KICK9_ID_METHOD = "get_k9ids";
    public static final String GET_K9IDS = "/api/fb/";

    public static final String FAQ_PAGE_PATH = "/api/faq/";
    public static final String FAQ_PAGE_METHOD = "getall";


    public static final String GCM_PUSH_PATH = "/push/push/";
    public static final String GCM_PUSH_METHOD = "update";
    public static final String GCM_TOKEN_PATH = "/sys/device/";
    public static final String GCM_TOKEN_METHOD = "add_token";



    public static final String INFO_UPLOAD_PATH = "/user/info_upload/";
    public static final String INFO_UPLOAD_METHOD = "upload";

    public static final String X_PROMO_PATH = "/xpromo/xp/";
    /**
     * Many methods share the value "get" (PRE_LOG, X_PROMO, SYS_PULL, PEOPLE_API, GAME_DETAIL,
     * GET_PRODUCT_LIST, MSG_DETAIL, USER_PROFILE), so a method name identifies a request only
     * together with its path.
     */
    public static final String X_PROMO_METHOD = "get";

    public static final String SYS_PULL_PATH = "/sys/data/";
    public static final String SYS_PULL_METHOD = "get";

    /**
     * The three banner method constants have no path constant beside them; AD_BANNER_PATH near the
     * end is the only banner path in this class.
     */
    public static final String HOME_BANNER_METHOD = "get_home";

    public static final String PEOPLE_API_PATH = "/user/";
    public static final String PEOPLE_API_METHOD = "get";

    public static final String GAME_DETAIL_BANNER_METHOD = "get_gdetail";
    public static final String GAME_LIST_BANNER_METHOD = "get_glist";

    public static final String GAME_LIST_PATH = "/game/game/";
    public static final String GET_GAMELIST_METHOD = "get_list";
    public static final String GAME_DETAIL_METHOD = "get";

    /**
     * ORDER_ROUTER_PATH with ORDER_METHOD and CHARGE_DIRECT_PATH with CHARGE_DIRECT_METHOD hold
     * identical values, "/charge/router/" and "dispatch", so both pairs name the same endpoint.
     */
    public static final String ORDER_ROUTER_PATH = "/charge/router/";
    public static final String ORDER_METHOD = "dispatch";

    public static final String PRODUCT_LIST_PATH = "/charge/product/";
    public static final String GET_PRODUCT_LIST_METHOD = "get";

    public static final String CHARGE_HISTORY_PATH = "/charge/order/";
    public static final String CHARGE_HISTORY_METHOD = "get_history";
    public static final String DELETE_CHARGE_HISTORY_METHOD = "del_history_item";
    public static final String CHARGE_DIRECT_PATH = "/charge/router/";
    public static final String CHARGE_DIRECT_METHOD = "dispatch";

    public static final String SYS_MSG_PATH = "/sys/msg/";
    public static final String SYS_MSG_METHOD = "get_list";
    public static final String MSG_DETAIL_METHOD = "get";

    public static final String SYS_CS_PATH = "/sys/cs/";
    public static final String GET_CS_MESSAGE = "get_msg";
    public static final String SEND_CS_MESSAGE = "send_msg";

    public static final String SYS_FEED_PATH = "/sys/feedback/";
    public static final String SYS_FEED_METHOD = "submit";

    public static final String USER_PROFILE_PATH = "/user/profile/";
    public static final String USER_PROFILE_METHOD = "get";
    public static final String CHARGE_BALANCE_PATH = "/charge/balance/";
    public static final String CHARGE_BALANCE_METHOD = "get_balance";
    public static final String INSTALL_REFERRER_PATH = "/adstat/gplus/";
    public static final String INSTALL_REFERRER_METHOD = "feedback";


    /**
     * Items per page for each paged list: 20 for customer-service messages and 10 for the rest.
     */
    public static final int CS_MESSAGE_NUM = 20;
    public static final int RECHARGE_HISTORY_NUM = 10;
    public static final int PRODUCT_LIST_NUM = 10;
    public static final int SYS_MESSAGE_PAGE_NUM = 10;
    public static final int GAME_LIST_PAGE_NUM = 10;

    /**
     * Two ad type codes, 0 and 1; any other value matches neither.
     */
    public static final int AD_TYPE_OLD = 0;
    public static final int AD_TYPE_NEW = 1;

    public static final String AD_BANNER_PATH = "/ad/banner/";

    /**
     * Each prefix ends in an open query parameter ("id=" or "p="), so a value must be appended
     * before the link is complete.
     */
    public static final String GOOGLE_PLAY_WEB_SCHEMA = "http://play.google.com/store/apps/details?id=";
    public static final String GOOGLE_PLAY_MARKET_SCHEMA = "market://details?id=";
    public static final String AMAZON_PLAY_WEB_SCHEMA = "http://www.amazon.com/gp/mas/dl/android?p=";
}
