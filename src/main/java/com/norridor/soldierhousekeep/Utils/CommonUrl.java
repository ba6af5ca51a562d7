/*
 * Holds the relative paths of the app's server API as public static String fields, one per request
 * type, grouped by feature: account, shop, cart, community, orders, wallet. The values carry no
 * scheme or host, so each must be combined with a base address before use. Several fields point at
 * the same handler, so editing one field leaves the others unchanged. For example,
 * YX_UserManagementAjax.ashx serves login, phone check, user info and registration, and
 * YX_TopicManagementAjax.ashx serves four topic operations. The fields are not final, so any class
 * may reassign them at runtime, and every later reader then sees the new value.
 */
package com.norridor.soldierhousekeep.Utils;

/**
 *  接口地址管理
 */

public class CommonUrl  {

    //用户登陆手机号
    public static String requestLoginMesUrl = "yunxing/YX_UserManagementAjax.ashx";

    //手机号检验是否存在
    public static String requestPhoneHasExist = "yunxing/YX_UserManagementAjax.ashx";

    //登录密码修改
    public static String requestEditPasswordUrl = "User/EditPassword.ashx";

    //用户获取个人信息
    public static String requestGetUserInformationUrl = "yunxing/YX_UserManagementAjax.ashx";

    //更换头像
    public static String editAvatarUrl = "AppAjax/UploadOpHeadImgAjax.ashx";

    //修改昵称
    public static String requestEditRealNameUrl = "AppAjax/ModifyOpUserInfoAjax.ashx";

    //修改手机号码
    public static String changeAccountPhoneUrl = "User/EditAccount.ashx";

    //用户注册信息
    public static String requestRegisterInfoUrl = "yunxing/YX_UserManagementAjax.ashx";

    //用户实名认证
    public static String saveUserAuthenticationUrl = "yunxing/YX_UserAuthentication.ashx";

    //微信快速注册
    public static String requestWxQuickRegisterUrl = "yunxing/YX_WxQuickRegisterAjax.ashx";

    //微信快速登录
    public static String requestWxQuickLoginUrl = "AppAjax/WxQuickLoginAjax.ashx";

    //获取微信登录/绑定信息
    public static String requestWeChatLoginInfoUrl = "AppAjax/WxQuickLoginByUnionIdAjax.ashx";

    //支付宝快速注册
    public static String requestZhfbQuickRegisterUrl = "yunxing/YX_AlipayUserRegisterAjax.ashx";

    //支付宝快速登录
    public static String requestZhfbQuickLoginUrl = "yunxing/YX_AlipayUserAuthorizeAjax.ashx";

    //申请支付宝账号
    public static String requestZhfbAuthUrl = "yunxing/YX_JoinAlipayUserAuthInfoAjax.ashx";

    //获取发送验证码信息
    public static String requestSendMsgCodeInfoUrl = "AppAjax/SendMobileVerifyCodeAjax.ashx";

    //微信信息获取
    public static String requestWeiXinInfoUrl = "AppAjax/OrderWxPay.ashx";

    //支付宝信息获取
    public static String requestZhiFuBaoInfoUrl = "AppAjax/OrderYuEPay.ashx";

    //获取地区列表
    public static String requestGetAreaListUrl = "AppAjax/GetAreaListAjax.ashx";

    //* 用户优惠券信息
    public static String requestUserCouponListUrl = "yunxing/GetUserCouponInfoByUserId.ashx";

    //获取登录设备ID
    public static String requestGetLoginMacIdUrl = "User/GetLoginMacId.ashx";

    //更新安卓版本信息
    public static String updateAndroidVersionCodeUrl = "AppApk/GetNewAndriod.ashx";

