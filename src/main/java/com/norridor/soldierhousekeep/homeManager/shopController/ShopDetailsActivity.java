/*
 * Shows one shop's details. initView reads the shop id from the launching intent and posts request
 * 1027. When the reply succeeds, it fills the text views, the image banner and a one-tab product
 * pager, and it adds an AMap view centred on the shop if the reply carries coordinates. Button
 * clicks are throttled by MlmmApp.isCanClick and routed through onClick, and granted() uses
 * permissionsType to choose between calling the shop and locating the user. The shop point lives
 * in point_end, which the camera, the marker and navigation all read.
 */
package com.norridor.soldierhousekeep.homeManager.shopController;

import android.content.Intent;
import android.graphics.Outline;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.androidkun.xtablayout.XTabLayout;
import com.example.amapservice.LocationUtils;
import com.example.amapservice.utils.MapContainer;
import com.example.amapservice.utils.MapUtil;
import com.norridor.banner.Banner;
import com.norridor.banner.indicator.CircleIndicator;
import com.norridor.banner.listener.OnBannerListener;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;
import com.norridor.huibase.Utils.JsonMananger;
import com.norridor.huibase.Utils.MyScrollView;
import com.norridor.huibase.Utils.PhoneUtils;
import com.norridor.huibase.Utils.ViewPagerForScrollView;
import com.norridor.soldierhousekeep.BaseViewManager.BaseActivity;
import com.norridor.soldierhousekeep.R;
import com.norridor.soldierhousekeep.Utils.CommonCode;
import com.norridor.soldierhousekeep.Utils.CommonUrl;
import com.norridor.soldierhousekeep.Utils.MyBanner.ImageAdapter;
import com.norridor.soldierhousekeep.Utils.MyBanner.MyBannerBean;
import com.norridor.soldierhousekeep.Utils.StarBar;
import com.norridor.soldierhousekeep.Utils.TabUtils.FragmentInfo;
import com.norridor.soldierhousekeep.Utils.TabUtils.TablayoutAdapter;
import com.norridor.soldierhousekeep.Utils.ToastUtils;
import com.norridor.soldierhousekeep.homeManager.controller.WebContentActivity;
import com.norridor.soldierhousekeep.homeManager.model.MyShopBean;
import com.norridor.soldierhousekeep.homeManager.model.ShopDetailsModel;
import com.norridor.soldierhousekeep.mainManager.controller.MlmmApp;
import com.norridor.soldierhousekeep.mineManager.welfareManager.ShopCouponActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 店铺详情
 */

@ContentView(R.layout.activity_shop_details)
public class ShopDetailsActivity extends BaseActivity implements View.OnClickListener {

    /* Banner 页面轮播图广告*/
    @ViewInject(R.id.banner_shop)
    private Banner banner_shop;
    @ViewInject(R.id.tvShopD_name)
    private TextView tvShopD_name;
    @ViewInject(R.id.starBar_shop)
    private StarBar starBar_shop;
    @ViewInject(R.id.tvShopD_score)
    private TextView tvShopD_score;
    @ViewInject(R.id.tvShopD_evaluate_num)
    private TextView tvShopD_evaluate_num;
    @ViewInject(R.id.shop_collect_img)
    private ImageView shop_collect_img;
    @ViewInject(R.id.tvShopD_address)
    private TextView tvShopD_address;
    @ViewInject(R.id.ivShopD_call)
    private ImageView ivShopD_call;
    @ViewInject(R.id.tvShopD_time)
    private TextView tvShopD_time;
    @ViewInject(R.id.tvShopD_content)
    private TextView tvShopD_content;
    @ViewInject(R.id.ivShopD_vr)
    private ImageView ivShopD_vr;
    @ViewInject(R.id.ivShopD_vr_top)
    private ImageView ivShopD_vr_top;
    @ViewInject(R.id.select_shop_foods)
    private TextView select_shop_foods;
    @ViewInject(R.id.scrollView)
    private MyScrollView scrollView;
    @ViewInject(R.id.llShopD_top)
    private LinearLayout llShopD_top;
    @ViewInject(R.id.llShopD_map)
    private LinearLayout llShopD_map;
    @ViewInject(R.id.llShopD_navigation)
    private LinearLayout llShopD_navigation;
    @ViewInject(R.id.llShopD_tab)
    private LinearLayout llShopD_tab;
    @ViewInject(R.id.llShopD_tab_parent)
    private LinearLayout tabParent;
    @ViewInject(R.id.llShopD_tab_parent_inside)
    private LinearLayout tabParentInside;
    @ViewInject(R.id.tab_shop)
    private XTabLayout tab_layout;
    @ViewInject(R.id.vp_shop_tab)
    private ViewPagerForScrollView view_pager;
    @ViewInject(R.id.flShopD_main)
    private FrameLayout flShopD_main;
    @ViewInject(R.id.container_shop)//地图容器
    private MapContainer container_shop;

