/*
 * Shows a fee-rate screen with four tabs, each backed by a Schedule_Fragment whose "name" argument
 * matches its tab title. initLayout sets the layout and reads the account type from preferences.
 * initView then fills the parallel title, icon and fragment lists, attaches ContentPagerAdapter to
 * the ViewPager, links the TabLayout to it and picks the starting tab from the account type. The
 * three lists share one index per tab, so adding or reordering a tab means changing addTitle, the
 * name checks in addFragment and the index choices in initTab together.
 */
package com.project.purse.activity.home.up;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtevia.view.util.PreferencesUtils;
import com.evtevia.view.view.CircleImageView;
import com.project.purse.BaseFragmentActivity;
import com.project.purse.R;
import com.project.purse.https.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**费率详情界面*/
public class ScheduleActivity extends BaseFragmentActivity {
    /**
     * Tab titles in display order; a title's position here is its tab index, and the adapter's
     * page count comes from this list's size.
     */
    private List<String> tabIndicators = new ArrayList<>();
    private List<Fragment> tabFragments = new ArrayList<>();
    private List<Integer> imageResIds = new ArrayList<>();
    private ContentPagerAdapter mPagerAdapter;
    private ViewPager mContentVp;
    private TabLayout mTabTl;
    private TextView tv_title;
    private ImageButton leftButton;
    private Schedule_Fragment mFragment;
    /**
     * Overwritten in initLayout by the stored account type, so the "24" default holds only until
     * that call.
     */
    private String userType = "24";  //用户的账户类型
    @Override
    public void initLayout() {
        setContentView(R.layout.activity_schedule);
        userType = PreferencesUtils.getString(this,PreferencesUtils.MERTYPE);
    }

    @Override
    public void initView() {
        LogUtil.d(TAG, "initView: ");
        mTabTl = (TabLayout) findViewById(R.id.tl_tab);
        mContentVp = (ViewPager) findViewById(R.id.vp);
        tv_title = (TextView) findViewById(R.id.tv_title);
        leftButton = (ImageButton) findViewById(R.id.leftButton);
        tv_title.setText("费率详情");
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // addTitle must run before addFragment, because addFragment builds one fragment for each
        // title already in tabIndicators.
        addTitle();
        addFragment();

        LogUtil.d(TAG, "tabIndicators.size(): " + tabIndicators.size());
        LogUtil.d(TAG, "imageResIds.size(): " + imageResIds.size());
        LogUtil.d(TAG, "tabFragments.size(): " + tabFragments.size());
        // The adapter reads the lists when it is asked for pages, so they are filled before it is
        // attached.
        mPagerAdapter = new ContentPagerAdapter(getSupportFragmentManager());
        mContentVp.setAdapter(mPagerAdapter);
        mPagerAdapter.notifyDataSetChanged();
        initTab();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.d(TAG, "onResume: ");
        // Refreshes userType from preferences; the starting tab is chosen from it in initTab,
        // which runs from initView.
        userType = PreferencesUtils.getString(this,PreferencesUtils.MERTYPE);

    }


    /**
     * Titles and icon selectors are added in matching order, so index i of imageResIds is the icon
     * for title i.
     */
    private void addTitle() {
        tabIndicators.add("普通");
        imageResIds.add(R.drawable.selector_tab_24);

        tabIndicators.add("钻石");
        imageResIds.add(R.drawable.selector_tab_23);

        tabIndicators.add("代理商");
        imageResIds.add(R.drawable.selector_tab_22);

        tabIndicators.add("运营中心");
        imageResIds.add(R.drawable.selector_tab_4);

    }
    private void addFragment() {
        LogUtil.d(TAG, "addFragment: ");
        for (String title : tabIndicators) {
            Bundle abundle = new Bundle();
            // For each of the four titles, the bundle's "name" is the title itself;
            // Schedule_Fragment picks its image by that string.
            if(title.equals("普通")){
                abundle.putString("name","普通");
            }
            if(title.equals("钻石")){
                abundle.putString("name","钻石");
            }
            if(title.equals("代理商")){
                abundle.putString("name","代理商");
            }
            if(title.equals("运营中心")){
                abundle.putString("name","运营中心");
            }
            // Each fragment is kept in tabFragments at its tab's index; mFragment ends up
            // referring to the last one built.
            mFragment = new Schedule_Fragment();
            tabFragments.add(mFragment);
            mFragment.setArguments(abundle);

        }
    }



