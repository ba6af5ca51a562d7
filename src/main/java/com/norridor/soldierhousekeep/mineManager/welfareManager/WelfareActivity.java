/*
 * Runs a rewards screen with a seven-day sign-in strip, a list of six tasks, and share, rule and
 * exchange entries, all driven by server replies. Each onResume shows the loading dialog and
 * starts a request chain. The first load fetches the sign-in day count (1036) and then task status
 * (1035); later loads fetch only task status, unless a sign-in (1037) sets isSignRequest again.
 * doInBackground maps each request code to its URL, and onSuccess sends the reply to a parser that
 * updates signDays or taskBean and redraws the lists. Buttons act on their current label text, so
 * server-supplied labels decide where a tap leads, and a task tap stores its type on the cached
 * task bean before navigating.
 */
package com.norridor.soldierhousekeep.mineManager.welfareManager;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAction.StatusMessage;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;
import com.norridor.huibase.Utils.JsonMananger;
import com.norridor.soldierhousekeep.BaseViewManager.BaseActivity;
import com.norridor.soldierhousekeep.CommonAdapter.BaseViewHolder;
import com.norridor.soldierhousekeep.CommonAdapter.CommonAdapter;
import com.norridor.soldierhousekeep.CommonAdapter.OnMultiClickListener;
import com.norridor.soldierhousekeep.R;
import com.norridor.soldierhousekeep.Utils.CommonUrl;
import com.norridor.soldierhousekeep.Utils.ToastUtils;
import com.norridor.soldierhousekeep.friendsCircleManager.controller.DialogShareBottom;
import com.norridor.soldierhousekeep.friendsCircleManager.controller.PublicDynamicActivity;
import com.norridor.soldierhousekeep.friendsCircleManager.controller.PublicThemeActivity;
import com.norridor.soldierhousekeep.mainManager.controller.MlmmApp;
import com.norridor.soldierhousekeep.mineManager.controller.AuditActivity;
import com.norridor.soldierhousekeep.mineManager.model.TaskStatusModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 描述：福利中心
 */