    /**
     * Product parameters for one product id; the product's web detail page is
     * getShopCaiPinDetailWeb, whose value ends with '=' so the id can follow it directly.
     */
    public static String requestGetGoodsKindsUrl = "AppAjax/GetProductSkuListAjax.ashx";//根据商品ID获取商品参数信息
    public static String requestShopRecommendListUrl = "AppAjax/GetRecommendShopListAjax.ashx";//获取班组推荐列表
    public static String requestShopSpecilCategoryUrl = "AppAjax/GetRecommendProductByShopId.ashx";//根据班组ID获取班组推荐服务（商品）列表
    /**
     * Public recommended products, as opposed to the per-team list on the line above, which is
     * keyed by a team id.
     */
    public static String requestGetProjectListUrl = "AppAjax/GetRecommendProductListAjax.ashx";//获取公共推荐商品列表（服务/班组列表）
    /**
     * Uses the yunxing/ folder like most social and coupon handlers, while the recommendation
     * paths above use AppAjax/.
     */
    public static String requestUploadShareImageUrl = "yunxing/YX_WechatShareAjax.ashx";//上传分享图片信息
    /**
     * A different handler claims a coupon by coupon id further down (requestReceiveCouponUrl); the
     * two are separate server endpoints.
     */
    public static String requestGetShopCouponUrl = "yunxing/ReceiveStoreGeneralCoupon.ashx";//领取商店通用优惠券
    public static String requestGetShopDetailUrl = "AppAjax/GetShopInfoByKeyId.ashx";//根据商店ID获取商店详情
    /**
     * Shop lists come from three handlers: this general list, the per-category list with coupons
     * two lines down, and getShopListByCategoryAjaxUrl further below.
     */
    public static String requestSpecifyShopListUrl = "yunxing/GetMultipleMerchantAjax.ashx";//获取商家信息列表
    public static String requestSpecifyShopCouponListUrl = "yunxing/GetSysCouponInfoListByShopId.ashx";//根据商店获取商家优惠券列表（id决定专属通用）
    public static String requestTypeShopListUrl = "yunxing/GetHaveCouponShopInfoByClassifyId.ashx";//根据一级列模获取该列模下有优惠券的商家列表
    /**
     * The cart flow spans this and the next five fields: list, delete by id, create pay order,
     * coupons usable at checkout, then WeChat or Alipay payment.
     */
    public static String requestCartListUrl = "yunxing/GetShoppingCartList.ashx";//获取购物车列表
    public static String requestCartDeleteUrl = "yunxing/RemoveShopCartById.ashx";//根据id删除购物车商品
    public static String requestCartOrderUrl = "yunxing/CreatePayOrderInfo.ashx";//新生成订单列表（支付列表）
    public static String requestCartCouponListUrl = "yunxing/GetStoreUsedCouponInfo.ashx";//根据商品获取可使用优惠券列表（订单下单时用）
    /**
     * The two cart payment paths are the only values under the Ashx/ folder.
     */
    public static String requestCartWxPayUrl = "Ashx/ShopCartWxPay.ashx";//购物车商品微信支付
    public static String requestCartAlipayUrl = "Ashx/ShopCartAlipay.ashx";//购物车商品支付宝支付
    /**
     * Merchant feedback set: append, shop list to choose from, list by user id and detail by id; a
     * separate message-board feedback set uses AppAjax/ handlers further down.
     */
    public static String requestAddShopFeedUrl = "yunxing/YX_AppendNewMerchantFeedBack.ashx";//新增公共商家意见反馈
    public static String requestFeedShopListUrl = "yunxing/YX_GetFeedBackMerchantList.ashx";//获取意见反馈商家列表
    public static String requestFeedbackListUrl = "yunxing/YX_GetMerchantFeedBackListByUserId.ashx";//根据用户ID获取公共商家意见反馈列表
    public static String requestFeedbackDetailUrl = "yunxing/YX_GetMerchantFeedBackDetailsInfoById.ashx";//根据id获取商家意见反馈详情
    /**
     * Score fields: total, consumption details and coupon-exchange history, all under yunxing/.
     */
    public static String requestUserTotalScoreUrl = "yunxing/GetUserTotalScore.ashx";//获取用户总积分
    public static String requestIntegralRecordUrl = "yunxing/GetUserScoreDetailsByUserId.ashx";//根据用户ID获取积分消费详情列表
    public static String requestExchangeCouponRecordUrl = "yunxing/GetUserExchangeCouponList.ashx";//获取用户积分兑换优惠券记录
    /**
     * A static page rather than an .ashx handler, with no folder, like the score rule page and the
     * agreement pages below.
     */
    public static String requestSignInRewardUrl = "SignInRewardInfo.html";//签到说明
    /**
     * Sign-in days and the sign-in action use two separate handlers; the reward explanation is the
     * page above.
     */
    public static String requestUserSignInDaysUrl = "yunxing/YX_GetUserSignInDaysByUserId.ashx";//根据用户id获取用户签到天数
    public static String requestUserSignInUrl = "yunxing/YX_AppendUserSignInAjax.ashx";//用户签到
    public static String requestScoreRuleUrl = "ScoreRuleInfo.html";//积分规则
    /**
     * Address operations are split: add, list and delete here, and modify as requestEditAddressUrl
     * near the end; all four use AppAjax/.
     */
    public static String requestAddAddressUrl = "AppAjax/AppendUserReceiveAddressAjax.ashx";//用户地址信息新增
    public static String getAddressListUrl = "AppAjax/GetUserReceiveAddressListAjax.ashx";//获取用户地址信息列表
    public static String requestDeleteAddressUrl = "AppAjax/RemoveUserReceiveAddressInfoAjax.ashx";//删除用户地址
    /**
     * Starts with a slash and ends with '?', unlike the folder-relative paths, so its query string
     * is written straight after it.
     */
    public static String requestInviteGeRenUrl = "/Reg/Reg?";//个人邀请好友
    /**
     * Also slash-prefixed; a static page for in-app invitations, separate from the personal
     * registration link above.
     */
    public static String requestShareInviteUrl = "/yaoqinghaoyou/index.html";//app邀请好友

