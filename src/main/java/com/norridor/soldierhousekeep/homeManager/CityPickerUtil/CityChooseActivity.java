/*
 * Lets the user pick a province, then a city, then a district from an indexed list, or take the
 * current map location instead. The province tree comes from a cache in CommonCode or, when that
 * is empty, from a server request whose result fills the cache. Each level's choice is kept only
 * in its TextView, and the next level's names are found by matching that text. The result is saved
 * to preferences when ChooseType is 1, and otherwise it goes back as ProvinceName, CityName and
 * AreaName extras. The area request and the location lookup share one progress dialog through two
 * flags.
 */
package com.norridor.soldierhousekeep.homeManager.CityPickerUtil;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.amap.api.location.AMapLocation;
import com.example.amapservice.LocationUtils;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.JsonMananger;
import com.norridor.soldierhousekeep.BaseViewManager.BaseActivity;
import com.norridor.soldierhousekeep.R;
import com.norridor.soldierhousekeep.Utils.CommonCode;
import com.norridor.soldierhousekeep.Utils.CommonUrl;
import com.norridor.soldierhousekeep.Utils.ToastUtils;
import com.norridor.soldierhousekeep.homeManager.CityPickerUtil.Bean.UserEntity;
import com.norridor.soldierhousekeep.homeManager.CityPickerUtil.adapter.ContactAdapter;
import com.norridor.soldierhousekeep.homeManager.model.CityListModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.yokeyword.indexablerv.IndexableAdapter;
import me.yokeyword.indexablerv.IndexableLayout;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_city_choose)
public class CityChooseActivity extends BaseActivity {

    @ViewInject(R.id.llCityC_choose)
    private LinearLayout llCityC_choose;
    @ViewInject(R.id.llCityC_location)
    private LinearLayout llCityC_location;
    @ViewInject(R.id.tvCityC_location)
    private TextView tvCityC_location;

    @ViewInject(R.id.llCityC_province)
    private LinearLayout llCityC_province;
    @ViewInject(R.id.llCityC_city)
    private LinearLayout llCityC_city;
    @ViewInject(R.id.llCityC_area)
    private LinearLayout llCityC_area;

    @ViewInject(R.id.tvCityC_province)
    private TextView tvCityC_province;
    @ViewInject(R.id.tvCityC_city)
    private TextView tvCityC_city;
    @ViewInject(R.id.tvCityC_area)
    private TextView tvCityC_area;

    @ViewInject(R.id.indexable_city_choose)
    private IndexableLayout indexableLayout;

    private ContactAdapter mAdapter;

    /**
     * The click handler moves this from 1 to 2 to 3, and initAdapter resets it to 1.
     */
    private int typeChoose = 1;//1=省  2=市   3=县
    private String nameP = "";
    private String nameC = "";
    private String nameA = "";

    /**
     * After loading, this is the same list object as CommonCode's cache, whichever path filled it.
     */
    private List<CityListModel.DataBean> listProvince = new ArrayList<>();
    /**
     * Holds the chosen province's cities, rebuilt at level 2; level 3 searches only this list, not
     * the province tree.
     */
    private List<CityListModel.DataBean.ShiListBean> listCity = new ArrayList<>();
    private List<CityListModel.DataBean.ShiListBean.QuListBean> listArea = new ArrayList<>();
    /**
     * Holds the names shown for the current level; getNameListData rebuilds it and
     * showChooseAdapter and initData read it.
     */
    private List<String> listName = new ArrayList<>();

    /**
     * Each path that finishes dismisses the shared dialog only when the other flag shows the other
     * task is not still running.
     */
    private boolean isLoadingArea = false;
    private boolean isLocation = false;
    /**
     * Read from the ChooseType extra: 1 saves the names to preferences and returns no data, and
     * any other value returns them as intent extras.
     */
    private int chooseType = 0;

