/*
 * Shows three pages of withdrawal records in a ViewPager, driven by three tab labels above it.
 * initView reads the "TypeFrom" extra, then builds the pages once with getItemList, handing each
 * fragment its page index and that value. Tapping a label moves the pager. Every page change,
 * including the first page set up by hand, goes through changeTabLineImg, which restyles the
 * labels and the two separator views.
 */
package com.norridor.soldierhousekeep.mineManager.walletManager;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.norridor.soldierhousekeep.BaseViewManager.BaseActivity;
import com.norridor.soldierhousekeep.R;
import com.norridor.soldierhousekeep.Utils.TabUtils.FragmentInfo;
import com.norridor.soldierhousekeep.Utils.TabUtils.TablayoutAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 钱包 - 提现记录 - 列表（list）
 *
 */

@ContentView(R.layout.activity_withdrawal_record)
public class WithdrawalRecordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The three tab labels. Clicks on them are routed through onClick to the pager, and
     * changeTabLineImg restyles them.
     */
    @ViewInject(R.id.tvWithdraw_left)
    private TextView tvWithdraw_left;
    @ViewInject(R.id.tvWithdraw_middle)
    private TextView tvWithdraw_middle;
    @ViewInject(R.id.tvWithdraw_right)
    private TextView tvWithdraw_right;

    /**
     * Separator views whose visibility changeTabLineImg switches per selected page.
     */
    @ViewInject(R.id.tvWithdraw_line1)
    private TextView tvWithdraw_line1;
    @ViewInject(R.id.tvWithdraw_line2)
    private TextView tvWithdraw_line2;

    @ViewInject(R.id.vpWithdraw_record)
    private ViewPager view_pager;

    /**
     * Built once by getItemList and reused, so the adapter and the pages keep the same fragment
     * instances.
     */
    private List<FragmentInfo> fragmentInfos = new ArrayList<FragmentInfo>();
    /**
     * Its length sets the page count and the offscreen limit. Each index is also the page index
     * given to the fragment and used in onClick.
     */
    private String[] tittle = new String[]{"提现中", "已提现", "已驳回"};
    private int typeFrom = 1;

    @Override
    public void initView(String title) {
        super.initView("提现记录");

        // This must run before createTabLayoutView, because getItemList passes typeFrom into every
        // fragment. A missing extra gives 0, not the field's initial 1.
        typeFrom = getIntent().getIntExtra("TypeFrom", 0);
        createTabLayoutView();
    }

    @Override
    public void onClick(View v) {
        // Any other view, including the left label, falls through to page 0.
        int index = 0;
        switch (v.getId()) {
            case R.id.tvWithdraw_middle:
                index = 1;
                break;
            case R.id.tvWithdraw_right:
                index = 2;
                break;
        }
        // When the index changes, onPageSelected fires, and the labels are restyled there rather
        // than here.
        view_pager.setCurrentItem(index);
    }

    public List<FragmentInfo> getItemList() {
        // The list is filled only while empty, so repeated calls return the same three fragments
        // in tittle order.
        if (fragmentInfos.size() == 0) {
            for (int i = 0; i < tittle.length; i++) {
                fragmentInfos.add(new FragmentInfo(tittle[i], FragmentWithdrawalRecord.newInstance(i, typeFrom)));
            }
        }
        return fragmentInfos;
    }

    public void createTabLayoutView() {
        tvWithdraw_left.setOnClickListener(this);
        tvWithdraw_middle.setOnClickListener(this);
        tvWithdraw_right.setOnClickListener(this);

        view_pager.setAdapter(new TablayoutAdapter(getSupportFragmentManager(), getItemList()));
        // A limit equal to the page count (3) keeps every page alive while swiping.
        view_pager.setOffscreenPageLimit(tittle.length);

        view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                changeTabLineImg(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Setting the adapter does not fire onPageSelected for page 0, so the first page is styled
        // explicitly.
        changeTabLineImg(0);
    }

    /**
     * The selected label gets a filled background and white text, and the other two are cleared
     * with default-coloured text. Page 0 shows only line2, page 2 shows only line1, and page 1
     * hides both. Any other position changes nothing.
     */
    public void changeTabLineImg(int position) {
        if (position == 0) {
            tvWithdraw_left.setBackgroundResource(R.drawable.rounded_default_left_10);
            tvWithdraw_middle.setBackgroundResource(0);
            tvWithdraw_right.setBackgroundResource(0);

            tvWithdraw_left.setTextColor(getResources().getColor(R.color.white));
            tvWithdraw_middle.setTextColor(getResources().getColor(R.color.default_color));
            tvWithdraw_right.setTextColor(getResources().getColor(R.color.default_color));

            tvWithdraw_line1.setVisibility(View.GONE);
            tvWithdraw_line2.setVisibility(View.VISIBLE);
        } else if (position == 1) {
            tvWithdraw_left.setBackgroundResource(0);
            tvWithdraw_middle.setBackgroundResource(R.color.default_color);
            tvWithdraw_right.setBackgroundResource(0);

            tvWithdraw_left.setTextColor(getResources().getColor(R.color.default_color));
            tvWithdraw_middle.setTextColor(getResources().getColor(R.color.white));
            tvWithdraw_right.setTextColor(getResources().getColor(R.color.default_color));

            tvWithdraw_line1.setVisibility(View.GONE);
            tvWithdraw_line2.setVisibility(View.GONE);
        } else if (position == 2) {
            tvWithdraw_left.setBackgroundResource(0);
            tvWithdraw_middle.setBackgroundResource(0);
            tvWithdraw_right.setBackgroundResource(R.drawable.rounded_default_right_10);

            tvWithdraw_left.setTextColor(getResources().getColor(R.color.default_color));
            tvWithdraw_middle.setTextColor(getResources().getColor(R.color.default_color));
            tvWithdraw_right.setTextColor(getResources().getColor(R.color.white));

            tvWithdraw_line1.setVisibility(View.VISIBLE);
            tvWithdraw_line2.setVisibility(View.GONE);
        }
    }

}
