/*
 * Lets the user pick a booking day (today, tomorrow or the day after) and a half-hour slot, then
 * posts the choice on EventBus and closes. afterCreate binds the views, reads the JSDetail extra,
 * has initData label the three day tabs and set select_date to today, builds the four-column grid
 * adapter, and then calls Get. Get has to come last because it compares slots against select_date
 * and notifies the adapter. Get rebuilds the 48 slots for select_date, tagging each 1 when it can
 * be booked and 0 otherwise. Tapping a tag-1 slot makes it the single selected one, and the submit
 * button turns it into the posted event.
 */
package com.cyvitra.aiyue.ui.js;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hnkj.mylibrary.adapter.CommonAdapter;
import com.hnkj.mylibrary.adapter.ViewHolder;
import com.hnkj.mylibrary.module.base.BaseActivity;
import com.hnkj.mylibrary.system.date.DateFormatUtil;
import com.cyvitra.aiyue.R;
import com.cyvitra.aiyue.entity.JSDetail;
import com.cyvitra.aiyue.entity.OrderPaySelectTime;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 预约时间
 */
public class OrderPaySelectTimeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Service hours come from detail.getData(); Get dereferences it on every rebuild, so the extra
     * must be present before the first Get call.
     */
    private JSDetail detail;

    /**
     * Passes the JSDetail as a Serializable extra under the key "detail", which afterCreate reads
     * back with getSerializableExtra.
     */
    public static void start(Context mContext, JSDetail detail) {
        Intent intent = new Intent(mContext, OrderPaySelectTimeActivity.class);
        intent.putExtra("detail", detail);
        mContext.startActivity(intent);
    }

    @Override
    protected boolean isOccupyStatusBar() {
        return true;
    }

    @Override
    protected boolean isHasTitleLayout() {
        return false;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_order_pay_select_time;
    }

    private ImageView back_iv;
    private TextView title_tv;
    private RelativeLayout title_layout;
    private TextView post_tv;
    private TextView date_1;
    private TextView date_2;
    private TextView date_3;
    private LinearLayout date_layout;
    private View line1;
    private View line2;
    private View line3;
    private LinearLayout line_layout;
    private View view1;
    private LinearLayout state_layout;
    private RecyclerView recyclerView;
    /**
     * Backing data for the grid: Get clears and refills it, the slot click handler rewrites its
     * select flags, and the submit handler scans it for the chosen entry.
     */
    private List<OrderPaySelectTime> list = new ArrayList<>();
    private CommonAdapter<OrderPaySelectTime> adapter;

    @Override
    protected void afterCreate(@Nullable Bundle savedInstanceState) {
        initView();
        detail = (JSDetail) getIntent().getSerializableExtra("detail");
        initData();
        setAdapter();
        back_iv.setOnClickListener(this);
        date_1.setOnClickListener(this);
        date_2.setOnClickListener(this);
        date_3.setOnClickListener(this);
        post_tv.setOnClickListener(this);
        Get();
    }

    private void setAdapter() {
        // Binds one slot: the tag picks the background (Get only assigns 0 or 1, though 2 and 3
        // also have drawables), and select equal to 1 shows the check mark.
        adapter = new CommonAdapter<OrderPaySelectTime>(mContext, R.layout.order_pay_select_time_item, list) {
            @Override
            public void convert(ViewHolder holder, OrderPaySelectTime orderPaySelectTime) {
                TextView time = (TextView) holder.getView(R.id.time);
                time.setText(orderPaySelectTime.getTime());
                switch (orderPaySelectTime.getTag()) {
                    case 0:
                        time.setBackgroundResource(R.drawable.o_p_s_g_bg);
                        break;
                    case 1:
                        time.setBackgroundResource(R.drawable.o_p_s_h_bg);
                        break;
                    case 2:
                        time.setBackgroundResource(R.drawable.o_p_s_s_bg);
                        break;
                    case 3:
                        time.setBackgroundResource(R.drawable.o_p_s_j_bg);
                        break;
                }
                View select_state = holder.getView(R.id.select_state);
                if (orderPaySelectTime.getSelect() == 1) {
                    select_state.setVisibility(View.VISIBLE);
                } else {
                    select_state.setVisibility(View.GONE);
                }
                // Only tag-1 slots react: every entry is reset to 0 first so at most one stays
                // selected, then the whole grid is redrawn to move the mark.
                holder.setOnClickListener(R.id.layout, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (orderPaySelectTime.getTag() == 1) {
                            for (OrderPaySelectTime s : list) {
                                s.setSelect(0);
                            }
                            orderPaySelectTime.setSelect(1);
                            notifyDataSetChanged();
                        }
                    }
                });
            }
        };
        // Four columns, so the 48 slots from Get form 12 rows.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Rebuilds every slot for select_date with new objects, so an earlier selection's object is no
     * longer in the list after a tab change.
     */
    private void Get() {
        list.clear();
        // i runs from -16 to 31, which is 48 steps; because i is long, i * 30 * 60 * 1000 is
        // computed without int overflow. Each offset is an instant counted from epoch zero and
        // formatted as HH:mm, so the labels follow the zone DateFormatUtil formats in: eight hours
        // ahead of UTC they run 00:00 to 23:30.
        for (long i = -16; i < 32; i++) {
            OrderPaySelectTime orderPaySelectTime = new OrderPaySelectTime();
            orderPaySelectTime.setTime(DateFormatUtil.forString((i * 30 * 60 * 1000), "HH:mm"));
            // Now plus one hour as HH:mm, the cut-off for today's slots; at 14:10, for example,
            // this is 15:10.
            String time_h = DateFormatUtil.forString((DateFormatUtil.getTime() + (60 * 60 * 1000)), "HH:mm");
            String[] now_s = time_h.split(":");
            String[] this_s = orderPaySelectTime.getTime().split(":");
            boolean selectable = false;
            // Both service start and end must be non-empty for any slot to be bookable. They are
            // read as hour:minute, and a part that isn't an integer throws NumberFormatException
            // out of Get.
            if (!TextUtils.isEmpty(detail.getData().getServiceStart()) && !TextUtils.isEmpty(detail.getData().getServiceEnd())) {
                String[] time_s = detail.getData().getServiceStart().split(":");
                String[] time_e = detail.getData().getServiceEnd().split(":");
                int endHour = new Integer(time_e[0]);
                int startHour = new Integer(time_s[0]);
                // whether this slot lies within the service hours
                boolean inService = false;
                // Wrapping hours accept a slot at or after the start, or before the end. For
                // example, 22:00 to 02:00 admits 23:30 and 01:30 but not 02:00 or 21:30.
                if (endHour < startHour) {
                    // service hours run past midnight
                    if (startHour < new Integer(this_s[0]) || (startHour == new Integer(this_s[0]) && new Integer(time_s[1]) <= new Integer(this_s[1])))
                        inService = true;
                    if (endHour > new Integer(this_s[0]) || (endHour == new Integer(this_s[0]) && new Integer(time_e[1]) > new Integer(this_s[1])))
                        inService = true;
                } else if (startHour < new Integer(this_s[0])) {
                    // The slot's hour is past the start hour, so only the end bound remains: with
                    // 09:30 to 18:00, 17:30 passes and 18:00 fails.
                    if (endHour > new Integer(this_s[0]) || (new Integer(time_e[0]).equals(new Integer(this_s[0]))
                            && new Integer(time_e[1]) > new Integer(this_s[1]))) {
                        inService = true;
                    }
                } else if (new Integer(time_s[0]).equals(new Integer(this_s[0]))
                        && new Integer(time_s[1]) <= new Integer(this_s[1])) {
                    // The slot is in the start hour and not before its minute, such as 09:30 for a
                    // 09:30 start, while 09:00 falls through; the end bound is then checked the
                    // same way.
                    if ((endHour > new Integer(this_s[0]) || (new Integer(time_e[0]).equals(new Integer(this_s[0]))
                            && new Integer(time_e[1]) > new Integer(this_s[1])))) {
                        inService = true;
                    }
                }
                // select_date and this string share the yyyy-MM-dd form, so equality means today's
                // tab is shown. For example, at 14:10 the 15:00 slot is not later than 15:10 and
                // stays 0, while 15:30 can get tag 1.
                if (select_date.equals(DateFormatUtil.forString(DateFormatUtil.getTime(), "yyyy-MM-dd"))) {
                    // today only slots later than one hour from now can be chosen, none once that hour
                    // reaches tomorrow
                    selectable = inService && select_date.equals(DateFormatUtil.forString(DateFormatUtil.getTime() + (60 * 60 * 1000), "yyyy-MM-dd"))
                            && (new Integer(now_s[0]) < new Integer(this_s[0])
                            || (new Integer(now_s[0]).equals(new Integer(this_s[0])) && new Integer(now_s[1]) < new Integer(this_s[1])));
                } else {
                    // Tomorrow and the day after ignore the clock and rely on service hours alone.
                    selectable = inService;
                }
            } else {
                selectable = false;
            }
            // Tag 1 is what both the background choice and the click handler test for.
            if (selectable) {
                orderPaySelectTime.setTag(1);
            } else {
                orderPaySelectTime.setTag(0);
            }
            list.add(orderPaySelectTime);
        }
        // Redraws the grid after the rebuild; setAdapter must already have run, or adapter is
        // still null here.
        adapter.notifyDataSetChanged();
    }

    /**
     * Day offsets are int products: two days is 172,800,000 ms, below the int limit of
     * 2,147,483,647, and each is added to the current time before formatting.
     */
    private void initData() {
        date_1.setText("今天" + "  " + DateFormatUtil.forString(DateFormatUtil.getTime(), "MM-dd"));
        date_2.setText("明天" + "  " + DateFormatUtil.forString((DateFormatUtil.getTime() + 1000 * 60 * 60 * 24), "MM-dd"));
        date_3.setText("后天" + "  " + DateFormatUtil.forString((DateFormatUtil.getTime() + 1000 * 60 * 60 * 24 * 2), "MM-dd"));
        // Today is the initial tab, which gives the date the first Get call works with.
        select_date = DateFormatUtil.forString(DateFormatUtil.getTime(), "yyyy-MM-dd");
    }

    private void initView() {
        back_iv = findViewById(R.id.back_iv);
        title_tv = findViewById(R.id.title_tv);
        title_layout = findViewById(R.id.title_layout);
        post_tv = findViewById(R.id.post_tv);
        date_1 = findViewById(R.id.date_1);
        date_2 = findViewById(R.id.date_2);
        date_3 = findViewById(R.id.date_3);
        date_layout = findViewById(R.id.date_layout);
        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);
        line3 = findViewById(R.id.line3);
        line_layout = findViewById(R.id.line_layout);
        view1 = findViewById(R.id.view1);
        state_layout = findViewById(R.id.state_layout);
        recyclerView = findViewById(R.id.recyclerView);
    }

    /**
     * Date of the active tab as yyyy-MM-dd; it stays empty until initData runs and is then
     * replaced by tab clicks.
     */
    private String select_date = "";

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            // Each tab highlights itself, sets select_date to its own day, shows only its own
            // underline and rebuilds the slots for that day.
            case R.id.date_1:
                date_1.setTextColor(Color.parseColor("#FD4548"));
                date_2.setTextColor(Color.parseColor("#ff333333"));
                date_3.setTextColor(Color.parseColor("#ff333333"));
                select_date = DateFormatUtil.forString(DateFormatUtil.getTime(), "yyyy-MM-dd");
                line1.setVisibility(View.VISIBLE);
                line2.setVisibility(View.INVISIBLE);
                line3.setVisibility(View.INVISIBLE);
                Get();
                break;
            case R.id.date_2:
                date_1.setTextColor(Color.parseColor("#ff333333"));
                date_2.setTextColor(Color.parseColor("#FD4548"));
                date_3.setTextColor(Color.parseColor("#ff333333"));
                select_date = DateFormatUtil.forString((DateFormatUtil.getTime() + 1000 * 60 * 60 * 24), "yyyy-MM-dd");
                line1.setVisibility(View.INVISIBLE);
                line2.setVisibility(View.VISIBLE);
                line3.setVisibility(View.INVISIBLE);
                Get();
                break;
            case R.id.date_3:
                date_1.setTextColor(Color.parseColor("#ff333333"));
                date_2.setTextColor(Color.parseColor("#ff333333"));
                date_3.setTextColor(Color.parseColor("#FD4548"));
                select_date = DateFormatUtil.forString((DateFormatUtil.getTime() + 1000 * 60 * 60 * 24 * 2), "yyyy-MM-dd");
                line1.setVisibility(View.INVISIBLE);
                line2.setVisibility(View.INVISIBLE);
                line3.setVisibility(View.VISIBLE);
                Get();
                break;
            // Takes the first selected slot; the slot click handler keeps at most one.
            case R.id.post_tv:
                OrderPaySelectTime orderPaySelectTime = null;
                for (OrderPaySelectTime data : list) {
                    if (data.getSelect() == 1) {
                        orderPaySelectTime = data;
                        break;
                    }
                }
                // Without a date or a selected slot, a toast is shown and the screen stays open.
                if (TextUtils.isEmpty(select_date) || orderPaySelectTime == null) {
                    Toast.makeText(mContext, "请选择时间", Toast.LENGTH_LONG).show();
                    break;
                }
                OrderPaySelectTime selectTime = new OrderPaySelectTime();
                // The posted object's time joins date and slot, such as yyyy-MM-dd 15:30, for
                // whichever EventBus subscriber handles OrderPaySelectTime.
                selectTime.setTime(select_date + " " + orderPaySelectTime.getTime());
                EventBus.getDefault().post(selectTime);
                finish();
                break;
        }
    }
}
