/*
 * Builds the member-centre screen: a header with avatar, nickname and invite code read from stored
 * preferences, three balance figures fetched from the server, a four-cell order grid and a
 * vertical list of other entries. initView fixes the call order: getUserRoleType fills the two
 * menu lists before the adapters are built on them, and the scroll listener is attached only after
 * the header has been measured. The income request goes through the base class's request cycle,
 * keyed by REQUEST_MY_INCOME. It is sent again on resume and whenever the fragment is shown again.
 * Results from the profile screen and from request 4011 decide which parts are reloaded.
 */
package com.norridor.soldierhousekeep.mainManager.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.JsonMananger;
import com.norridor.huibase.Utils.MyRecyclerView;
import com.norridor.huibase.Utils.ObservableScrollView;
import com.norridor.soldierhousekeep.BaseViewManager.BaseFragment;
import com.norridor.soldierhousekeep.CommonAdapter.BaseViewHolder;
import com.norridor.soldierhousekeep.CommonAdapter.CommonAdapter;
import com.norridor.soldierhousekeep.R;
import com.norridor.soldierhousekeep.Utils.CommonCode;
import com.norridor.soldierhousekeep.Utils.CommonUrl;
import com.norridor.soldierhousekeep.Utils.CommonUtils;
import com.norridor.soldierhousekeep.Utils.ToastUtils;
import com.norridor.soldierhousekeep.homeManager.controller.WebContentActivity;
import com.norridor.soldierhousekeep.mainManager.controller.MlmmApp;
import com.norridor.soldierhousekeep.mainManager.model.MyInComeModel;
import com.norridor.soldierhousekeep.mineManager.controller.AboutUsActivity;
import com.norridor.soldierhousekeep.mineManager.controller.AddressActivity;
import com.norridor.soldierhousekeep.mineManager.controller.FeedbackActivity;
import com.norridor.soldierhousekeep.mineManager.controller.OrderActivity;
import com.norridor.soldierhousekeep.mineManager.controller.PersonalActivity;
import com.norridor.soldierhousekeep.mineManager.controller.SettingActivity;
import com.norridor.soldierhousekeep.mineManager.walletManager.BalanceActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * @Description: 会员中心界面（Fragment）
 */

public class MineFragment extends BaseFragment implements View.OnClickListener, ObservableScrollView.ScrollViewListener {

    /**
     * Title bar whose background alpha onScrollChanged ties to the scroll position; initView makes
     * it transparent at the start.
     */
    @ViewInject(R.id.llTopM_top)
    private LinearLayout llTopM_top;
    @ViewInject(R.id.tvTopM_tittle)
    private TextView tvTopM_tittle;
    @ViewInject(R.id.ivTopM_right)
    private ImageView ivTopM_right;

    /**
     * Profile header block; its measured height sets how far the page must scroll before the title
     * bar turns fully opaque.
     */
    @ViewInject(R.id.llMine_top)
    private LinearLayout llMine_top;
    @ViewInject(R.id.ivMine_head)
    private ImageView ivMine_head;
    @ViewInject(R.id.tvMine_name)
    private TextView tvMine_name;
    @ViewInject(R.id.tvMine_user_type)
    private TextView tvMine_user_type;
    @ViewInject(R.id.tvMine_invite_code)
    private TextView tvMine_invite_code;

    @ViewInject(R.id.llMine_share)
    private LinearLayout llMine_share;
    @ViewInject(R.id.tvMine_copy)
    private TextView tvMine_copy;
    @ViewInject(R.id.llMine_income)
    private LinearLayout llMine_income;
    @ViewInject(R.id.tvMine_income)
    private TextView tvMine_income;
    @ViewInject(R.id.llMine_reward)
    private LinearLayout llMine_reward;
    @ViewInject(R.id.tvMine_reward)
    private TextView tvMine_reward;
    @ViewInject(R.id.llMine_voucher)
    private LinearLayout llMine_voucher;
    @ViewInject(R.id.tvMine_voucher)
    private TextView tvMine_voucher;

    @ViewInject(R.id.llMine_order)
    private LinearLayout llMine_order;
    @ViewInject(R.id.rvMine_order)
    private MyRecyclerView rvMine_order;
    @ViewInject(R.id.rvMine_type)
    private MyRecyclerView rvMine_type;

    @ViewInject(R.id.scroll_view_mine)
    private ObservableScrollView scroll_view;

