/*
 * Holds the app's shared numeric codes and some state that several callers reach. Static int
 * constants fall into groups: gallery and camera codes, 4xxx screen codes plus WECHAT_LOGIN and
 * BING_DOU_PAY, two settings codes, and network request codes in the 1xxx, 5xxx and 10xxx ranges.
 * Static string arrays hold fixed titles, and getBankNameList builds a list of bank names. Through
 * getInstance() callers share one object that carries mutable state: the current location, the
 * province list, an order payment model and the time window used by isFastDoubleClick.
 */
package com.norridor.soldierhousekeep.Utils;

import com.amap.api.location.AMapLocation;
import com.norridor.soldierhousekeep.homeManager.model.CityListModel;
import com.norridor.soldierhousekeep.orderManager.model.OrderPayBackModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：项目的Code管理
 */
public class CommonCode {

    public static CommonCode code;
    /**
     * 0xa0 and 0xa1 are 160 and 161, outside the 4xxx and 1xxx ranges used below.
     */
    public static final int REQUEST_CODE_GALLERY = 0xa0;
    public static final int REQUEST_CODE_CAMERA = 0xa1;

    public static CommonCode getInstance() {
        // Created on first call. Because code is public, any caller can replace it, and
        // getInstance then returns that replacement.
        if (code == null) code = new CommonCode();
        return code;
    }

    /**
     * Instance state on the singleton: the last AMap location stored by whichever caller sets it;
     * null until then.
     */
    public AMapLocation aMapLocation;

    /**
     * Builds a new 18-entry list on each call, so callers may change it freely. Entry order is
     * fixed, so an index chosen from it maps back to the same name.
     */
    public static ArrayList<String> getBankNameList() {
        ArrayList<String> bankNameList = new ArrayList<>();
        bankNameList.add("中国银行");
        bankNameList.add("建设银行");
        bankNameList.add("交通银行");
        bankNameList.add("农业银行");
        bankNameList.add("邮政银行");
        bankNameList.add("招商银行");
        bankNameList.add("工商银行");
        bankNameList.add("华夏银行");
        bankNameList.add("民生银行");
        bankNameList.add("兴业银行");
        bankNameList.add("平安银行");
        bankNameList.add("浦发银行");
        bankNameList.add("青岛银行");
        bankNameList.add("北京银行");
        bankNameList.add("上海银行");
        bankNameList.add("广州银行");
        bankNameList.add("光大银行");
        bankNameList.add("中信银行");
        return bankNameList;
    }

    /**
     * These arrays are public and not final, so any caller can replace them or change entries for
     * every other reader.
     */
    public static String[] tittleOrderCustomer = {"待支付", "已支付", "已完成", "已取消"};
    public static String[] tittleCouponMy = {"未使用", "已使用", "已过期"};

    public static String[] titleThemeDynamic = {"话题", "动态"};
    public static String[] titleFeedback = {"问题反馈", "反馈商家"};
    public static String[] titleNotice = {"未阅读", "已阅读"};


    /**
     * 短时间内重复点击判断
     */
    private long lastClickTime;

    /**
     * Returns true when less than 5000 ms have passed since the last call that returned false;
     * only a false result moves lastClickTime. Example: accepted at 10000, a call at 12000 gives
     * 2000 and returns true without updating, and a call at 15000 gives 5000, returns false and
     * stores 15000. If the clock goes backwards, elapsed is negative and the call counts as not
     * fast. The time lives on the instance, so only callers sharing getInstance() share the
     * window.
     */
    public boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long elapsed = time - lastClickTime;
        if (0 <= elapsed && elapsed < 5000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }


    /**
     * 0x000b and 0x000c are 11 and 12.
     */
    public static final int SETTINGS_LOCATION_SOURCE = 0x000b;      // 位置服务回调码
    public static final int SETTINGS_APPLICATION_DETAILS = 0x000c;  // 设置权限回调码

    /**
     * One list shared through the singleton. It starts empty and is never replaced here, so what
     * one caller adds is seen by all.
     */
    public List<CityListModel.DataBean> listProvince = new ArrayList<>();

