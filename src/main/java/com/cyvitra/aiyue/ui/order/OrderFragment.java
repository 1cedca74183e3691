/*
 * Hosts the order list as four swipeable pages, AllOrderFragment instances 0 to 3, with four tab
 * labels and matching underline views above them. onCreateView binds the views, and
 * onActivityCreated builds the pages and adapter, then attaches the tab and page listeners. A tab
 * tap only moves the pager. onPageSelected then restyles the tabs, so a swipe and a tap end in the
 * same state.
 */
package com.cyvitra.aiyue.ui.order;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hnkj.mylibrary.adapter.ViewPagerFragmentAdapter;
import com.cyvitra.aiyue.R;

import java.util.ArrayList;
import java.util.List;

public class OrderFragment extends Fragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private TextView title_tv;
    private TextView order_status_tv1;
    private TextView order_status_tv2;
    private TextView order_status_tv3;
    private TextView order_status_tv4;
    private View line1;
    private View line2;
    private View line3;
    private View line4;
    private ViewPager viewPager;
    /**
     * Page list shared with the adapter, kept in the same order as the four tabs so that index i
     * matches tab i+1.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private ViewPagerFragmentAdapter tabAdapter;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.order_fragment_layout, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView has bound viewPager, which initFragment needs before it sets the
        // adapter.
        initFragment();

        order_status_tv1.setOnClickListener(this);
        order_status_tv2.setOnClickListener(this);
        order_status_tv3.setOnClickListener(this);
        order_status_tv4.setOnClickListener(this);

        // Added after the adapter is set. The tab look changes only in onPageSelected, so the
        // first page's look comes from the layout.
        viewPager.addOnPageChangeListener(this);
    }

    private void initFragment() {
        // This runs again when the view is rebuilt, so the pages of the last view are dropped first.
        fragments.clear();
        fragments.add(AllOrderFragment.newInstance(0));
        fragments.add(AllOrderFragment.newInstance(1));
        fragments.add(AllOrderFragment.newInstance(2));
        fragments.add(AllOrderFragment.newInstance(3));

        // The child fragment manager ties the pages to this fragment rather than to the hosting
        // activity.
        tabAdapter = new ViewPagerFragmentAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(tabAdapter);
        // The limit equals the page count, 4, so every page stays alive while the user moves
        // between tabs.
        viewPager.setOffscreenPageLimit(fragments.size());
    }

    private void initView(View v) {
        title_tv = (TextView) v.findViewById(R.id.title_tv);
        order_status_tv1 = (TextView) v.findViewById(R.id.order_status_tv1);
        order_status_tv2 = (TextView) v.findViewById(R.id.order_status_tv2);
        order_status_tv3 = (TextView) v.findViewById(R.id.order_status_tv3);
        order_status_tv4 = (TextView) v.findViewById(R.id.order_status_tv4);
        line1 = v.findViewById(R.id.line1);
        line2 = v.findViewById(R.id.line2);
        line3 = v.findViewById(R.id.line3);
        line4 = v.findViewById(R.id.line4);
        viewPager = (ViewPager) v.findViewById(R.id.viewPager);
    }

    /**
     * Each label jumps straight to its page with no scroll animation. The resulting page change,
     * not this method, updates the tab colours and underlines.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_status_tv1:
                viewPager.setCurrentItem(0, false);
                break;
            case R.id.order_status_tv2:
                viewPager.setCurrentItem(1, false);
                break;
            case R.id.order_status_tv3:
                viewPager.setCurrentItem(2, false);
                break;
            case R.id.order_status_tv4:
                viewPager.setCurrentItem(3, false);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Exactly one underline is visible and one label uses the highlight colour; the other three
     * are invisible and use the default colour. For example, position 2 shows line3 and colours
     * the third label. Positions outside 0 to 3 change nothing.
     */
    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                line1.setVisibility(View.VISIBLE);
                line2.setVisibility(View.INVISIBLE);
                line3.setVisibility(View.INVISIBLE);
                line4.setVisibility(View.INVISIBLE);
                order_status_tv1.setTextColor(Color.parseColor("#864AE6"));
                order_status_tv2.setTextColor(Color.parseColor("#333333"));
                order_status_tv3.setTextColor(Color.parseColor("#333333"));
                order_status_tv4.setTextColor(Color.parseColor("#333333"));
                break;
            case 1:
                line1.setVisibility(View.INVISIBLE);
                line2.setVisibility(View.VISIBLE);
                line3.setVisibility(View.INVISIBLE);
                line4.setVisibility(View.INVISIBLE);
                order_status_tv1.setTextColor(Color.parseColor("#333333"));
                order_status_tv2.setTextColor(Color.parseColor("#864AE6"));
                order_status_tv3.setTextColor(Color.parseColor("#333333"));
                order_status_tv4.setTextColor(Color.parseColor("#333333"));
                break;
            case 2:
                line1.setVisibility(View.INVISIBLE);
                line2.setVisibility(View.INVISIBLE);
                line3.setVisibility(View.VISIBLE);
                line4.setVisibility(View.INVISIBLE);
                order_status_tv1.setTextColor(Color.parseColor("#333333"));
                order_status_tv2.setTextColor(Color.parseColor("#333333"));
                order_status_tv3.setTextColor(Color.parseColor("#864AE6"));
                order_status_tv4.setTextColor(Color.parseColor("#333333"));
                break;
            case 3:
                line1.setVisibility(View.INVISIBLE);
                line2.setVisibility(View.INVISIBLE);
                line3.setVisibility(View.INVISIBLE);
                line4.setVisibility(View.VISIBLE);
                order_status_tv1.setTextColor(Color.parseColor("#333333"));
                order_status_tv2.setTextColor(Color.parseColor("#333333"));
                order_status_tv3.setTextColor(Color.parseColor("#333333"));
                order_status_tv4.setTextColor(Color.parseColor("#864AE6"));
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