    /**
     * The three agreement pages are bare file names, with no folder and no leading slash.
     */
    public static String requestPrivacyUrl = "yinsi.html";//隐私协议
    public static String requestUserAgreementUrl = "yonghuxieyi.html";//用户协议
    public static String requestShopAgreementUrl = "shanghuxieyi.html";//商户协议
    /**
     * Notice list, delete by id and mark-all-read use three separate yunxing/ handlers; a notice's
     * detail page is noticeWebDetailUrl, which ends with '?' for its query.
     */
    public static String requestNoticeListUrl = "yunxing/YX_SysInfoManagementAjax.ashx";//获取公共系统消息通知列表
    public static String requestDeleteNoticeUrl = "yunxing/YX_SysInfoDeletedAjax.ashx";//根据id删除系统消息 YX_SysInfoDeletedAjax
    public static String requestReadAllNoticeListUrl = "yunxing/YX_SysInfoReadAllAjax.ashx";//根据用户id将所有消息标记为已读YX_SysInfoReadAllAjax
    /**
     * Welfare-center pair of task status and carousel images; coupons there are claimed through
     * the next field.
     */
    public static String requestGetTaskStatusUrl = "yunxing/GetTastStatusInfoAjax.ashx";//用户任务状态获取
    public static String requestWelfareCenterLunBoUrl = "yunxing/GetWelfareCenterLunBoTuAjax.ashx";//福利中心轮播图获取
    /**
     * Claims by coupon id, unlike the shop-wide general coupon claim in requestGetShopCouponUrl.
     */
    public static String requestReceiveCouponUrl = "yunxing/ReceiveCouponOfUser.ashx";//根据优惠券id领取优惠券

    //* 获取首页列表分类数据
    public static String getHomeTypeListUrl = "AppAjax/GetFirstLayerOfProduct.ashx";
    //* 获取首页列表banner数据
    public static String getHomeBannerUrl = "AppAjax/GetIndexLunBoTuAjax.ashx";
    //* 获取要闻轮播图数据
    public static String getNewsBannerUrl = "AppAjax/GetNewLunBoTuAjax.ashx";
    //* 获取要闻内容数据
    public static String getNewsDateUrl = "AppAjax/GetAllNewListAjax.ashx";