@ContentView(R.layout.activity_welfare)
public class WelfareActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.llWelfare_integral_rule)
    private LinearLayout llWelfare_integral_rule;
    @ViewInject(R.id.llWelfare_integral_exchange)
    private LinearLayout llWelfare_integral_exchange;
    @ViewInject(R.id.rvWelfare_sign)
    private RecyclerView rvWelfare_sign;

    /**
     * Made visible by getSignDaysDataToBean once the day-count reply has been handled.
     */
    @ViewInject(R.id.llWelfare_main)
    private LinearLayout llWelfare_main;
    @ViewInject(R.id.llWelfare_main_task)
    private LinearLayout llWelfare_main_task;
    @ViewInject(R.id.rvWelfare_main_task)
    private RecyclerView rvWelfare_main_task;

    @ViewInject(R.id.llWelfare_integral_task)
    private LinearLayout llWelfare_integral_task;
    @ViewInject(R.id.rvWelfare_integral_task)
    private RecyclerView rvWelfare_integral_task;

    @ViewInject(R.id.tvWelfare_sign)
    private TextView tvWelfare_sign;
    @ViewInject(R.id.tvWelfare_liu_lan)
    private TextView tvWelfare_liu_lan;

    /**
     * Seven labels for the sign-in strip, rewritten in place by showSignDaysViews and then copied
     * into listSign, which the sign adapter reads.
     */
    private String[] titleSign = {"1天", "2天", "3天", "4天", "5天", "6天", "7天"};
    private List<String> listSign = new ArrayList<>();
    private CommonAdapter adapterSign;

    private List<String> listIntegral = new ArrayList<>();
    private CommonAdapter adapterIntegral;

    /**
     * titleTask, contentTask and imgTask are read by the same row position in the task adapter, so
     * the three arrays must keep the same length and order.
     */
    private String[] titleTask = {"微信每周分享朋友圈", "每周分享微信群（50人）", "发布优质的话题或主题", "每周发布三次优质主题", "指定商家内累计消费2000元", "不限商家累计消费5000元"};
    private String[] contentTask = {"审核通过后领取商家优惠券", "审核通过后领取商家优惠券", "点赞、评论、浏览任意一种达到1000后领取指定商家优惠券", "每周可领取一次指定商家优惠券", "已累计0元，领取指定商家优惠券", "已累计0元，领取商家优惠券"};
    private int[] imgTask = {R.drawable.iw_wei_quan, R.drawable.iw_wei_qun, R.drawable.iw_edit,
            R.drawable.iw_release, R.drawable.iw_shop, R.drawable.iw_xiao_fei};
    /**
     * Filled from titleTask only to give the task adapter its row count.
     */
    private List<String> listTask = new ArrayList<>();
    private CommonAdapter adapterTask;

    /**
     * Task status from the last successful 1035 reply, null until then; the task rows and
     * saveTaskStatusType both read it.
     */
    private TaskStatusModel.ArrayBean taskBean;

    private DialogShareBottom shareDialog;
    private Dialog chooseDialog;

    private int signDaysShow = 7;
    /**
     * Sign-in day count from the server, 0 until the first 1036 reply, and sent back as "day" when
     * signing in.
     */
    private int signDays = 0;
    /**
     * Starts true so the first load fetches the day count; cleared once the strip is redrawn and
     * set again after a successful sign-in.
     */
    private boolean isSignRequest = true;//是否重新刷新签到

    /**
     * 初始化页面控件
     */
    @Override
    public void initView(String title) {
        // The title parameter is ignored and this fixed title is always passed on.
        super.initView("福利中心");
        initViewListener();
    }

    private void initViewListener() {
        // Each of these views routes taps to onClick; tv_top_right comes from BaseActivity and
        // becomes the share button below.
        View[] views = {tv_top_right, llWelfare_integral_rule, llWelfare_integral_exchange, tvWelfare_sign, tvWelfare_liu_lan};
        for (View view : views) {
            view.setOnClickListener(this);
        }
        tv_top_right.setText("分享");
        tv_top_right.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // Taps are dropped while MlmmApp.isCanClick() returns false.
        if (!MlmmApp.isCanClick()) return;

        switch (view.getId()) {
            case R.id.llWelfare_integral_rule:
                startActivity(new Intent(mContext, SignInstructionActivity.class));
                break;
            case R.id.llWelfare_integral_exchange:
                startActivity(new Intent(mContext, IntegralExchangeActivity.class));
                break;

            case R.id.tvWelfare_sign:
                // The sign button's action follows its text, which getTaskStatusDataToBean sets
                // from the server's sign status: 立即签到 sends the sign-in request, and 去领券 stores
                // type 8 and opens the shop list. Any other label does nothing.
                String signStatus = tvWelfare_sign.getText().toString();
                if (signStatus.equals("立即签到")) {
                    requestSignStatusDataApi();
                } else if (signStatus.equals("去领券")) {
                    saveTaskStatusType(8);
                    gotoTypeShopList(signStatus);
                }
                break;
            case R.id.tvWelfare_liu_lan:
                gotoTypeShop("去消费");
                break;

            case R.id.tv_top_right:
                showShareDialog();
                break;
        }
    }

    /**
     * 分享
     * 弹出底部分享Dialog
     */
    private void showShareDialog() {
        // Created on the first tap and reused afterwards.
        if (shareDialog == null) {
            shareDialog = new DialogShareBottom(mActivity);
        }
        // The shared content is the server base address joined with the invite path.
        String content = BaseHuiApp.APP_SERVER_SUO_URL + CommonUrl.requestShareInviteUrl;
        shareDialog.showDialogView(2, content);
    }

    /**
     * 显示签到天数
     */
    private void showSignDaysViews() {
        // With no days signed, the strip shows plain labels 1天 to 7天.
        if (signDays == 0) {
            for (int i = 0; i < 7; i++) {
                titleSign[i] = (i + 1) + "天";
            }
        } else {
            // daySelect counts finished weeks and dayShow the days signed in the current week. For
            // example, signDays 10 gives daySelect 1 and dayShow 3, so cells 0 to 2 read 已签到 and
            // cells 3 to 6 read 11天 to 14天.
            int daySelect = signDays / 7;
            int dayShow = signDays % 7;
            // A multiple of seven marks the whole week signed when the button does not offer
            // sign-in, e.g. signDays 14. If the button still reads 立即签到, dayShow 0 falls through
            // to the next week, showing 15天 to 21天.
            if (dayShow == 0 && !tvWelfare_sign.getText().toString().equals("立即签到")) {
                for (int i = 0; i < 7; i++) {
                    titleSign[i] = "已签到";
                }
            } else {
                // In the fifth week (signDays 28 to 34), only the first two cells keep a label and
                // the rest are blanked. For example, signDays 29 gives 已签到 and 30天, then five
                // empty cells.
                if (daySelect == 4) {
                    for (int i = 0; i < 7; i++) {
                        if (i < 2) {
                            if (dayShow > i) {
                                titleSign[i] = "已签到";
                            } else {
                                titleSign[i] = ((i + 1) + daySelect * 7) + "天";
                            }
                        } else {
                            titleSign[i] = "";
                        }
                    }
                } else {
                    for (int i = 0; i < 7; i++) {
                        if (dayShow > i) {
                            titleSign[i] = "已签到";
                        } else {
                            titleSign[i] = ((i + 1) + daySelect * 7) + "天";
                        }
                    }
                }
            }
        }
        // The adapter's convert reads listSign by position, so the list is refilled in place
        // before the redraw.
        listSign.clear();
        for (String showString : titleSign) {
            listSign.add(showString);
        }
        // The first call builds the adapter and grid; later calls only re-bind.
        if (adapterSign == null) {
            initSignViews();
        } else {
            adapterSign.notifyDataSetChanged();
        }
    }

    /**
     * 签到
     */
    private void initSignViews() {
        adapterSign = new CommonAdapter<String>(mContext, R.layout.item_welfare_sign, listSign) {
            @Override
            public void convert(final BaseViewHolder holder, int position) {
                // Rows are reused, so every bind first restores the image frame and then handles
                // one of three cases. A blank label hides the frame; 已签到 uses the signed
                // background with white text and hides the name; any other label uses the unsigned
                // background with orange text and shows the name.
                holder.setVisibility(R.id.flWelfareS_img, View.VISIBLE);
                TextView tvWelfareS_title = holder.getView(R.id.tvWelfareS_title);
                holder.setTitleText(R.id.tvWelfareS_title, listSign.get(position));
                if (listSign.get(position).equals("")) {
                    holder.setVisibility(R.id.flWelfareS_img, View.GONE);
                } else if (listSign.get(position).equals("已签到")) {
                    tvWelfareS_title.setTextColor(getResources().getColor(R.color.white));
                    holder.setImageResource(R.id.ivWelfareS_img, R.drawable.ic_signed_bg);
                    holder.setVisibility(R.id.tvWelfareS_name, View.GONE);
                } else {
                    tvWelfareS_title.setTextColor(getResources().getColor(R.color.oranges));
                    holder.setImageResource(R.id.ivWelfareS_img, R.drawable.ic_sign_bg);
                    holder.setVisibility(R.id.tvWelfareS_name, View.VISIBLE);
                }

                // The gift icon then replaces the background on one cell. It goes on the last cell
                // normally, on the second cell in the two-cell fifth week, and on the last cell
                // again when signDays is exactly 28 and the button is not 立即签到, where all seven
                // cells read 已签到.
                if (signDays / 7 == 4) {
                    if (signDays == 28 && !tvWelfare_sign.getText().toString().equals("立即签到")) {
                        if (position == 6) {
                            holder.setImageResource(R.id.ivWelfareS_img, R.drawable.ic_sign_gift);
                        }
                    } else {
                        if (position == 1) {
                            holder.setImageResource(R.id.ivWelfareS_img, R.drawable.ic_sign_gift);
                        }
                    }
                } else {
                    if (position == 6) {
                        holder.setImageResource(R.id.ivWelfareS_img, R.drawable.ic_sign_gift);
                    }
                }
            }
        };
        // The span count equals the list size (seven), so the vertical grid lays the strip out as
        // one row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, listSign.size());
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvWelfare_sign.setLayoutManager(gridLayoutManager);
        rvWelfare_sign.setAdapter(adapterSign);
        adapterSign.notifyDataSetChanged();
    }

    /**
     * 积分任务
     */
    private void initIntegralTaskViews() {
        // The two entries only give the adapter a row count; convert picks the image, texts and
        // button label by position alone. The 积分+5 text matches the score that
        // requestSignStatusDataApi sends.
        listIntegral.add("1");
        listIntegral.add("1");
        adapterIntegral = new CommonAdapter<String>(mContext, R.layout.item_welfare_main, listIntegral) {
            @Override
            public void convert(final BaseViewHolder holder, int position) {
                if (position == 0) {
                    holder.setImageResource(R.id.ivWelfareM_img, R.drawable.iw_ren_wu);
                    holder.setTitleText(R.id.tvWelfareM_title, "每日签到领积分");
                    holder.setTitleText(R.id.tvWelfareM_content, "积分+5");
                    holder.setTitleText(R.id.tvWelfareM_button, "立即签到");
                    holder.setOnClickListener(R.id.tvWelfareM_button, new OnMultiClickListener() {
                        @Override
                        public void onMultiClick(View view) {
                        }
                    });
                } else if (position == 1) {
                    holder.setImageResource(R.id.ivWelfareM_img, R.drawable.iw_ji_fen);
                    holder.setTitleText(R.id.tvWelfareM_title, "APP内支付消费获取积分");
                    holder.setTitleText(R.id.tvWelfareM_content, "每消费1元积分+1");
                    holder.setTitleText(R.id.tvWelfareM_button, "浏览店铺");
                    holder.setOnClickListener(R.id.tvWelfareM_button, new OnMultiClickListener() {
                        @Override
                        public void onMultiClick(View view) {
                        }
                    });
                }
            }
        };
        rvWelfare_integral_task.setLayoutManager(new LinearLayoutManager(mContext));
        rvWelfare_integral_task.setAdapter(adapterIntegral);
        adapterIntegral.notifyDataSetChanged();
    }

    /**
     * 主要任务
     */
    private void initMainTaskViews() {
        // convert reads the three arrays and taskBean directly by position, so listTask only sets
        // how many rows there are.
        for (String showString : titleTask) {
            listTask.add(showString);
        }
        adapterTask = new CommonAdapter<String>(mContext, R.layout.item_welfare_main, listTask) {
            @Override
            public void convert(final BaseViewHolder holder, final int position) {
                holder.setImageResource(R.id.ivWelfareM_img, imgTask[position]);
                holder.setTitleText(R.id.tvWelfareM_title, titleTask[position]);
                holder.setTitleText(R.id.tvWelfareM_content, contentTask[position]);

                // The button label comes from taskBean fields. For the two share rows, a server
                // value of 去分享 or 重新分享 becomes 上传截图; the other rows show the server value as is.
                // Because convert reads the taskBean field, notifyDataSetChanged after a new reply
                // redraws the rows with fresh values.
                String types;
                if (position == 0) {
                    if (taskBean.getShareMoment().equals("去分享") || taskBean.getShareMoment().equals("重新分享")) {
                        types = "上传截图";
                    } else {
                        types = taskBean.getShareMoment();
                    }
                } else if (position == 1) {
                    if (taskBean.getShareGroup().equals("去分享") || taskBean.getShareGroup().equals("重新分享")) {
                        types = "上传截图";
                    } else {
                        types = taskBean.getShareGroup();
                    }
                } else if (position == 2) {
                    types = taskBean.getComOpNum();
                } else if (position == 3) {
                    types = taskBean.getReleaseTimes();
                } else if (position == 4) {
                    types = taskBean.getTotal2K();
                    // The content text for positions 4 and 5 is replaced with the amount spent so
                    // far (Sale2K/Sale5K); Total2K/Total5K are the button labels.
                    holder.setTitleText(R.id.tvWelfareM_content, "已累计" + taskBean.getSale2K() + "元，领取指定商家优惠券");
                } else if (position == 5) {
                    types = taskBean.getTotal5K();
                    holder.setTitleText(R.id.tvWelfareM_content, "已累计" + taskBean.getSale5K() + "元，领取商家优惠券");
                } else {
                    types = "去消费";
                }

                holder.setTitleText(R.id.tvWelfareM_button, types);
                TextView tvWelfareM_button = holder.getView(R.id.tvWelfareM_button);

                holder.setOnClickListener(R.id.tvWelfareM_button, new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View view) {
                        // Rows map to task types 1 to 6 (position plus one), while the sign button
                        // uses 8. The type is saved before branching, whatever the label.
                        saveTaskStatusType(position + 1);
                        // The label is read back from the view at tap time, so it reflects the
                        // latest bind.
                        String types = tvWelfareM_button.getText().toString();
                        if (types.equals("上传截图")) {
                            startActivity(new Intent(mContext, AuditActivity.class));
                        } else if (types.equals("去发布")) {
                            showChooseDialog();
                        } else if (types.equals("去领券")) {
                            // 去领券 opens the shop list for rows 2, 3 and 4 and a single shop page
                            // for the others.
                            if (position == 2 || position == 3 || position == 4) {
                                gotoTypeShopList(types);
                            } else {
                                gotoTypeShop(types);
                            }
                        } else if (types.equals("去消费")) {
                            // Only row 4 sends 去消费 to the shop list; other rows open the shop
                            // page.
                            if (position == 4) {
                                gotoTypeShopList(types);
                            } else {
                                gotoTypeShop(types);
                            }
                        } else if (types.equals("待审核")) {

                        } else if (types.equals("已领券")) {

                        }
                    }
                });
            }
        };
        rvWelfare_main_task.setLayoutManager(new LinearLayoutManager(mContext));
        rvWelfare_main_task.setAdapter(adapterTask);
        adapterTask.notifyDataSetChanged();
    }

    /**
     * 商铺列表
     */
    private void gotoTypeShopList(String types) {
        // TypeFrom 4 marks this screen as the caller, and TypeTask carries the button label that
        // led here.
        Intent intent = new Intent(mContext, TypeShopListActivity.class);
        intent.putExtra("TypeFrom", 4);//福利中心
        intent.putExtra("TypeTask", types);
        startActivity(intent);
    }

    /**
     * 商铺
     */
    private void gotoTypeShop(String types) {
        // Unlike the list page, only the label is passed here, with no TypeFrom.
        Intent intent = new Intent(mContext, TypeShopActivity.class);
        intent.putExtra("TypeTask", types);
        startActivity(intent);
    }

    /**
     * 保存任务状态
     */
    private void saveTaskStatusType(int type) {
        // Stamps the task type on the shared taskBean and caches it under "TaskBean" in
        // commonPreferences. getTaskStatusDataToBean resets the type to 0 on each reload, so a
        // stored type only survives until the next task-status reply.
        taskBean.setType(type);
        commonPreferences.saveCommonBean("TaskBean", taskBean);
    }

    /**
     * 选择发布类型
     */
    private void showChooseDialog() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_choose_type, null);
        // The dialog is built on the first call; later calls show the existing one.
        if (chooseDialog == null) {
            chooseDialog = new Dialog(mContext, R.style.BottomDialog);
            chooseDialog.setContentView(view);
            // Layout params are read only after setContentView, because inflating with a null root
            // leaves them unset. The width is then stretched to the full screen.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.width = getResources().getDisplayMetrics().widthPixels;
            view.setLayoutParams(params);
            chooseDialog.setCanceledOnTouchOutside(true);
            chooseDialog.getWindow().setGravity(Gravity.BOTTOM);
            chooseDialog.getWindow().setWindowAnimations(R.style.BottomAnimation);
        }
        chooseDialog.show();
        // Each option dismisses the dialog first. choose_hua_ti then opens PublicThemeActivity and
        // choose_zhu_ti opens PublicDynamicActivity; choose_cancel only closes.
        view.findViewById(R.id.choose_cancel).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                chooseDialog.dismiss();
            }
        });
        view.findViewById(R.id.choose_hua_ti).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                chooseDialog.dismiss();
                startActivity(new Intent(mContext, PublicThemeActivity.class));
            }
        });
        view.findViewById(R.id.choose_zhu_ti).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                chooseDialog.dismiss();
                startActivity(new Intent(mContext, PublicDynamicActivity.class));
            }
        });
    }

    /**
     * 签到天数
     */
    public void requestSignDaysDataApi() {
        // requestMap is one shared field read later by doInBackground, so each request builds it
        // right before calling request with its code.
        HashMap<String, String> map = new HashMap<>();
        map.put("userid", commonPreferences.getUserId());

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(1036, true);
    }

    /**
     * 签到
     */
    public void requestSignStatusDataApi() {
        // The loading dialog stays open until the task-status reply or an error branch closes it.
        // "day" carries the current count and "score" the 5 points that the integral row
        // advertises.
        dialog.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("userid", commonPreferences.getUserId());
        map.put("day", signDays + "");
        map.put("score", "5");

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(1037, true);
    }

    /**
     * 任务状态
     */
    public void requestTaskStatusDataApi() {
        // This is the last step of both chains; its reply sets taskBean and closes the loading
        // dialog.
        HashMap<String, String> map = new HashMap<>();
        map.put("userid", commonPreferences.getUserId());

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(1035, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult result) throws HttpException {
        // Each code posts requestMap to its own URL: 1035 for task status, 1036 for sign-in days
        // and 1037 for sign-in.
        switch (requestCode) {
            case 1035:
                action.requestTunaiCardPostHttpData(result, requestMap, CommonUrl.requestGetTaskStatusUrl);
                break;
            case 1036:
                action.requestTunaiCardPostHttpData(result, requestMap, CommonUrl.requestUserSignInDaysUrl);
                break;
            case 1037:
                action.requestTunaiCardPostHttpData(result, requestMap, CommonUrl.requestUserSignInUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object object) {
        // Replies are passed as strings to the matching parser.
        switch (requestCode) {
            case 1035:
                getTaskStatusDataToBean(object.toString());
                break;
            case 1036:
                getSignDaysDataToBean(object.toString());
                break;
            case 1037:
                getSignStatusDataToBean(object.toString());
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int stateCode, Object object) {
        // Any failed request, in either chain, closes the loading dialog and shows a network
        // error. The page stays open, unlike after failed task-status parsing.
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /**
     * 签到天数数据解析
     */
    private void getSignDaysDataToBean(String data) {
        try {
            if (!TextUtils.isEmpty(data)) {
                StatusMessage statusMessage = JsonMananger.jsonToBean(data, StatusMessage.class);
                if (statusMessage != null) {
                    if (statusMessage.getState() == 1) {
                        // On success the message field holds the day count. A non-success state
                        // only shows the message and keeps the old count.
                        signDays = Integer.parseInt(statusMessage.getMessage());
                    } else {
                        //数据异常
                        ToastUtils.showAnimErrorToast(statusMessage.getMessage());
                    }
                }
            }
        } catch (HttpException e) {
            //数据解析异常
        }

        // Whatever the outcome, the main section is shown and the chain moves on to task status.
        llWelfare_main.setVisibility(View.VISIBLE);
        requestTaskStatusDataApi();
    }

    /**
     * 签到数据解析
     */
    private void getSignStatusDataToBean(String data) {
        try {
            if (!TextUtils.isEmpty(data)) {
                StatusMessage statusMessage = JsonMananger.jsonToBean(data, StatusMessage.class);
                if (statusMessage != null) {
                    if (statusMessage.getState() == 1) {
                        // The new count comes back in the message. isSignRequest makes the
                        // following task-status reply redraw the strip, and the loading dialog
                        // stays up until then; every failure branch closes it and shows a toast.
                        signDays = Integer.parseInt(statusMessage.getMessage());
                        isSignRequest = true;
                        requestTaskStatusDataApi();
                    } else {
                        //数据异常
                        dialog.dismiss();
                        ToastUtils.showAnimErrorToast(statusMessage.getMessage());
                    }
                } else {
                    //数据异常
                    dialog.dismiss();
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }
            } else {
                //数据异常
                dialog.dismiss();
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            //数据解析异常
            dialog.dismiss();
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    /**
     * 任务数据解析
     */
    public void getTaskStatusDataToBean(String data) {
        try {
            if (!TextUtils.isEmpty(data)) {
                TaskStatusModel taskStatusModel = JsonMananger.jsonToBean(data, TaskStatusModel.class);
                if (taskStatusModel != null) {
                    // State 1 fills the page. Every other outcome, including a null model, an
                    // empty reply or a parse error, shows a toast and closes the page through
                    // requestTaskStatusUnusual.
                    if (taskStatusModel.getState() == 1) {
                        // The loading dialog opened by onLoadDataRefresh or the sign-in request
                        // closes when task status arrives, since that is always the last step of
                        // either chain, or when a request of the chain fails (onFailure).
                        dialog.dismiss();
                        // The fresh bean resets any saved type to 0. The sign button text is set
                        // before showSignDaysViews because both that method and the sign adapter
                        // read it.
                        taskBean = taskStatusModel.getArray();
                        taskBean.setType(0);
                        tvWelfare_sign.setText(taskBean.getSignStatus());

                        // The strip is redrawn only on the first load or after a sign-in; plain
                        // reloads leave it as it is.
                        if (isSignRequest) {
                            isSignRequest = false;
                            showSignDaysViews();
                        }
                        // The first reply builds the task list; later replies re-bind it with the
                        // new taskBean.
                        if (adapterTask == null) {
                            initMainTaskViews();
                        } else {
                            adapterTask.notifyDataSetChanged();
                        }
                    } else {
                        //数据异常
                        requestTaskStatusUnusual();
                        ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                    }
                } else {
                    //数据异常
                    requestTaskStatusUnusual();
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }
            } else {
                //数据异常
                requestTaskStatusUnusual();
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            //数据解析异常
            requestTaskStatusUnusual();
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    private void requestTaskStatusUnusual() {
        // After 2000 ms, during which the error toast stays on screen, closes the loading dialog
        // and finishes the activity.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                finish();
            }
        }, 2000);
    }

    private void onLoadDataRefresh() {
        // The loading dialog covers the whole chain started by onLoadData.
        dialog.show();
        onLoadData();
    }

    public void onLoadData() {
        // The day count is fetched only while isSignRequest is true, on the first load or after a
        // sign-in; otherwise only task status is requested.
        if (isSignRequest) {
            requestSignDaysDataApi();
        } else {
            requestTaskStatusDataApi();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the page, e.g. back from AuditActivity or a shop page, so the
        // task labels reflect the latest server state.
        onLoadDataRefresh();
    }

}