    public final static int WECHAT_LOGIN = 100223;           //微信登录操作


    public final static int REQUESTCODE_Login = 4001;         // 登录返回码
    public final static int REQUESTCODE_Register = 4002;             // 注册界面返回码
    public final static int REQUESTCODE_MesLogin = 4003;             // 验证码登录返回码
    public final static int REQUESTCODE_PwdReset = 4004;             // 密码重置返回码
    public final static int REQUESTCODE_Setting = 4005;              //设置模块回调码
    public final static int REQUESTCODE_Personal = 4006;
    public final static int REQUESTCODE_Nick_Name = 4007;
    public final static int REQUESTCODE_BIND_INVITE = 4009;
    /**
     * Same value 4009 as REQUESTCODE_BIND_INVITE and REQUESTCODE_Feedback. A switch over these
     * constants can hold only one case label for 4009, and an equality check against one matches
     * all three.
     */
    public final static int REQUESTCODE_Phone = 4009;
    public final static int REQUESTCODE_Feedback = 4009;
    public final static int REQUESTCODE_Certification = 4008;
    public final static int REQUESTCODE_Merchants_In = 4011;
    /**
     * 4011 is shared by REQUESTCODE_Merchants_In, REQUESTCODE_Upgrade_Details,
     * REQUESTCODE_Shop_Details and REQUESTCODE_Notice_Details. A result carrying 4011 cannot tell
     * by its code alone which of these screens it came from.
     */
    public final static int REQUESTCODE_Upgrade_Details = 4011;     // 升级明细界面
    public final static int REQUESTCODE_Shop_Details = 4011;     // 店铺管理

    public final static int REQUESTCODE_Withdrawal = 4025;     //提现详情界面

    public final static int REQUESTCODE_Notice_Details = 4011;

    public final static int REQUESTCODE_Address_List = 4021;
    public final static int REQUESTCODE_Address_Edit = 4022;
    public final static int REQUESTCODE_Bank_List = 4023;
    public final static int REQUESTCODE_Bank_Add = 4024;
    /**
     * Equal to REQUESTCODE_Withdrawal (4025).
     */
    public final static int REQUESTCODE_Bank_Details = 4025;

    public final static int REQUESTCODE_Shop_List = 4026;
    public final static int REQUESTCODE_Coupon_List = 4027;
    public final static int REQUESTCODE_CustomMana_List = 4028;

    /**
     * Equal to REQUESTCODE_Certification (4008).
     */
    public final static int REQUESTCODE_City_Choose = 4008;          // 城市选择

    /**
     * All five order codes here, REQUESTCODE_Buy_Result included, use 4051.
     */
    public final static int REQUESTCODE_Order_Payment = 4051;             //订单支付
    public final static int REQUESTCODE_Order_Evaluation = 4051;          //订单评价
    public final static int REQUESTCODE_Order_Details = 4051;             //订单详情
    public final static int REQUESTCODE_Order_Buy = 4051;                 //立即购买

    public final static int REQUESTCODE_Buy_Result = 4051;

    public final static int BING_DOU_PAY = 5009;                   //选择支付方式


    /**
     * Instance field on the singleton, so an order payment model stored here stays reachable
     * through getInstance() until it is overwritten.
     */
    public OrderPayBackModel orderPayModel;

/**
     ****************************************************************************************
     *
     * 网络request 操作
     *
     ****************************************************************************************
 **/

    //获取是否注册
    public final static int REQUEST_IS_REGISTER = 1001;

    //发送验证码
    public final static int REQUEST_SEND_CODE = 1002;

    //注册
    public final static int REQUEST_REGISTER = 1003;

    //登录
    public final static int REQUEST_LOGIN = 1004;

    //验证码登录
    public final static int REQUEST_LOGIN_MES = 1005;

    //头像上传
    public final static int REQUEST_EDIT_HEAD_PHOTO = 1006;

    //获取个人信息
    public final static int REQUEST_PERSONAL_GET = 1007;

    //修改昵称
    public final static int REQUEST_NICK_NAME = 1008;