    /**
     * Filled from the reply's carousel list with the server base prefixed to each path; entries
     * are only ever added, so a second successful load appends to the first.
     */
    private List<MyBannerBean> listBannerTop = new ArrayList<>();
    /**
     * A single title, so the pager always has exactly one tab.
     */
    private String[] tittle = {"特色商品"};
    /**
     * Built lazily by getItemList and reused by later calls.
     */
    private List<FragmentInfo> fragmentInfos = new ArrayList<>();

    /**
     * Sent as keyid in the request and passed on to the coupon screen and the shop bean; it is
     * null if the intent carried no "ShopId" extra.
     */
    private String shopId = "";
    /**
     * Stays null until a successful reply has been parsed; the product fragment and the
     * goods-selection screen both receive this reference.
     */
    private MyShopBean shopBean;

    /**
     * Stays empty unless the reply has a phone number; the call button is only made visible in
     * that case.
     */
    private String shopCall = "";
    /**
     * While this is empty, gotoVRdetail shows a toast instead of opening a page.
     */
    private String shopVRadd = "";

    private boolean isCollected = false;

    /**
     * Height of the top block, used as the scroll threshold for pinning the tab bar; it is 0 until
     * the window first gains focus.
     */
    private int topHeight;

    // 高德地图相关
    private MapView mMapView = null;
    private AMap aMap;
    /**
     * Latitude is at index 0 and longitude at index 1; the initial pair is used until a reply
     * supplies coordinates.
     */
    private static double[] point_end = {35.955679, 120.192861};

    @Override
    public void initView(String title) {
        // The incoming title is ignored, and the base class always receives the fixed shop-details
        // title.
        super.initView("店铺详情");
        shopId = getIntent().getStringExtra("ShopId");

        // Only starts the request; the views are filled later when the reply arrives.
        onLoadDataRefresh();

        initViewListener();
    }

    /**
     * Filled from the POI name of the located position and passed to navigation as the start
     * label.
     */
    private String start_name = "";
    /**
     * Set to the shop's address from the reply and used as the navigation destination label.
     */
    private String end_name = "";
    /*滚动超过顶部区域时将标签栏移到外层吸顶显示*/
    private void initScrollView() {
        scrollView.setScrollChangeListener(new MyScrollView.ScrollChangedListener() {
            @Override
            public void onScrollChangedListener(int l, int t, int oldl, int oldt) {
                // Example: with topHeight 600, a scroll to t=650 moves the tab bar into the outer
                // parent so it stays pinned, and a scroll back to t=500 returns it to the inner
                // parent.
                if (t >= topHeight) {
                    // The parent checks make repeated scroll callbacks do nothing, and the view
                    // must leave its old parent before addView or Android throws
                    // IllegalStateException.
                    if (llShopD_tab.getParent() != tabParent) {
                        tabParentInside.removeView(llShopD_tab);
                        tabParent.addView(llShopD_tab);
                    }
                } else {
                    if (llShopD_tab.getParent() != tabParentInside) {
                        tabParent.removeView(llShopD_tab);
                        tabParentInside.addView(llShopD_tab);
                    }
                }
            }
        });
    }

