/*
 * Builds every server address once, when the class is first loaded: BASE_URL fixes host and port,
 * and each endpoint appends an "api/..." path to it. All fields are static final and derived from
 * BASE_URL, so shop.port only counts if it is set before anything touches BaseUrl; later changes
 * leave every URL as it was. VERIFY_CODE_URL is posted as a JSON body by PublicUtils, while
 * UP_IMAGE_URL takes a multipart form from QiNiuUtils.
 */
package com.melmevo.baixinshop.utils;

/**
 * Addresses of the shop server. Every endpoint is BASE_URL plus its path; BASE_URL is also the
 * prefix of relative image paths (avatars, detail images).
 */
public class BaseUrl {

    // The shop server on this machine (stubs/server listens here); the setting shop.port moves it
    public static final String BASE_URL = "http://127.0.0.1:" + System.getProperty("shop.port", "18080") + "/";

    // 账户
    public static final String LOGIN_URL = BASE_URL + "api/login";
    public static final String REGISTER_URL = BASE_URL + "api/register";
    public static final String VERIFY_CODE_URL = BASE_URL + "api/verify_code";
    public static final String AMEND_PWD_FOR_VERIFY = BASE_URL + "api/amend_pwd_for_verify";
    public static final String AMEND_LOGIN_PWD = BASE_URL + "api/amend_login_pwd";
    public static final String AMEND_PAY_PWD = BASE_URL + "api/amend_pay_pwd";
    public static final String USER_URL = BASE_URL + "api/user";
    // 首页、商城
    public static final String HOME_URL = BASE_URL + "api/home";
    public static final String SHOP_LIST_URL = BASE_URL + "api/shop_list";
    public static final String SOU_SUO_URL = BASE_URL + "api/sou_suo";
    public static final String GOOD_DETAILS_URL = BASE_URL + "api/good_details";
    // 购物车
    public static final String ADD_TO_SHOP_CAR = BASE_URL + "api/add_to_shop_car";
    public static final String SHOP_CAR_URL = BASE_URL + "api/shop_car";
    public static final String AMEND_SHOP_CAR = BASE_URL + "api/amend_shop_car";
    public static final String DELETE_GOOD = BASE_URL + "api/delete_good";
    // 收货地址
    public static final String ADDRESS_URL = BASE_URL + "api/address";
    public static final String ADD_ADDRESS = BASE_URL + "api/add_address";
    public static final String DELETE_ADDRESS = BASE_URL + "api/delete_address";
    public static final String SET_DEFAULT = BASE_URL + "api/set_default";
    // 订单
    public static final String chuangjiandingdan = BASE_URL + "api/chuangjiandingdan";
    public static final String eduzhifu = BASE_URL + "api/eduzhifu";
    public static final String dingdanxingqing = BASE_URL + "api/dingdanxingqing";
    public static final String MY_LI_SHI_DINGDAN_URL = BASE_URL + "api/my_li_shi_dingdan";
    // 客户、分润
    public static final String MY_CLENT_URL = BASE_URL + "api/my_clent";
    public static final String MY_Fen_Run_URL = BASE_URL + "api/my_fen_run";
    // 云购
    public static final String MY_YUN_GOU_list_URL = BASE_URL + "api/my_yun_gou_list";
    public static final String YUN_GOU_COMM = BASE_URL + "api/yun_gou_comm";
    // 积分
    public static final String jifenfanxian = BASE_URL + "api/jifenfanxian";
    public static final String jifenfanxian_xiangqing = BASE_URL + "api/jifenfanxian_xiangqing";
    public static final String duihuanjifen = BASE_URL + "api/duihuanjifen";
    // 提现、信用
    public static final String shenqingtixian = BASE_URL + "api/shenqingtixian";
    public static final String tixianjilu = BASE_URL + "api/tixianjilu";
    public static final String renzhengzhuangtai = BASE_URL + "api/renzhengzhuangtai";
    public static final String shenqingzhuyejin = BASE_URL + "api/shenqingzhuyejin";
    public static final String UP_IMAGE_URL = BASE_URL + "api/up_image";
}