    //修改密码
    public final static int REQUEST_EDIT_PWD = 1009;

    //修改手机号
    public final static int REQUEST_EDIT_PHONE = 1011;

    //绑定邀请码
    public final static int REQUEST_BIND_INVITE = 1012;

    /**
     * 1015 is used by no other constant here. Several other network codes do repeat, such as 1013
     * for the three feedback requests and 1021 for REQUEST_NOTICE_DELETE and REQUEST_BANNER_INFO.
     * Code that receives only the number cannot tell such requests apart.
     */
    public final static int REQUEST_UPDATE_CODE = 1015;

    //新增商户入驻
    public final static int REQUEST_MERCHANTS_IN = 1022;

    //添加意见与反馈
    public final static int REQUEST_ADD_FEEDBACK = 1013;

    //意见与反馈列表
    public final static int REQUEST_FEEDBACK_LIST = 1013;

    //意见与反馈详情
    public final static int REQUEST_FEEDBACK_DETAIL = 1013;

    //获取城市列表
    public final static int REQUEST_CITY_LIST = 1016;

    //爱好列表
    public final static int REQUEST_HOBBY_LIST = 1017;

    //系统通知列表
    public final static int REQUEST_NOTICE_LIST = 1020;

    //系统通知删除
    public final static int REQUEST_NOTICE_DELETE = 1021;

    //商家列表
    public final static int REQUEST_SHOP_LIST = 1026;

    //商家新增店铺
    public final static int REQUEST_SHOP_DETAILS = 1027;

    //商家新增项目
    public final static int REQUEST_SHOP_PROJECT = 1028;

    //商家评价
    public final static int REQUEST_SHOP_EVALUATE = 1029;

    //新增商家优惠券
    public final static int REQUEST_SHOP_COUPON = 1030;

    //获取优惠券
    public final static int REQUEST_ADD_COUPON = 1031;

    //领取优惠券
    public final static int REQUEST_GET_COUPON = 1032;

    //获取特色商店
    public final static int REQUEST_SPECIAL_SHOP = 1033;

    //获取家政育儿
    public final static int REQUEST_TYPE_SHOP = 1034;

    //获取任务
    public final static int REQUEST_TASK_STATUS = 1035;

    //获取签到天数
    public final static int REQUEST_SIGN_DAYS = 1036;

    //获取签到状态
    public final static int REQUEST_SIGN_STATUS = 1037;

    //获取所有分类
    public final static int REQUEST_GOODS_KINDS = 1038;

    //收藏
    public final static int REQUEST_COLLECT= 1041;

    //取消收藏
    public final static int REQUEST_COLLECTION_CANCEL = 1042;

    //获取收藏记录
    public final static int REQUEST_COLLECTION_LIST = 1043;

    //购物车列表
    public final static int REQUEST_GET_CART_LIST = 1044;
    //删除购物车
    public final static int REQUEST_CART_DELETE = 1045;

    //商家获取自雇主购买的项目
    public final static int REQUEST_CUSTOMER_NEED_PAY = 5008;

    //订单操作 首页商品列表
    public final static int REQUEST_ORDER_LIST = 10611;
    //    微信钥匙接口
    public final static int REQUEST_WXCHAT_KEYS = 10621;
    //    支付宝钥匙接口
    public final static int REQUEST_ALIPAY_KEYS = 10631;
    //    取消订单接口
    public final static int REQUEST_ORDER_CANCELS = 10631;
    //    订单详情详情
    public final static int REQUEST_ORDER_DETAILSS = 10621;

    //轮播广告
    public final static int REQUEST_BANNER_INFO = 1021;

    //获取类型列表
    public final static int REQUEST_TYPE_LIST = 1023;

    //商家推荐
    public final static int REQUEST_RECOMMEND_LIST = 1024;

    //商家广告
    public final static int REQUEST_ADV_INFO = 1022;

    //添加订单
    public final static int REQUEST_ADD_ORDER = 1023;

    //地址列表
    public final static int REQUEST_ADDRESS_LIST = 5002;

    //删除地址
    public final static int REQUEST_ADDRESS_DELETE = 5003;