    //* 获取第一层 商品展示分类列表
    public static String getProductCategoryListAjaxUrl = "AppAjax/GetProductCategoryListAjax.ashx";
    //* 获取第一层产品列表信息（商品类）
    public static String getProductInfoListByFirstLayerUrl = "AppAjax/GetProductInfoListByFirstLayer.ashx";
    //* 根据分类获取商家列表
    public static String getShopListByCategoryAjaxUrl =  "AppAjax/GetShopListByCategoryAjax.ashx";
    //* 根据分类ID获取商品列表
    public static String getProductInfoListByCategoryIdUrl =  "AppAjax/GetProductInfoListByCategoryId.ashx";
    //* 商品详情web页面
    public static String getShopCaiPinDetailWeb = "/App_Web/product.html?productid=";
    //* 系统消息详情web页面
    public static String noticeWebDetailUrl = "Views/SysInfoDetail.html?";
    //* 根据商家ID获取商品列表
    public static String reqeustShopAllFoodCategoryUrl =  "AppAjax/GetProductListByShopIdAjax.ashx";
    //* 根据关键字搜索商品
    public static String searchShopDataUrl = "AppAjax/GetProductInfoListByKeyword.ashx";


    //* 获取圈子轮播图
    public static String getFriendsBannerUrl = "yunxing/YX_MomentsCarouselAjax.ashx";
    //* 获取圈子广告位
    public static String getFriendsAdvUrl = "yunxing/YX_MomentsAdvertisingSpaceAjax.ashx";
    //* 圈子界面分区
    public static String getFriendsTypeListUrl = "yunxing/YX_MomentsManagementAjax.ashx";

    //* 获取主题列表信息
    public static String requestThemeRecommendListUrl = "yunxing/YX_TopicManagementAjax.ashx";
    //* 获取分类主题列表
    public static String requestCategoryThemeListUrl = "yunxing/YX_TopicManagementAjax.ashx";
    //* 蚕友圈主题公共发布
    public static String postPublicThemeUrl = "yunxing/YX_TopicManagementAjax.ashx";
    //* 主题详情
    public static String requestThemeDetailUrl = "yunxing/YX_TopicManagementAjax.ashx";
    //* 主题评论
    public static String themeCommentContentUrl = "yunxing/YX_TopicDiscussManagementAjax.ashx";
    //* 主题点赞 YX_TopicThumbsUpManagementAjax
    public static String themeStartUrl = "yunxing/YX_TopicThumbsUpManagementAjax.ashx";
    //* 主题取消点赞
    public static String themeCancelStartUrl = "yunxing/YX_TopicThumbsUpManagementAjax.ashx";


    //* 获取动态列表信息
    public static String requestCategoryDynammicListUrl = "yunxing/YX_TrendsManagement.ashx";
    //* 蚕友动态公共发布
    public static String postPublicDynamicUrl = "yunxing/YX_TrendsManagement.ashx";
    //* 主题动态详情
    public static String requestDynamicDetailUrl = "yunxing/YX_TrendsManagement.ashx";
    //* 动态评论
    public static String dynamicCommentContentUrl = "yunxing/YX_TrendsDiscussManagementAjax.ashx";
    //* 动态点赞YX_TrendsThumbsUpManagementAjax
    public static String dynamicStartUrl = "yunxing/YX_TrendsThumbsUpManagementAjax.ashx";
    //* 动态取消点赞
    public static String dynamicCancelStartUrl = "yunxing/YX_TrendsThumbsUpManagementAjax.ashx";


    //* 获取兴趣列表
    public static String requestInterestListUrl = "yunxing/YX_InterestManagementAjax.ashx";
    //* 收藏状态验证
    public static String requestCollectionUrl = "yunxing/YX_StoreCollectManagementAjax.ashx";
    //* 收藏商家
    public static String requestMyCollectShopUrl = "yunxing/YX_StoreCollectManagementAjax.ashx";
    //* 取消收藏// YX_StoreCollectManagementAjax
    public static String requestCollectionCancelUrl = "yunxing/YX_StoreCollectManagementAjax.ashx";
    //* 删除收藏
    public static String requestCollectionDeleteUrl = "yunxing/YX_StoreCollectManagementAjax.ashx";


    //* 提交新订单信息
    public static String postUserShopFoodInfoUrl = "AppAjax/AppendNewOrderInfoAjax.ashx";


    //* 获取意见反馈列表 GetMessageBoardListAjax
    public static String requestFeedListUrl = "AppAjax/GetMessageBoardListAjax.ashx";
    //* 获取意见反馈详情 GetMessageBoardInfoAjax
    public static String requestFeedDetailUrl = "AppAjax/GetMessageBoardInfoAjax.ashx";
    //* 提交意见反馈 AppendMessageBoardAjax
    public static String postFeedDetailUrl = "AppAjax/AppendMessageBoardAjax.ashx";


