/*
 * Lets the user pick an address on an AMap map and returns it to the caller as an activity result.
 * A location fix centres the camera, stores province, city and district, and starts a POI search
 * around it that fills the ListView through PoiAdapter; each time the camera stops, the centre is
 * reverse-geocoded and the POI search runs again. Typing asks InputTipTask for tips in the stored
 * city, shown in the search box's dropdown, while the keyboard search key switches InputTipTask to
 * deliver into setSearchResult and the full-screen RecyclerView. Choosing from either list
 * finishes the screen with that bean and the stored region names; choosing a dropdown tip only
 * moves the camera.
 */
package com.norridor.soldierhousekeep.homeManager.addressController;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.norridor.soldierhousekeep.BaseViewManager.BaseActivity;
import com.norridor.soldierhousekeep.CommonAdapter.BaseViewHolder;
import com.norridor.soldierhousekeep.CommonAdapter.CommonAdapter;
import com.norridor.soldierhousekeep.CommonAdapter.OnMultiClickListener;
import com.norridor.soldierhousekeep.R;
import com.norridor.soldierhousekeep.Utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_address_choose)
public class AddressChooseActivity extends BaseActivity implements AMapLocationListener
        , AdapterView.OnItemClickListener, AMap.OnCameraChangeListener {

    /**
     * Must receive the activity lifecycle calls: onCreate in initMapView, then onResume, onPause,
     * onSaveInstanceState and onDestroy below.
     */
    private MapView mMapView = null;
    @ViewInject(R.id.lvAddressC_data)
    private ListView lv_data;
    @ViewInject(R.id.llAddressC_mapList)
    private LinearLayout llAddressC_mapList;
    @ViewInject(R.id.flView_list)
    private FrameLayout flView_list;

    @ViewInject(R.id.etAddressC_search)
    private AutoCompleteTextView autotext;//搜索关键字

    @ViewInject(R.id.llEmpty_small)
    private LinearLayout llEmpty_small;
    @ViewInject(R.id.tvEmpty_small)
    private TextView tvEmpty_small;
    @ViewInject(R.id.recycler_view_list)
    private RecyclerView recycler_view;
    @ViewInject(R.id.llEmpty_bg)
    private LinearLayout llEmpty_bg;
    @ViewInject(R.id.tvEmpty_bg)
    private TextView tvEmpty_bg;

    private PoiAdapter poiAdapter;
    private CommonAdapter adapterSearch;
    /**
     * Replaced wholesale by setSearchResult, so convert and the click listener read this field
     * rather than the list handed to CommonAdapter at construction.
     */
    private List<LocationBean> listSearch = new ArrayList<>();

    private LocationBean currentLoc;
    private AMap aMap;
    private AMapLocationClient locationClient;

    /**
     * Empty until the first successful fix; cityNow limits every tip query, and all three are
     * returned with the chosen address.
     */
    private String provinceNow = "";
    private String cityNow = "";
    private String areaNow = "";

    @Override
    public void initView(String title) {
        // The title argument is not used; the base screen always gets an empty title.
        super.initView("");
        tvEmpty_bg.setText("没有搜索到匹配的结果");
        tvEmpty_small.setText("没有搜索到匹配的结果");

        initMapView();
        initViewListener();
        initSearchResultViews();
    }

    private void initMapView() {
        mMapView = findViewById(R.id.mapView);
        // mSavedInstanceState is the base activity's saved state; MapView needs onCreate before
        // getMap or any drawing.
        mMapView.onCreate(mSavedInstanceState);

        if (aMap == null) {
            aMap = mMapView.getMap();
        }

        // 控制按钮是否显示
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);//缩放按钮隐藏
        uiSettings.setLogoBottomMargin(-100);//隐藏logo

        aMap.setOnCameraChangeListener(this);

        try {
            // If creating or starting the client throws, the exception is dropped, no fix arrives
            // and locationClient may stay null, which onDestroy checks.
            locationClient = ALocationClientFactory.createLocationClient(this,
                    ALocationClientFactory.createOnceOption(), this);
            locationClient.startLocation();
        } catch (Exception e) {
        }
    }

    private void initViewListener() {

        tv_top_right.setText("取消");
        tv_top_right.setVisibility(View.VISIBLE);
        // Cancel clears the box, returns to the map and POI list, and puts InputTipTask back in
        // dropdown mode so later typing fills the dropdown rather than the result list.
        tv_top_right.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                autotext.setText("");
                showSearchResultViews(false);
                InputTipTask.getInstance(mContext).setRetrieveStatus(true);
            }
        });

        poiAdapter = new PoiAdapter(this);
        lv_data.setAdapter(poiAdapter);
        lv_data.setOnItemClickListener(this);

        autotext.setOnItemClickListener(this);
        autotext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Covers the empty text set by cancel: no tip request is sent for an empty box.
                if (s.length() <= 0) {
                    return;
                }
                // The view is set on every change because release() may have replaced the
                // singleton, and dropdown delivery needs inputView set before a reply arrives.
                InputTipTask tipTask = InputTipTask.getInstance(mContext).setInputView(autotext);
                tipTask.searchTips(s.toString().trim(), cityNow);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        autotext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // This overload passes the activity, which clears InputTipTask's dropdown mode so
                // its reply goes to setSearchResult; the dropdown is closed so it does not linger
                // over the list. Returning true consumes the search action; any other action
                // returns false for default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {// 软键盘搜索键
                    CommonUtils.hideKeyboard(autotext);
                    String newText = autotext.getText().toString();
                    if (!TextUtils.isEmpty(newText)) {
                        InputTipTask tipTask = InputTipTask.getInstance(mContext);
                        tipTask.searchTips(AddressChooseActivity.this, newText, cityNow);
                        autotext.dismissDropDown();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Province, city and district come from the last location fix, not from the chosen place, so
     * picking a place in another district still returns the fix's district.
     */
    private void passAddressChooseResult(LocationBean location) {
        Intent intent = new Intent();
        intent.putExtra("AddressBean", location);
        intent.putExtra("ProvinceName", provinceNow);
        intent.putExtra("CityName", cityNow);
        intent.putExtra("AreaName", areaNow);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        showSearchResultViews(false);
        if (parent.getId() == R.id.lvAddressC_data) {
            LocationBean location = (LocationBean) poiAdapter.getItem(position);
            passAddressChooseResult(location);

        } else {
            List<LocationBean> tips = InputTipTask.getInstance(this).getBean();
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(tips.get(position).getLat(), tips.get(position).getLon()), 18));
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // The base activity's dialog is dismissed whether or not the fix succeeded; only error
        // code 0 is treated as a usable location.
        dialog.dismiss();
        showSearchResultViews(false);
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {

            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(aMapLocation.getLatitude(),
                    aMapLocation.getLongitude()), 18));

            double lat = aMapLocation.getLatitude();
            double lon = aMapLocation.getLongitude();
            provinceNow = aMapLocation.getProvince();
            cityNow = aMapLocation.getCity();
            areaNow = aMapLocation.getDistrict();

            String addressText = aMapLocation.getCity() + aMapLocation.getDistrict()
                    + aMapLocation.getStreet();

            if (!TextUtils.isEmpty(aMapLocation.getAoiName())) {
                addressText += aMapLocation.getAoiName();
            } else {
                addressText += aMapLocation.getPoiName() + "附近";
            }
            try {
                // The POI search centres on the fix with empty keyword and type strings and
                // reports into poiAdapter, the adapter shown by lv_data.
                PoiSearchTask searchTask = PoiSearchTask.getInstance(mContext).setAdapter(poiAdapter);
                searchTask.onSearch("", "", lat, lon);
            } catch (AMapException e) {
                e.printStackTrace();
            }
            CommonUtils.hideKeyboard(autotext);
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    /**
     * 当镜头移动结束
     *
     * @param cameraPosition 新的镜头信息
     */
    @Override
    public void onCameraChangeFinish(final CameraPosition cameraPosition) {
        // LatLngEntity's double constructor takes latitude first.
        LatLngEntity entity = new LatLngEntity(cameraPosition.target.latitude, cameraPosition.target.longitude);
        try {
            GeoCoderUtil.getInstance(this).geoAddress(entity, new GeoCoderUtil.GeoCoderAddressListener() {
                @Override
                public void onAddressResult(String address) throws AMapException {
                    // If the box holds text, the trimmed text becomes the title of the current
                    // location; otherwise the geocoded address does. For example "  Park  " gives
                    // the title "Park".
                    if (!autotext.getText().toString().trim().equals("")) {
                        // LocationBean takes longitude before latitude, the same order
                        // InputTipTask uses.
                        currentLoc = new LocationBean(cameraPosition.target.longitude,
                                cameraPosition.target.latitude, autotext.getText().toString().trim(), "");
                    } else {
                        currentLoc = new LocationBean(cameraPosition.target.longitude,
                                cameraPosition.target.latitude, address, "");
                    }
                    // The nearby list is refreshed only once the geocoder has answered, around the
                    // same camera target.
                    PoiSearchTask.getInstance(mContext).setAdapter(poiAdapter).onSearch("", "",
                            cameraPosition.target.latitude, cameraPosition.target.longitude);
                    CommonUtils.hideKeyboard(autotext);
                }
            });
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }

    /**
     * Backs lv_data with POI results; setData swaps in a new list and shows the small empty view
     * when that list has no items.
     */
    class PoiAdapter extends BaseAdapter {
        private class ViewHolder {
            public TextView tv_title;
            public TextView tv_text;
        }

        private List<LocationBean> datas = new ArrayList<>();

        public PoiAdapter(Context context) {
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated only when there is no recycled view; its two TextViews are
            // cached in the tag so reused rows skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_address_choose, null);

                holder.tv_title = convertView.findViewById(R.id.tvAddressC_tittle);
                holder.tv_text = convertView.findViewById(R.id.tvAddressC_content);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            LocationBean bean = (LocationBean) getItem(position);
            holder.tv_title.setText(bean.getTitle());
            holder.tv_text.setText(bean.getContent());

            return convertView;
        }

        /**
         * The list reference is kept as given, not copied; an empty list shows llEmpty_small in
         * place of the rows.
         */
        public void setData(List<LocationBean> data) {
            dialog.dismiss();
            this.datas = data;
            if (data.size() > 0) {
                llEmpty_small.setVisibility(View.GONE);
            } else {
                llEmpty_small.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // The map view, the location client and the search helpers' hold on this screen are
        // released before super.onDestroy.
        mMapView.onDestroy();
        // Null when creating the client threw in initMapView.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        InputTipTask.release();
        PoiSearchTask.getInstance(mContext).setAdapter(null);
        super.onDestroy();
    }


    /**
     * true shows the full-screen search results and hides the map with its POI list; false does
     * the reverse.
     */
    private void showSearchResultViews(boolean isShow) {
        if (isShow) {
            flView_list.setVisibility(View.VISIBLE);
            llAddressC_mapList.setVisibility(View.GONE);
        } else {
            flView_list.setVisibility(View.GONE);
            llAddressC_mapList.setVisibility(View.VISIBLE);
        }
    }

    private void initSearchResultViews() {
        // convert reads listSearch by position, so rows follow whichever list setSearchResult last
        // stored.
        adapterSearch = new CommonAdapter<LocationBean>(mContext, R.layout.item_address_choose, listSearch) {
            @Override
            public void convert(BaseViewHolder holder, int position) {
                LocationBean bean = listSearch.get(position);

                holder.setTitleText(R.id.tvAddressC_tittle, bean.getTitle());
                holder.setTitleText(R.id.tvAddressC_content, bean.getContent());
            }
        };
        adapterSearch.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                // position indexes the same list the adapter was given by setDatas, since
                // setSearchResult updates both together.
                LocationBean bean = listSearch.get(position);
                passAddressChooseResult(bean);
            }
        });
        recycler_view.setLayoutManager(new LinearLayoutManager(mContext));
        recycler_view.setAdapter(adapterSearch);
        adapterSearch.notifyDataSetChanged();
    }

    /**
     * Called by InputTipTask with its own dataLists, so listSearch becomes that same list object,
     * and a later tip reply that clears and refills it changes what this field holds.
     */
    public void setSearchResult(List<LocationBean> list) {
        this.listSearch = list;
        showSearchResultViews(true);

        // With no results, llEmpty_bg and its "no matching results" text replace the RecyclerView.
        if (listSearch.size() > 0) {
            llEmpty_bg.setVisibility(View.GONE);
            recycler_view.setVisibility(View.VISIBLE);
        } else {
            llEmpty_bg.setVisibility(View.VISIBLE);
            recycler_view.setVisibility(View.GONE);
        }

        adapterSearch.setDatas(listSearch);
    }

}
