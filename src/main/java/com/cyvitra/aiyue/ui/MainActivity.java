/*
 * Hosts three tab fragments in one container and switches the visible one when a bottom tab is
 * clicked, when a new intent carries an "_index" extra, or after a state restore. afterCreate
 * builds the fragments and either adds all three under the tags "tab0" to "tab2" or, on restore,
 * finds them again by those tags. updateFragment hides every fragment, shows the one at index, and
 * recolors the tab icons and labels. index holds the requested tab and curIndex the shown one;
 * updateFragment copies index into curIndex, and onSaveInstanceState stores curIndex so a restore
 * can show that tab again.
 */
package com.cyvitra.aiyue.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.hnkj.mylibrary.module.base.BaseActivity;
import com.cyvitra.aiyue.R;
import com.cyvitra.aiyue.ui.home.HomeFragment;
import com.cyvitra.aiyue.ui.my.MyFragment;
import com.cyvitra.aiyue.ui.order.OrderFragment;
import com.cyvitra.aiyue.utils.SkipUtils;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {


    private LinearLayout bottom_layout;

    private RelativeLayout fragment_layout;

    private ImageView home_iv;
    private TextView home_tv;
    private LinearLayout home_layout;

    private ImageView order_iv;
    private TextView order_tv;
    private LinearLayout order_layout;

    private ImageView my_iv;
    private TextView my_tv;
    private LinearLayout my_layout;


    private List<View> tabImageViews = new ArrayList<>();
    private List<View> tabTextViews = new ArrayList<>();

    /**
     * Requested tab position, 0 to 2; it equals curIndex after every updateFragment call, so a
     * click that leaves it unchanged does nothing.
     */
    private int index;
    /**
     * Position of the tab currently shown; it starts at 0, so a fresh start shows the home tab.
     */
    private int curIndex;

    private Fragment homeFragment, orderFragment, myFragment;
    /**
     * Positions 0, 1 and 2 hold home, order and my, matching the tab indices and the "tab" + i
     * tags.
     */
    private List<Fragment> fragmentList;


    @Override
    protected boolean isHasTitleLayout() {
        return false;
    }

    @Override
    protected void afterCreate(@Nullable Bundle savedInstanceState) {
        // initView must run before initBottom, because initBottom reads the view fields that
        // initView assigns.
        initView();
        initBottom();
        homeFragment = new HomeFragment();
        orderFragment = new OrderFragment();
        myFragment = new MyFragment();
        fragmentList = new ArrayList<>();

        fragmentList.add(homeFragment);
        fragmentList.add(orderFragment);
        fragmentList.add(myFragment);

        if (savedInstanceState != null) {
            // On a restore the fragment manager already holds the three tabs: they are reused by
            // their tags, and the tab shown before is shown again.
            for (int i = 0; i < fragmentList.size(); i++) {
                fragmentList.set(i, getSupportFragmentManager().findFragmentByTag("tab" + i));
            }
            // Reads the value written by onSaveInstanceState; if it is 0, updateFragment runs no
            // transaction and only recolors the tabs.
            index = savedInstanceState.getInt("_index");
            updateFragment();
            return;
        }
        // On a fresh start all three fragments are added once under tags, which the restore branch
        // above relies on; curIndex is still 0 here, so the home fragment is the one shown.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment curFragment = fragmentList.get(curIndex);
        transaction.add(R.id.fragment_layout, fragmentList.get(0), "tab0")
                .add(R.id.fragment_layout, fragmentList.get(1), "tab1")
                .add(R.id.fragment_layout, fragmentList.get(2), "tab2")
                .hide(fragmentList.get(1))
                .hide(fragmentList.get(2))
                .show(curFragment)
                .commitAllowingStateLoss();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the tab actually shown, not a pending request.
        outState.putInt("_index", curIndex);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        changePageIntent(intent);
    }

    /**
     * Switches tabs when the intent's extras hold "_index", and returns true in that case; the
     * extra must be an Integer from 0 to 2, because the cast and fragmentList.get accept nothing
     * else.
     */
    private boolean changePageIntent(Intent intent) {
        if (intent != null && intent.getExtras() != null && intent.getExtras().get("_index") != null) {
            index = (Integer) intent.getExtras().get("_index");
            updateFragment();
            return true;
        }
        return false;
    }

    /**
     * Clearing first keeps each list at three entries, in tab order, if this runs again.
     */
    private void initBottom() {

        tabImageViews.clear();
        tabImageViews.add(home_iv);
        tabImageViews.add(order_iv);
        tabImageViews.add(my_iv);

        tabTextViews.clear();
        tabTextViews.add(home_tv);
        tabTextViews.add(order_tv);
        tabTextViews.add(my_tv);
    }

    /**
     * Maps the clicked tab layout's id to a tab index and plays the rubber-band animation only
     * when the tab really changes.
     */
    public void onTabClicked(View view) {

        switch (view.getId()) {
            case R.id.home_layout:
                index = 0;
                break;
            case R.id.order_layout:
                // Without a login, index keeps its old value, which equals curIndex, so the order
                // tab is not shown and nothing animates.
                if (SkipUtils.isLogin(mContext)) {
                    index = 1;
                }
                break;
            case R.id.my_layout:
                index = 2;
                break;
            default:
        }

        if (curIndex != index) {
            updateFragment();
            YoYo.with(Techniques.RubberBand).playOn(view);
        }
    }

    /**
     * When index differs from curIndex, it hides all three fragments and shows the target, adding
     * it without a tag if it is not yet attached. For example, with curIndex 0 and index 2 it
     * shows fragment 2 and gives only the my tab the _t icon and the #864AE6 text color.
     */
    private void updateFragment() {
        if (curIndex != index) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            int size = fragmentList.size();
            for (int i = 0; i < size; i++) {
                transaction.hide(fragmentList.get(i));
            }

            Fragment fragment = fragmentList.get(index);
            if (!fragment.isAdded()) {
                transaction.add(R.id.fragment_layout, fragment);
            }
            transaction.show(fragment).commitAllowingStateLoss();
        }
        // This runs even when no transaction was made, so the recoloring below always matches
        // curIndex.
        curIndex = index;

        switch (curIndex) {
            case 0:
                home_iv.setImageResource(R.drawable.ico_home_t);
                order_iv.setImageResource(R.drawable.ico_order_f);
                my_iv.setImageResource(R.drawable.ico_my_f);
                home_tv.setTextColor(Color.parseColor("#864AE6"));
                order_tv.setTextColor(Color.parseColor("#AAAAAA"));
                my_tv.setTextColor(Color.parseColor("#AAAAAA"));
                break;
            case 1:
                home_iv.setImageResource(R.drawable.ico_home_f);
                order_iv.setImageResource(R.drawable.ico_order_t);
                my_iv.setImageResource(R.drawable.ico_my_f);

                home_tv.setTextColor(Color.parseColor("#AAAAAA"));
                order_tv.setTextColor(Color.parseColor("#864AE6"));
                my_tv.setTextColor(Color.parseColor("#AAAAAA"));
                break;
            case 2:
                home_iv.setImageResource(R.drawable.ico_home_f);
                order_iv.setImageResource(R.drawable.ico_order_f);
                my_iv.setImageResource(R.drawable.ico_my_t);

                home_tv.setTextColor(Color.parseColor("#AAAAAA"));
                order_tv.setTextColor(Color.parseColor("#AAAAAA"));
                my_tv.setTextColor(Color.parseColor("#864AE6"));
                break;
        }
    }

    /**
     * Looks up every tab and container view from activity_main; the layout must contain all these
     * ids.
     */
    private void initView() {
        home_iv = (ImageView) findViewById(R.id.home_iv);
        home_tv = (TextView) findViewById(R.id.home_tv);
        home_layout = (LinearLayout) findViewById(R.id.home_layout);

        order_iv = (ImageView) findViewById(R.id.order_iv);
        order_tv = (TextView) findViewById(R.id.order_tv);
        order_layout = (LinearLayout) findViewById(R.id.order_layout);

        my_iv = (ImageView) findViewById(R.id.my_iv);
        my_tv = (TextView) findViewById(R.id.my_tv);
        my_layout = (LinearLayout) findViewById(R.id.my_layout);

        bottom_layout = (LinearLayout) findViewById(R.id.bottom_layout);

        fragment_layout = (RelativeLayout) findViewById(R.id.fragment_layout);
    }
}