    private void initViewPager() {

        // getItemList builds the fragment with the current shopBean, so this must run after
        // shopDetailInfoToBean has assigned it, as it does.
        view_pager.setAdapter(new TablayoutAdapter(getSupportFragmentManager(), getItemList()));
        tab_layout.setupWithViewPager(view_pager);
        tab_layout.setTabMode(XTabLayout.MODE_FIXED);
        view_pager.setCurrentItem(0);
        tab_layout.setOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                int index = tab.getPosition();
                view_pager.resetHeight(index);
                view_pager.setCurrentItem(index);
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {

            }
        });
    }

    public List<FragmentInfo> getItemList() {

        // Only the first call creates the fragment, so later calls return the same list and the
        // fragment keeps the shopBean it was first given.
        if (fragmentInfos.size() == 0) {
            fragmentInfos.add(new FragmentInfo(tittle[0], new FragmentProjectList(0, shopBean, view_pager)));
        }

        return fragmentInfos;
    }

    private void initViewListener() {
        // tv_top_right comes from BaseActivity; it is hidden once a shop loads.
        tv_top_right.setOnClickListener(this);
        ivShopD_vr_top.setOnClickListener(this);
        shop_collect_img.setOnClickListener(this);
        ivShopD_call.setOnClickListener(this);
        ivShopD_vr.setOnClickListener(this);
        llShopD_navigation.setOnClickListener(this);
        select_shop_foods.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One throttle check guards every button handled below.
        if (!MlmmApp.isCanClick()) {
            ToastUtils.showAnimToast("请勿频繁操作");
            return;
        }
        switch (v.getId()) {
            case R.id.tv_top_right:
                Intent intentShop = new Intent(mContext, ShopCouponActivity.class);
                intentShop.putExtra("TypeFrom", 0);
                intentShop.putExtra("TypeCoupon", 1);
                intentShop.putExtra("ShopId", shopId);
                startActivityForResult(intentShop, CommonCode.REQUESTCODE_Coupon_List);
                break;
            case R.id.ivShopD_call:
                permissionsType = "phone";
                // Below API 23 there are no runtime permissions, so the call is placed at once; on
                // newer systems the call happens in granted().
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(mContext, permissionsPhone);
                } else {
                    callShop();
                }
                break;
            //VR浏览
            case R.id.ivShopD_vr:
                gotoVRdetail();
                break;
            case R.id.ivShopD_vr_top:
                gotoVRdetail();
                break;
            case R.id.llShopD_navigation:
                // Set before initGPS so that a later granted() takes the location branch.
                permissionsType = "location";
                initGPS();
                break;
            case R.id.select_shop_foods://选择商品
                Intent intent = new Intent(this, ShopFoodCategorySActivity.class);
                // shopBean is null if the shop reply has not been parsed yet.
                intent.putExtra("STOREINFO", shopBean);
                startActivity(intent);
                break;
        }
    }

    private void gotoVRdetail() {
        // shopVRadd starts as an empty string rather than null, so equals can be called on it
        // directly.
        if (shopVRadd.equals("")) {
            com.norridor.huibase.Utils.DialogToast.T.showAnimToast(mContext, "暂无VR场景");
        } else {
            Intent intent = new Intent(mContext, WebContentActivity.class);
            intent.putExtra("Tittle", "店铺详情");
            intent.putExtra("WebUrl", shopVRadd);
            startActivity(intent);
        }
    }

    // 动态申请权限
    private String[] permissionsPhone = {"android.permission.CALL_PHONE"};
    /**
     * granted() dispatches on this value; denied() does nothing for either type.
     */
    private String permissionsType = "location";
    @Override
    public void granted() {
        if (permissionsType.equals("phone")) {
            callShop();
        } else if (permissionsType.equals("location")) {
            getLocationCity();
        }
    }

    @Override
    public void denied() {
    }

    private void callShop() {
        // Uses shopCall, which is empty if the reply had no number.
        PhoneUtils.makePhoneCall(ShopDetailsActivity.this, shopCall, 1);
    }

    private void getLocationCity() {
        // The dialog cannot be cancelled, so it stays up until getData or getFailed dismisses it.
        dialog.setTitleText("正在获取位置信息..");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        LocationUtils.start(mContext, new LocationUtils.onLocationListener() {
            @Override
            public void getData(AMapLocation aMapLocation) {
                dialog.dismiss();
                double longitude = aMapLocation.getLongitude();
                double latitude = aMapLocation.getLatitude();
                start_name = aMapLocation.getPoiName();
                // Navigation runs from the located position to point_end through the AMap client;
                // if the client is missing, a dialog asks the user to install it.
                if (MapUtil.isGdMapInstalled()) {
                    //开始导航
                    MapUtil.openGaoDeNavi(mContext, latitude, longitude, start_name, point_end[0], point_end[1], end_name);
                    return;
                }
                showOneDialog("请先安装高德地图客户端");
            }

            @Override
            public void getFailed() {
                dialog.dismiss();
            }
        });
    }

    private void initMapView() {
        mMapView = findViewById(R.id.mvShopD_map);
        // The MapView has to receive onCreate before getMap returns a usable map.
        mMapView.onCreate(mSavedInstanceState);
        // aMap is kept if already set, but mMapView is looked up again and receives onCreate on
        // every call.
        if (aMap == null) {
            aMap = mMapView.getMap();
        }

        //mapContainer为地图的容器
        container_shop.setScrollView(scrollView);
        // The AMap CameraPosition arguments are target, zoom 15, tilt 0 and bearing 30.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(
                new CameraPosition(new LatLng(point_end[0], point_end[1]), 15, 0, 30));
        aMap.moveCamera(cameraUpdate);
        drawMarkers(); // 添加图钉，
    }

    /** 在地图上添加marker */
    public void drawMarkers() {
        // The marker can be dragged, but dragging does not change point_end, so navigation still
        // uses the reply's point.
        MarkerOptions markerOptions = new MarkerOptions()
                .position(new LatLng(point_end[0], point_end[1]))
                .draggable(true);
        Marker marker = aMap.addMarker(markerOptions);
        marker.showInfoWindow();// 设置默认显示一个InfoWinfow
    }

    /**
     * 请求商家Api
     */
    private void requestShopDetailsDataApi() {
        // keyid is wrapped into the common "data" parameter, and request code 1027 links this call
        // to doInBackground and onSuccess.
        HashMap<String, String> map = new HashMap<>();
        map.put("keyid", shopId);

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(1027, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        switch (requestCode) {
            case 1027://获取商家信息
                // Posts the requestMap built in requestShopDetailsDataApi to the shop-detail URL.
                action.requestTunaiCardPostHttpData(asyncResult, requestMap, CommonUrl.requestGetShopDetailUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object object) {
        switch (requestCode) {
            case 1027://获取商家信息
                getShopDetailInfo(object.toString());
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object object) {
        // Closes the loading dialog shown in onLoadDataRefresh, whatever request failed.
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /**
     * 获取商家信息
     */
    public void getShopDetailInfo(String jsonData) {
        dialog.dismiss();
        try {
            if (TextUtils.isEmpty(jsonData)) {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                return;
            }
            ShopDetailsModel model = JsonMananger.jsonToBean(jsonData, ShopDetailsModel.class);
            if (model != null) {
                // A result is shown only when state is 1 and the array has at least one entry, and
                // only the first entry is used.
                if (model.getState() == 1 && model.getArray().size() > 0) {
                    ShopDetailsModel.ArrayDTO arrayDTO = model.getArray().get(0);
                    //轮播图
                    for (ShopDetailsModel.ArrayDTO.CarouselListDTO img : arrayDTO.getCarouselList()) {
                        listBannerTop.add(new MyBannerBean(BaseHuiApp.APP_SERVER_SUO_URL + img.getF_filepath(), "", 1));
                    }
                    // The banner is set up only when at least one image arrived.
                    if (listBannerTop.size() > 0) {
                        initBannerViews();
                    }

                    tvShopD_name.setText(arrayDTO.getShopname());
                    tvShopD_address.setText("地址：" + arrayDTO.getDetailinfo());
                    tvShopD_content.setText("简介：" + arrayDTO.getShopinfo());
                    tvShopD_time.setText("营业时间：" + arrayDTO.getBegintime() + "至" + arrayDTO.getEndtime());

                    // Builds shopBean, then the scroll listener and the pager, so the product tab
                    // exists only after a successful reply.
                    shopDetailInfoToBean(arrayDTO);

                    if (!TextUtils.isEmpty(arrayDTO.getShopopphone())) {
                        shopCall = arrayDTO.getShopopphone();
                        ivShopD_call.setVisibility(View.VISIBLE);
                    }

                    end_name = arrayDTO.getDetailinfo();
                    // The server's locationx is longitude and goes to index 1, and locationy is
                    // latitude and goes to index 0. A shop without them shows no map and no
                    // navigation, which would otherwise lead to an earlier shop's point_end.
                    if (!TextUtils.isEmpty(arrayDTO.getLocationx())
                            && !TextUtils.isEmpty(arrayDTO.getLocationy())) {
                        // Example: locationx "120.5" and locationy "36.1" give point_end = {36.1,
                        // 120.5}.
                        point_end[1] = Double.valueOf(arrayDTO.getLocationx());
                        point_end[0] = Double.valueOf(arrayDTO.getLocationy());
                        // Runs after point_end is updated, so the camera and marker use the shop's
                        // point.
                        initMapView();


                        llShopD_map.setVisibility(View.VISIBLE);
                    } else {
                        llShopD_navigation.setVisibility(View.GONE);
                    }
                    // The VR and coupon entries are hidden for every loaded shop.
                    ivShopD_vr_top.setVisibility(View.GONE);
                    ivShopD_vr.setVisibility(View.GONE);
                    tv_top_right.setVisibility(View.GONE);


                } else {
                    ToastUtils.showAnimErrorToast("数据请求异常");
                }

            } else {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            // A parse failure reported as HttpException ends here with a toast, and the views stay
            // empty.
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    public void shopDetailInfoToBean(ShopDetailsModel.ArrayDTO arrayDTO) {
        // Each call replaces the bean; the fragment built earlier keeps the old reference.
        shopBean = new MyShopBean();
        shopBean.setShopId(shopId);
        shopBean.setShopImg(arrayDTO.getShopimg());
        shopBean.setShopName(arrayDTO.getShopopname());
        // The description is a fixed text, not taken from the reply.
        shopBean.setShopDescription("兵管家易货平台");
        shopBean.setShopAddress(arrayDTO.getShopinfo());

        // Called after the bean is set, because the pager's fragment is built with it.
        initScrollView();
        initViewPager();
    }

    // 店铺轮播图
    private void initBannerViews() {
        // The adapter is given listBannerTop itself.
        banner_shop.setAdapter(new ImageAdapter(mContext, listBannerTop))
                .addBannerLifecycleObserver(this)//添加生命周期观察者
                .setIndicator(new CircleIndicator(mContext))
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(Object data, int position) {
                        // Banner clicks pass the same throttle check and open the VR page or its
                        // toast.
                        if (MlmmApp.isCanClick()) {
                            gotoVRdetail();
                        }
                    }
                });

        //设置画廊效果
        banner_shop.setBannerGalleryEffect(0, 10);
        //设置圆角
        banner_shop.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), 10f);
            }
        });
        banner_shop.setClipToOutline(true);
    }

    public void onLoadDataRefresh() {
        // The dialog is dismissed in getShopDetailInfo on success or in onFailure.
        dialog.show();
        onLoadData();
    }

    public void onLoadData() {
        requestShopDetailsDataApi();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 11:
                initGPS();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The map view exists once the shop has loaded; the SDK asks for the activity's lifecycle.
        if (mMapView != null) mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Guarded like onResume, because shops without coordinates never create the map view.
        if (mMapView != null) mMapView.onPause();
    }

    @Override
    public void onDestroy() {
        // Destroys the map view before the base class tears the activity down.
        if (mMapView != null) mMapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // The height is only known after layout, so it is measured on focus and measured again
            // each time focus returns.
            topHeight = llShopD_top.getHeight();
        }
    }
}