    @Override
    public void initView(String title) {
        super.initView("城市选择");

        chooseType = getIntent().getIntExtra("ChooseType", 0);
        initGPS();

        // An earlier load may have cached the provinces; only when that cache is empty is the
        // server asked.
        if (CommonCode.getInstance().listProvince.size() > 0) {
            listProvince = CommonCode.getInstance().listProvince;

            llCityC_choose.setVisibility(View.VISIBLE);
            initAdapter();
        } else {
            requestAreaListDataApi();
        }

        tvCityC_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the location last stored by getLocationCity and returns its province, city
                // and district in the same two ways as choosePCAend.
                AMapLocation aMapLocation = CommonCode.getInstance().aMapLocation;
                if (chooseType == 1) {
                    commonPreferences.saveMapLocationNames(aMapLocation.getProvince(),
                            aMapLocation.getCity(), aMapLocation.getDistrict());
                    setResult(RESULT_OK);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("ProvinceName", aMapLocation.getProvince());
                    intent.putExtra("CityName", aMapLocation.getCity());
                    intent.putExtra("AreaName", aMapLocation.getDistrict());
                    setResult(RESULT_OK, intent);
                }
                finish();
            }
        });
    }

    /**
     * Builds a fresh adapter and restarts the picker at the province level; it runs once the
     * province tree is available, from the cache or from the server.
     */
    public void initAdapter() {
        mAdapter = new ContactAdapter(this);

        indexableLayout.setLayoutManager(new LinearLayoutManager(this));
        indexableLayout.setAdapter(mAdapter);
        indexableLayout.setOverlayStyle_Center();

        mAdapter.setOnItemContentClickListener(new IndexableAdapter.OnItemContentClickListener<UserEntity>() {
            @Override
            public void onItemClick(View v, int originalPosition, int currentPosition, UserEntity entity) {
                // Negative positions are ignored, and so are rows with an empty name.
                if (originalPosition >= 0) {
                    if (!TextUtils.isEmpty(entity.getNick())) {
                        String chooseName = entity.getNick();
                        // The chosen name must be set into the TextView before getNameListData
                        // runs, because that method reads the text back to find the children.
                        if (typeChoose == 1) {
                            tvCityC_province.setText(chooseName);
                            llCityC_province.setVisibility(View.VISIBLE);
                            typeChoose = 2;
                            getNameListData();
                            showChooseAdapter();
                        } else if (typeChoose == 2) {
                            tvCityC_city.setText(chooseName);
                            llCityC_city.setVisibility(View.VISIBLE);
                            typeChoose = 3;
                            getNameListData();
                            showChooseAdapter();
                        } else if (typeChoose == 3) {
                            tvCityC_area.setText(chooseName);
                            llCityC_area.setVisibility(View.VISIBLE);
                            // The district is the last level, so choosing one ends the activity.
                            choosePCAend();
                        }
                    }
                }
            }
        });

        //init choose
        llCityC_province.setVisibility(View.GONE);
        llCityC_city.setVisibility(View.GONE);
        llCityC_area.setVisibility(View.GONE);
        // Starts at level 1, so the list shows province names.
        typeChoose = 1;
        getNameListData();
        showChooseAdapter();
    }

    /**
     * Returns the three displayed names. A level with no children leaves its name empty: a
     * province with no cities returns empty city and district names.
     */
    private void choosePCAend() {
        if (chooseType == 1) {
            commonPreferences.saveMapLocationNames(tvCityC_province.getText().toString(),
                    tvCityC_city.getText().toString(), tvCityC_area.getText().toString());
            setResult(RESULT_OK);
        } else {
            Intent intent = new Intent();
            intent.putExtra("ProvinceName", tvCityC_province.getText().toString());
            intent.putExtra("CityName", tvCityC_city.getText().toString());
            intent.putExtra("AreaName", tvCityC_area.getText().toString());
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    /**
     * Fills listName for the current level by exact equals on the displayed parent name. If no
     * parent matches, listName stays empty, and showChooseAdapter treats that as the end of the
     * selection.
     */
    private void getNameListData() {
        listName.clear();
        if (typeChoose == 1) {
            for (CityListModel.DataBean model : listProvince)
                listName.add(model.getShengName());
        } else if (typeChoose == 2) {
            // listCity is kept after level 2 because level 3 searches it.
            listCity.clear();
            String name = tvCityC_province.getText().toString();
            for (CityListModel.DataBean model : listProvince) {
                if (model.getShengName().equals(name)) {
                    listCity.addAll(model.getShiList());
                    for (CityListModel.DataBean.ShiListBean cityModel : listCity) {
                        listName.add(cityModel.getShiName());
                    }
                }
            }
        } else if (typeChoose == 3) {
            listArea.clear();
            String name = tvCityC_city.getText().toString();
            for (CityListModel.DataBean.ShiListBean model : listCity) {
                if (model.getShiName().equals(name)) {
                    listArea.addAll(model.getQuList());
                    for (CityListModel.DataBean.ShiListBean.QuListBean areaModel : listArea) {
                        listName.add(areaModel.getQuName());
                    }
                }
            }
        }
    }

    /**
     * An empty level finishes the selection at once. For example, picking a city with no districts
     * clears the district text and returns only the province and city.
     */
    private void showChooseAdapter() {
        if (listName.size() == 0) {
            if (typeChoose == 3) {
                tvCityC_area.setText("");
            } else if (typeChoose == 2) {
                tvCityC_city.setText("");
                tvCityC_area.setText("");
            }
            choosePCAend();
        } else {
            // Otherwise the list is replaced with the new level's names.
            mAdapter.setDatas(initData());
            indexableLayout.setCompareMode(0);
        }
    }

    /**
     * Each name is passed as both constructor arguments; the click handler reads it back through
     * getNick.
     */
    private List<UserEntity> initData() {
        List<UserEntity> datas = new ArrayList<>();
        for (int i = 0; i < listName.size(); i++) {
            datas.add(new UserEntity(listName.get(i), listName.get(i)));
        }
        return datas;
    }

    //GetAreaList
    public void requestAreaListDataApi() {
        isLoadingArea = true;
        // A fresh empty map is sent, so the area list request carries no parameters.
        requestMap = new HashMap<>();
        // The request code must match the checks in doInBackground and onSuccess.
        request(CommonCode.REQUEST_CITY_LIST, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult result) throws HttpException {
        // Other request codes are ignored here and in onSuccess.
        if (requestCode == CommonCode.REQUEST_CITY_LIST)
            action.requestTunaiCardPostHttpData(result, requestMap, CommonUrl.requestGetAreaListUrl);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (requestCode == CommonCode.REQUEST_CITY_LIST) {
            getAreaListToData(result.toString());
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Clears the loading flag and closes the shared dialog unless the location lookup still
        // needs it.
        isLoadingArea = false;
        if (dialog.isShowing() && !isLocation) dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    @Override
    public void granted() {
        getLocationCity();
    }

    @Override
    public void denied() {
        ToastUtils.showAnimToast("尚未开启定位权限");
    }

    /**
     * Parses the response into CityListModel. Only state 1 replaces the province tree; an empty
     * body, another state or a parse exception leaves the current list and views untouched.
     */
    public void getAreaListToData(String json) {
        isLoadingArea = false;
        if (dialog.isShowing() && !isLocation) dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(json)) {
                CityListModel commonReturnModel = JsonMananger.jsonToBean(json, CityListModel.class);
                if (commonReturnModel != null && commonReturnModel.getState() == 1) {

                    // Clearing first keeps a repeated load from duplicating provinces.
                    listProvince.clear();
                    for (CityListModel.DataBean model : commonReturnModel.getData()) {
                        listProvince.add(model);
                    }
                    if (listProvince.size() > 0) {
                        // Publishes the list to the CommonCode cache so that later openings skip
                        // the request.
                        CommonCode.getInstance().listProvince = listProvince;
                        llCityC_choose.setVisibility(View.VISIBLE);
                        initAdapter();
                    } else {
                        llCityC_choose.setVisibility(View.GONE);
                    }
                }
            }
        } catch (HttpException e) {
        }
    }

    /**
     * Marks the lookup as running and shows the shared dialog; both listener outcomes call
     * getLocationFinish first.
     */
    public void getLocationCity() {
        isLocation = true;
        if (!dialog.isShowing()) dialog.show();
        LocationUtils.start(mContext, new LocationUtils.onLocationListener() {
            @Override
            public void getData(AMapLocation aMapLocation) {
                getLocationFinish();
                // Stored in CommonCode so the location click handler can read it later.
                CommonCode.getInstance().aMapLocation = aMapLocation;
                tvCityC_location.setText(aMapLocation.getDistrict());
                llCityC_location.setVisibility(View.VISIBLE);
            }

            @Override
            public void getFailed() {
                getLocationFinish();
            }
        });
    }

    /**
     * Dismisses the dialog only if the area request is not still loading.
     */
    private void getLocationFinish() {
        isLocation = false;
        if (dialog.isShowing() && !isLoadingArea) dialog.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