    private CommonAdapter adapterOrder;
    private CommonAdapter adapterProduct;
    private CommonAdapter adapterPart;
    /**
     * Height in pixels of llMine_top, set once after the first layout; it stays 0 until then.
     */
    private int moveHeight = 0;

    @Override
    public int attachLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void initView(View rootView) {

        // The title bar starts as white text on a transparent background with the settings icon at
        // the right; scrolling later fills the background in.
        tvTopM_tittle.setText("会员中心");
        tvTopM_tittle.setTextColor(getResources().getColor(R.color.white));
        llTopM_top.setBackgroundColor(Color.TRANSPARENT);
        ivTopM_right.setImageResource(R.drawable.ic_setting_white);
        ivTopM_right.setVisibility(View.VISIBLE);

        // getUserRoleType must come before initOrderViews and initPartViews, because it assigns
        // the lists those adapters read, and the grid's column count is taken from
        // listOrder.size().
        getUserRoleType();
        getUserInformation();
        initOrderViews();
        initPartViews();
        onLoadData();
        initViewListener();
        initListeners();
    }

    /**
     * Role cached when the menus were built; onActivityResult compares it with the stored role to
     * decide whether to rebuild. The "1" default is replaced as soon as getUserRoleType runs.
     */
    private String userRoleId = "1";//默认的角色ID
    //获取当前用户的角色ID
    private void getUserRoleType() {
        userRoleId = commonPreferences.getUserType();
        // Arrays.asList gives fixed-size lists backed by the title arrays, so these menus cannot
        // grow or shrink.
        listOrder = Arrays.asList(tittleOrder);
        listPart = Arrays.asList(tittlePart1);//加载数据列表菜单
    }

    private void initViewListener() {
        // This fragment is the one click handler for every tappable header and summary view;
        // onClick tells them apart by view id.
        View[] views = {ivTopM_right, ivMine_head, tvMine_name, llMine_share, tvMine_copy
                , llMine_income, llMine_reward, llMine_voucher, llMine_order};
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // A tap is handled only while MlmmApp.isCanClick() returns true; otherwise it is ignored.
        if (MlmmApp.isCanClick()) {
            switch (v.getId()) {
                case R.id.ivTopM_right: {
                    Intent intent = new Intent(mContext, SettingActivity.class);
                    // onActivityResult below reacts only to REQUESTCODE_Personal and 4011.
                    startActivityForResult(intent, CommonCode.REQUESTCODE_Setting);
                }
                break;

                case R.id.ivMine_head: {
                    jumpToPersonalActivity();
                }
                break;

                case R.id.tvMine_name: {
                    jumpToPersonalActivity();
                }
                break;

                case R.id.tvMine_copy: {
                    // Copies the label's full text, including the invite-code prefix added in
                    // getUserInformation; the button is hidden when there is no code.
                    CommonUtils.copyContentToClipboard(tvMine_invite_code.getText().toString(), mContext);
                }
                break;

                case R.id.llMine_order: {
                    // TypeFrom 0 is the same value the first cell (全部) of the order grid passes.
                    Intent intent = new Intent(mContext, OrderActivity.class);
                    intent.putExtra("TypeFrom", 0);
                    startActivity(intent);
                }
                break;

                case R.id.llMine_income: {
                    startActivity(new Intent(mContext, BalanceActivity.class).putExtra("TypeFrom", 1));
                }
                break;

                case R.id.llMine_share: {
                    // Opens the web page screen with its title set to the invite-friends text.
                    Intent intent = new Intent(mContext, WebContentActivity.class);
                    intent.putExtra("Tittle", "邀请好友");
                    startActivity(intent);
                }
                break;
            }
        }
    }

    /**
     * Uses request code REQUESTCODE_Personal, so onActivityResult reloads the profile when the editor returns.
     */
    public void jumpToPersonalActivity() {
        Intent intent = new Intent(mContext, PersonalActivity.class);
        startActivityForResult(intent, CommonCode.REQUESTCODE_Personal);
    }