    private void initTab() {
        LogUtil.d(TAG, "initTab: ");
        // The next call rebuilds the tabs from the adapter's page titles, so ShowTitile must
        // follow it to find tabs to customise.
        ViewCompat.setElevation(mTabTl, 4);
        //关联viewPager
        mTabTl.setupWithViewPager(mContentVp);
        //自定义tab显示布局
        ShowTitile();

        LogUtil.i(TAG, "initTab: userType "+userType);
        // Maps account type to a starting tab: "" or "24" to 0, "23" or "21" to 1, "22" or "5" to
        // 2, "4" to 3, anything else to 0; for example "5" opens the agent tab at index 2. Only
        // the empty case also marks tab 0's custom view as selected.
        if (userType.equals("")) {
            mTabTl.getTabAt(0).getCustomView().setSelected(true);
                mTabTl.setScrollPosition(0,1,true);
                mContentVp.setCurrentItem(0);//默认显示那一条
        } else if (userType.equals("24")) {
            mTabTl.setScrollPosition(0,1,true);
            mContentVp.setCurrentItem(0);//默认显示那一条
        } else if (userType.equals("23")||userType.equals("21")) {
            mTabTl.setScrollPosition(1,1,true);
            mContentVp.setCurrentItem(1);//默认显示那一条
        }else if (userType.equals("22") || userType.equals("5")) {
            mTabTl.setScrollPosition(2,1,true);
            mContentVp.setCurrentItem(2);//默认显示那一条
        } else if (userType.equals("4")) {
            mTabTl.setScrollPosition(3,1,true);
            mContentVp.setCurrentItem(3);//默认显示那一条
        } else {
            mTabTl.setScrollPosition(0,1,true);
            mContentVp.setCurrentItem(0);//默认显示那一条
        }

    }

    /**
     * 设置Tab的样式
     */
    private void ShowTitile() {
        //自定义tab显示布局

        LogUtil.d(TAG, "ShowTitile: ");
        // For each title, swaps the default tab view for item_tab_layout_schedule and fills its
        // text and icon from the same index; the icon view must be a CircleImageView for the cast
        // to succeed.
        for (int i = 0; i < tabIndicators.size(); i++) {
            //依次获取标签
            TabLayout.Tab itemTab = mTabTl.getTabAt(i);
            if (itemTab != null) {
                //为每个导航条目设置自定义布局
                itemTab.setCustomView(R.layout.item_tab_layout_schedule);
                //获取布局中控件，并设置文本内容
                TextView itemTv = (TextView) itemTab.getCustomView().findViewById(R.id.tv_menu_item);
                ImageView ImageView1 = (CircleImageView) itemTab.getCustomView().findViewById(R.id.ImageView);
                itemTv.setText(tabIndicators.get(i));//导航条目的标题从集合中获取
                ImageView1.setImageResource(imageResIds.get(i));
            }
        }
    }

    //创建ViewPager适配器
    class ContentPagerAdapter extends FragmentPagerAdapter {

        public ContentPagerAdapter(FragmentManager fm) {
            super(fm);
            LogUtil.d(TAG, "ContentPagerAdapter: ");
        }

        @Override
        public Fragment getItem(int position) {
            // Returns a prebuilt fragment rather than creating one, so tabFragments must hold at
            // least as many entries as getCount reports.
            return tabFragments.get(position);//创建的Fragment的赋值给Item
        }

        @Override
        public int getCount() {
            return tabIndicators.size();//Item的个数
        }

        /**
         * 配置tab显示的名称
         */
        @Override
        public CharSequence getPageTitle(int position) {
            return tabIndicators.get(position);//标题是根据position,加载不同的标题
        }
    }
}