    //* 商品评价列表信息
    public static String requestOrderFoodsListUrl = "yunxing/YX_AppraiseManagementAjax.ashx";
    //* 订单商品评价提交信息
    public static String requestOrderEvaluationUrl = "yunxing/YX_AppraiseManagementAjax.ashx";
    //* 订单商品评论数据提交
    public static String commentOrderFoodDetailUrl =  "yunxing/YX_AppraiseManagementAjax.ashx";
    //* 商品评论列表
    public static String commentFoodEvaluationListUrl =  "yunxing/YX_AppraiseManagementAjax.ashx";


    //* 获取订单列表信息 GetOrderListByUserId
    public static String getOrderListUrl = "AppAjax/GetOrderListByUserId.ashx";
    //* 获取订单详情信息 GetOrderDetailsInfoByKeyId
    public static String getOrderDetailsUrl = "AppAjax/GetOrderDetailsInfoByKeyId.ashx";
    //* 订单取消信息 CancelOrderInfoByKeyId
    public static String requestOrderCancelUrl = "AppAjax/CancelOrderInfoByKeyId.ashx";
    //* 订单删除信息 DeleteOrderInfoBykeyId
    public static String requestOrderDeleteUrl = "AppAjax/DeleteOrderInfoBykeyId.ashx";
    //* 订单签收信息 ConfirmOrderInfoBykeyId
    public static String requestOrderSignUrl = "AppAjax/ConfirmOrderInfoBykeyId.ashx";


    //*  提现记录
    public static String requestWithdrawalRecordUrl = "User/GetUserApplyHistroyList.ashx";
    //*  收益记录   GetUserOrderRevnueList
    public static String requestProfitsRecordUrl = "User/GetUserOrderRevnueList.ashx";
    //*  我的收入
    public static String requestMyIncomeUrl = "AppAjax/GetOpBDouSaleInfo.ashx";
    //*  可提现金额
    public static String requestGetBalanceUrl = "GetMyYuE.ashx";
    //*  银行卡列表
    public static String getBankCardsListUrl = "User/GetBankList.ashx";
    //*  银行卡新增
    public static String requestAddBankCardUrl = "User/AddBank.ashx";
    //*  查询自己是否已经绑定资料
    public static String requestIsExistBankCardUrl = "User/IsExistCustomerBankCard.ashx";
    //*  银行卡修改
    public static String requestEditBankCardUrl = "User/EditBank.ashx";
    //*  银行卡设置默认
    public static String requestEditBankDefaultUrl = "User/DoDefaultBank.ashx";
    //*  银行卡删除
    public static String requestDeleteBankcardUrl = "User/DelBank.ashx";

    //*  获取提现设置
    public static String requestWithdrawalSettingUrl = "GetTXSetting.ashx";
    //*  添加用户提现信息
    public static String requestAddWithdrawalUrl = "User/AddUserTixian.ashx";
    //*  获取商家余额
    public static String requestGetShopBalanceUrl = "Shop/GetShopBalanceEntity.ashx";
    //*  获取商家信息
    public static String requestGetShopInformationUrl = "Shop/GetShopCenterEntity.ashx";
    //*  商家提现信息添加
    public static String requestShopAddWithdrawalUrl = "Shop/AddShopTixian.ashx";
    //* 商家提现记录
    public static String requestShopWithdrawalRecordUrl = "Shop/GetShopApplyHistroyList.ashx";
    //* 商家收益记录
    public static String requestShopDealRecordUrl = "Shop/GetShopOrderRevnueList.ashx";


    //* 收货地址修改ModifyUserReceiveAddressAjax
    public static String requestEditAddressUrl = "AppAjax/ModifyUserReceiveAddressAjax.ashx";
    //* 客户已付款信息
    public static String requestCustomerNeedPayUrl = "AppAjax/GetUserProductPayInfoAjax.ashx";
    //定位选择
    public static String requestGetQuListUrl = "GetQuList.ashx";
}