    private void initListeners() {
        ViewTreeObserver viewTreeObserver = llMine_top.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on the first layout, so the header height is read
                // only once.
                llMine_top.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                moveHeight = llMine_top.getHeight();
                // The scroll listener is attached only after moveHeight holds the measured header
                // height.
                scroll_view.setScrollViewListener(MineFragment.this);
            }
        });
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        // Maps the vertical scroll offset to the alpha of one fixed colour: transparent at the
        // top, and opaque once the page has scrolled past the header height.
        if (y <= 0) {
            llTopM_top.setBackgroundColor(Color.argb(0, 12, 76, 57));
        } else if (y > 0 && y <= moveHeight) {
            // Example: moveHeight 200 and y 50 give scale 0.25 and alpha 63.75, cast down to 63 of
            // 255.
            float scale = (float) y / moveHeight;
            float alpha = (255 * scale);
            llTopM_top.setBackgroundColor(Color.argb((int) alpha, 12, 76, 57));
        } else {
            llTopM_top.setBackgroundColor(Color.argb(255, 12, 76, 57));
        }
    }


    private List listOrder = new ArrayList<String>();
    /**
     * Per-cell badge counts as strings, in the same index order as tittleOrder; a value of "0"
     * hides the badge.
     */
    private String orderNumber[] = {"0", "0", "0", "0"};
    private String tittleOrder[] = {"全部", "待发货", "待收货", "已完成"};
    /**
     * Icons in the same order as tittleOrder. convert indexes all three arrays by position, so
     * they must keep equal length.
     */
    private int imgOrder[] = {R.drawable.mine_no_pay, R.drawable.mine_order_send
            , R.drawable.mine_order_recive, R.drawable.mine_order_finish,};

    private void initOrderViews() {
        adapterOrder = new CommonAdapter<String>(mContext, R.layout.item_mine_type, listOrder) {
            @Override
            public void convert(BaseViewHolder holder, final int position) {

                holder.setImageResource(R.id.ivMineType_img, imgOrder[position]);
                holder.setTitleText(R.id.tvMineType_tittle, listOrder.get(position).toString());

                // Both branches set visibility because a recycled holder keeps the previous cell's
                // badge state.
                if (orderNumber[position].equals("0")) {
                    holder.setVisibility(R.id.tvMineType_number, View.GONE);
                } else {
                    holder.setTitleText(R.id.tvMineType_number, orderNumber[position]);
                    holder.setVisibility(R.id.tvMineType_number, View.VISIBLE);
                }
            }
        };
        adapterOrder.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                Intent intent = new Intent(mContext, OrderActivity.class);
                // The grid position is forwarded as TypeFrom, so OrderActivity receives which cell
                // was tapped: 0 for 全部 up to 3 for 已完成.
                intent.putExtra("TypeFrom", position);
                startActivity(intent);
            }
        });
        // Span count equals the number of cells, 4 here, so all cells sit in a single row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, listOrder.size());
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        rvMine_order.setLayoutManager(gridLayoutManager);
        rvMine_order.setAdapter(adapterOrder);
        adapterOrder.notifyDataSetChanged();
    }

    private List listPart = new ArrayList<String>();
    /**
     * Titles for the lower list. onItemClick matches these exact strings, so renaming one without
     * updating its switch leaves that row doing nothing.
     */
    private String tittlePart1[] = {"收货地址", "问题反馈", "关于我们"};
    private int imgPart1[] = {R.drawable.mine_bank, R.drawable.mine_address
            , R.drawable.mine_information};

    private void initPartViews() {
        adapterPart = new CommonAdapter<String>(mContext, R.layout.item_other_type, listPart) {
            @Override
            public void convert(BaseViewHolder holder, final int position) {
                holder.setImageResource(R.id.ivMineType_img, imgPart1[position]);
                holder.setTitleText(R.id.tvMineType_tittle, listPart.get(position).toString());
            }
        };
        adapterPart.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                String titlePost = listPart.get(position).toString();
                int typeInt = -1;
                // Maps the tapped row's title to an action number; a title not listed keeps -1,
                // and the second switch then does nothing.
                switch (titlePost) {
                    case "我的资料":
                        typeInt = 0;
                        break;
                    case "收货地址":
                        typeInt = 1;
                        break;
                    case "问题反馈":
                        typeInt = 2;
                        break;
                    case "关于我们":
                        typeInt = 3;
                        break;
                }
                switch (typeInt) {
                    case 0: //我的资料
                        jumpToPersonalActivity();
                        break;
                    case 1: //收货地址
                        Intent intentAddr = new Intent(mContext, AddressActivity.class);
                        intentAddr.putExtra("TypeFrom", 1);
                        startActivity(intentAddr);
                        break;
                    case 2: //问题反馈
                        Intent intentFeed = new Intent(mContext, FeedbackActivity.class);
                        startActivity(intentFeed);
                        break;
                    case 3: //关于我们
                        Intent intentAbout = new Intent(mContext, AboutUsActivity.class);
                        startActivity(intentAbout);
                        break;
                }
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvMine_type.setLayoutManager(linearLayoutManager);
        rvMine_type.setAdapter(adapterPart);
        adapterPart.notifyDataSetChanged();
    }

    /**************************************************************************
     * 获取会员收益
     **************************************************************************/
    //请求获取会员收益
    public void requestMyIncomeInformation() {
        // Only the user id is sent; RequestParamsModel turns the map into the JSON placed under
        // the "data" key.
        HashMap<String, String> params = new HashMap<>();
        params.put("userid", commonPreferences.getUserId());

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(params));
        // requestMap is a field read later by doInBackground, so it must be assigned before
        // request() is called. REQUEST_MY_INCOME ties this call to its handlers.
        request(CommonCode.REQUEST_MY_INCOME, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        // Runs for the code given to request(); only the income code is handled, posting
        // requestMap to the income URL.
        if (requestCode == CommonCode.REQUEST_MY_INCOME) {
            action.requestTunaiCardPostHttpData(asyncResult, requestMap, CommonUrl.requestMyIncomeUrl);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // Hands the raw response text to getInComeInfoBeanData.
        if (requestCode == CommonCode.REQUEST_MY_INCOME) {
            getInComeInfoBeanData(result.toString());
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Shows the network-error toast for any failed request and leaves the displayed amounts
        // unchanged.
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    //获取会员收益的好处数据
    public void getInComeInfoBeanData(String result) {
        // The three amounts change only when the response is non-empty, parses, has state 1 and
        // has a non-empty array; only the first array entry is used. In every other case,
        // including an exception while parsing, the previous text stays.
        try {
            if (!TextUtils.isEmpty(result)) {
                MyInComeModel modelBean = JsonMananger.jsonToBean(result, MyInComeModel.class);
                if (modelBean != null) {
                    List<MyInComeModel.ArrayDTO> listData = modelBean.getArray();
                    if (listData.size() > 0) {
                        MyInComeModel.ArrayDTO myInComeBean = listData.get(0);
                        if (modelBean.getState() == 1) {
                            tvMine_income.setText(myInComeBean.getYue());
                            tvMine_reward.setText(myInComeBean.getBdou());
                            tvMine_voucher.setText(myInComeBean.getSubbdou());
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Single entry point for refreshing the amounts; initView, onResume and onHiddenChanged call
     * it.
     */
    public void onLoadData() {
        requestMyIncomeInformation();//获取会员收益
    }


    /**
     * 获取当个人信息
     */
    private void getUserInformation() {

        // The app logo is shown while the stored header image loads.
        RequestOptions mRequestOptions = new RequestOptions().placeholder(R.mipmap.bingguanjialogo);
        Glide.with(mContext)
                .load(commonPreferences.getUserHeaderImg())
                .apply(mRequestOptions).into(ivMine_head);

        // An empty stored nickname shows 未设置 instead.
        if (commonPreferences.getUserNickName().equals("")) {
            tvMine_name.setText("未设置");
        } else {
            tvMine_name.setText(commonPreferences.getUserNickName());
        }

        tvMine_user_type.setText("以您所有,易您所需");

        // With a code, the label gets a prefix and the copy button appears; without one, the label
        // is cleared and the copy button is hidden.
        if (!commonPreferences.getInviteCode().equals("")) {
            tvMine_invite_code.setText("邀请码：" + commonPreferences.getInviteCode());
            tvMine_copy.setVisibility(View.VISIBLE);
        } else {
            tvMine_invite_code.setText("");
            tvMine_copy.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == CommonCode.REQUESTCODE_Personal) {//本页面，用户个人信息修改后的回调
            getUserInformation();
        } else if (requestCode == 4011) {//只针对当前角色身份发生改变做更新处理
            // Rebuilds only when the stored role differs from userRoleId; getUserRoleType then
            // updates userRoleId and reassigns both menu lists before the adapters are notified.
            if (!commonPreferences.getUserType().equals(userRoleId)) {
                //这里重新获取用户角色信息
                getUserInformation();
                getUserRoleType();
                adapterOrder.notifyDataSetChanged();
                adapterPart.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Amounts are fetched again each time the fragment resumes, so changes made on other
        // screens show up on return.
        onLoadData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Fetches only when the fragment becomes visible; hiding it sends no request.
        if (!hidden) {
            onLoadData();
        }
    }
}