    //添加地址
    public final static int REQUEST_ADDRESS_ADD = 5004;

    //编辑地址
    public final static int REQUEST_ADDRESS_EDIT = 5005;

    //用户查询商家分类
    public final static int REQUEST_CATEGORY_LIST = 5006;

    //智慧平台获取商家分类
    public final static int REQUEST_CATEGORY_SHOP = 5007;


    //银行是否存在
    public final static int REQUEST_BANK_EXIST = 1026;

    //银行列表
    public final static int REQUEST_BANK_LIST = 1025;

    //银行添加
    public final static int REQUEST_BANK_ADD = 1027;



    //银行修改
    public final static int REQUEST_BANK_EDIT = 1028;

    //银行删除
    public final static int REQUEST_BANK_DELETE = 1029;

    //银行设置默认
    public final static int REQUEST_BANK_TOP = 1030;

    //订单信息
    public final static int REQUEST_ORDER_INFO = 1024;

    //提现设置
    public final static int REQUEST_WITHDRAWAL_SETTING = 1064;

    //提现申请
    public final static int REQUEST_ORDER_REFUND = 1064;

    //余额记录
    public final static int REQUEST_BALANCE_RECORD = 1063;

    //我的积分
    public final static int REQUEST_INTEGRAL_RECORD = 1061;

    //我的积分
    public final static int REQUEST_MY_INTEGRAL = 1061;

    //我的余额
    public final static int REQUEST_MY_BALANCE = 1062;

    //我的收益
    public final static int REQUEST_MY_INCOME = 5001;

    //添加提现申请
    public final static int REQUEST_ADD_WITHDRAWAL = 1065;

    /**
     * Same value 1065 as REQUEST_ADD_WITHDRAWAL, so the two match each other wherever only the int
     * is compared.
     */
    public final static int REQUEST_ORDER_FINISH = 1065;

    //提现申请记录
    public final static int REQUEST_RECORD_WITHDRAWAL = 1066;

    /**
     * Same value 1066 as REQUEST_RECORD_WITHDRAWAL.
     */
    public final static int REQUEST_ORDER_EVALUATION = 1066;

    //订单签收
    public final static int REQUEST_ORDER_SIGN = 1067;

    //商家余额
    public final static int REQUEST_SHOP_BALANCE = 1067;

    //商家余额记录
    public final static int REQUEST_SHOP_BALANCE_RECORD = 1068;

    //商家提现操作
    public final static int REQUEST_SHOP_WITHDRAWAL = 1069;

    //商家获取提现记录
    public final static int REQUEST_SHOP_RECORD_WITHDRAWAL = 1070;

    //删除商家余额
    public final static int REQUEST_ORDER_DELETE = 1068;

    //订单物流信息
    public final static int REQUEST_ORDER_LOGISTICS = 1069;

    //订单评论列表
    public final static int REQUEST_ORDER_EVALUATION_LIST = 1071;

    //删除订单评论
    public final static int REQUEST_ORDER_EVALUATION_DELETE = 1072;

    //订单签收
    public final static int REQUEST_ORDER_RECEIVE = 1081;

    //订单拒绝
    public final static int REQUEST_ORDER_REFUSED = 1082;

    //订单拒绝(确认)
    public final static int REQUEST_ORDER_REFUND_REFUSED = 1083;

    //订单拒绝(确认)
    public final static int REQUEST_ORDER_REFUND_CONFIRM = 1084;

    //查询微信授权信息
    public final static int REQUEST_WECHAT_TOKEN = 1101;

    //查询微信信息
    public final static int REQUEST_WECHAT_INFORMATION = 1102;

    //微信登录
    public final static int REQUEST_WECHAT_LOGIN = 1103;

    //微信注册
    public final static int REQUEST_WECHAT_REGISTER = 1104;

    //支付宝授权
    public final static int REQUEST_ZHIFB_AUTH = 1105;

    //支付宝注册
    public final static int REQUEST_ZHIFB_REGISTER = 1106;

    //支付宝登录
    public final static int REQUEST_ZHIFB_LOGIN = 1107;

}
