/*
 * Screen for reviewing a completed order. It shows the mechanic, service and amount from the
 * DataBean passed to start, collects star ratings and review text, and posts the review. Each of
 * the three star bars maps its 1 to 5 result to a label, but only the third bar's value is kept in
 * score, which starts at 5 and is sent with the text. The haoping, zhongping and chaping views
 * only restyle themselves and are not part of the request. The server message is always toasted;
 * only code 200 posts GetOrderList and closes the screen.
 */
package com.cyvitra.aiyue.ui.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hnkj.mylibrary.entity.ParentDoamin;
import com.hnkj.mylibrary.http.request.HttpManager;
import com.hnkj.mylibrary.module.base.BaseActivity;
import com.hnkj.mylibrary.network.api.ApiException;
import com.hnkj.mylibrary.utils.ImageLoadUtils;
import com.hnkj.mylibrary.utils.JsonManager;
import com.hnkj.mylibrary.widgets.RedStarLayout;
import com.hnkj.mylibrary.widgets.XCRoundRectImageView;
import com.cyvitra.aiyue.R;
import com.cyvitra.aiyue.entity.AllOrder;
import com.cyvitra.aiyue.entity.GetOrderList;

import de.hdodenhof.circleimageview.CircleImageView;

import org.greenrobot.eventbus.EventBus;

public class AppraiseActivity extends BaseActivity implements View.OnClickListener {

    private ImageView back_iv;
    private TextView post_tv;
    private CircleImageView mechanicAvatar;
    private TextView mechanicNickName;
    private XCRoundRectImageView image;
    private TextView name;
    private TextView offlinePrice;
    private TextView serviceTime;
    private TextView onlinePrice;
    private RelativeLayout layout2;
    private TextView haoping;
    private TextView zhongping;
    private TextView chaping;
    private EditText content;
    /**
     * Read from the intent in afterCreate; its getters are used without null checks, so the
     * activity must be opened through start.
     */
    private AllOrder.DataBean dataBean;
    private RedStarLayout red_star_1;
    private TextView text_1;
    private RedStarLayout red_star_2;
    private TextView text_2;
    private RedStarLayout red_star_3;
    private TextView text_3;

    /**
     * The DataBean travels under the "dataBean" extra and is read back with getSerializableExtra.
     */
    public static void start(Context context, AllOrder.DataBean dataBean) {
        Intent intent = new Intent(context, AppraiseActivity.class);
        intent.putExtra("dataBean", dataBean);
        context.startActivity(intent);
    }


    @Override
    protected void afterCreate(@Nullable Bundle savedInstanceState) {
        // initView must run first, because every field is dereferenced right after it.
        initView();

        dataBean = (AllOrder.DataBean) getIntent().getSerializableExtra("dataBean");

        ImageLoadUtils.display(mContext, mechanicAvatar, dataBean.getMechanicAvatar());
        mechanicNickName.setText(dataBean.getMechanicNickName());
        ImageLoadUtils.display(mContext, image, dataBean.getServiceItem().getImage());
        name.setText(dataBean.getServiceItem().getName());
        // Cents divided as float, so an online price of 9900 is shown as 99.0.
        offlinePrice.setText("价格："+(float) dataBean.getServiceItem().getOnlinePrice()/100);
        serviceTime.setText("时长："+ dataBean.getServiceItem().getServiceTime() + "分钟");

        onlinePrice.setText("价格：￥" + (float) dataBean.getAmount() / 100);

        back_iv.setOnClickListener(this);
        haoping.setOnClickListener(this);
        zhongping.setOnClickListener(this);
        chaping.setOnClickListener(this);
        post_tv.setOnClickListener(this);

        // The first two star bars only update their labels; their values are neither stored nor
        // sent.
        red_star_1.setOnLister(new RedStarLayout.OnLister() {
            @Override
            public void result(int num) {
                // Ratings 1 and 2 share one label, and a value outside 1 to 5 leaves the previous
                // label unchanged.
                switch (num) {
                    case 1:
                    case 2:
                        text_1.setText("差");
                        break;
                    case 3:
                        text_1.setText("一般");
                        break;
                    case 4:
                        text_1.setText("好");
                        break;
                    case 5:
                        text_1.setText("非常好");
                        break;
                }
            }
        });

        red_star_2.setOnLister(new RedStarLayout.OnLister() {
            @Override
            public void result(int num) {
                switch (num) {
                    case 1:
                    case 2:
                        text_2.setText("差");
                        break;
                    case 3:
                        text_2.setText("一般");
                        break;
                    case 4:
                        text_2.setText("好");
                        break;
                    case 5:
                        text_2.setText("非常好");
                        break;
                }
            }
        });

        red_star_3.setOnLister(new RedStarLayout.OnLister() {
            @Override
            public void result(int num) {
                // Only this third bar feeds score, which is the rating sent by post.
                score = num;
                switch (num) {
                    case 1:
                    case 2:
                        text_3.setText("差");
                        break;
                    case 3:
                        text_3.setText("一般");
                        break;
                    case 4:
                        text_3.setText("好");
                        break;
                    case 5:
                        text_3.setText("非常好");
                        break;
                }
            }
        });
    }

    private void initView() {
        back_iv = findViewById(R.id.back_iv);
        post_tv = findViewById(R.id.post_tv);
        mechanicAvatar = findViewById(R.id.mechanicAvatar);
        mechanicNickName = findViewById(R.id.mechanicNickName);
        image = findViewById(R.id.image);
        name = findViewById(R.id.name);
        offlinePrice = findViewById(R.id.offlinePrice);
        serviceTime = findViewById(R.id.serviceTime);
        onlinePrice = findViewById(R.id.onlinePrice);
        layout2 = findViewById(R.id.layout2);
        haoping = findViewById(R.id.haoping);
        zhongping = findViewById(R.id.zhongping);
        chaping = findViewById(R.id.chaping);
        content = findViewById(R.id.content);
        red_star_1 = findViewById(R.id.red_star_1);
        text_1 = findViewById(R.id.text_1);
        red_star_2 = findViewById(R.id.red_star_2);
        text_2 = findViewById(R.id.text_2);
        red_star_3 = findViewById(R.id.red_star_3);
        text_3 = findViewById(R.id.text_3);
    }

    /**
     * Review text is trimmed, and whitespace-only input counts as empty and is rejected with a
     * toast before any request. All parameters are strings, so score is converted, and the orderId
     * comes from the first orderLogs entry.
     */
    private void post() {
        String text = content.getText().toString().trim();

        if (TextUtils.isEmpty(text)) {
            Toast.makeText(this, "快来写下你的评价吧！", Toast.LENGTH_SHORT).show();
            return;
        }
        HttpManager.post("/app/mechanic/appraise",
                HttpManager.getMap("content", text, "orderId", dataBean.getOrderLogs().get(0).getOrderId(), "score", String.valueOf(score)),
                new HttpManager.Responses() {
                    @Override
                    public void onResponse(String body, String msg) {
                        try {
                            // The server message is toasted whatever the code; only code 200
                            // broadcasts GetOrderList, which makes order lists reload, and closes
                            // the screen.
                            ParentDoamin result = JsonManager.parseJson(body, ParentDoamin.class);
                            Toast.makeText(mContext, result.getMsg(), Toast.LENGTH_LONG).show();
                            if (result.getCode() == 200) {
                                EventBus.getDefault().post(new GetOrderList());
                                finish();
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onErrorResponse(ApiException e, String msg) {
                    }
                });
    }

    /**
     * Used when the third bar is never touched, so an untouched form submits a rating of 5.
     */
    private int score = 5;

    @Override
    public void onClick(View v) {
        // Bounds are set because setCompoundDrawables, unlike the WithIntrinsicBounds variant,
        // draws nothing for a drawable without bounds. Both drawables are rebuilt on each click.
        Drawable selectedDrawable = getResources().getDrawable(R.drawable.hanping_1);
        selectedDrawable.setBounds(0, 0, selectedDrawable.getMinimumWidth(),
                selectedDrawable.getMinimumHeight());

        Drawable unselectedDrawable = getResources().getDrawable(R.drawable.zhongping);
        unselectedDrawable.setBounds(0, 0, unselectedDrawable.getMinimumWidth(),
                unselectedDrawable.getMinimumHeight());
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.post_tv:
                post();
                break;
            case R.id.haoping:
                // The three views act as a single choice: the clicked one gets the selected
                // drawable and the "#fffd4548" ARGB colour, and the other two get the unselected
                // drawable and grey.
                haoping.setCompoundDrawables(selectedDrawable, null, null, null);
                haoping.setTextColor(Color.parseColor("#fffd4548"));

                zhongping.setCompoundDrawables(unselectedDrawable, null, null, null);
                zhongping.setTextColor(Color.parseColor("#CCCCCC"));

                chaping.setCompoundDrawables(unselectedDrawable, null, null, null);
                chaping.setTextColor(Color.parseColor("#CCCCCC"));
                break;
            case R.id.zhongping:
                haoping.setCompoundDrawables(unselectedDrawable, null, null, null);
                haoping.setTextColor(Color.parseColor("#CCCCCC"));

                zhongping.setCompoundDrawables(selectedDrawable, null, null, null);
                zhongping.setTextColor(Color.parseColor("#fffd4548"));

                chaping.setCompoundDrawables(unselectedDrawable, null, null, null);
                chaping.setTextColor(Color.parseColor("#CCCCCC"));

                break;
            case R.id.chaping:
                haoping.setCompoundDrawables(unselectedDrawable, null, null, null);
                haoping.setTextColor(Color.parseColor("#CCCCCC"));

                zhongping.setCompoundDrawables(unselectedDrawable, null, null, null);
                zhongping.setTextColor(Color.parseColor("#CCCCCC"));

                chaping.setCompoundDrawables(selectedDrawable, null, null, null);
                chaping.setTextColor(Color.parseColor("#fffd4548"));
                break;
        }
    }

    @Override
    protected int getContentViewId() {
        // BaseActivity inflates this layout, so the views looked up in initView must exist in it.
        return R.layout.activity_appraise;
    }

    @Override
    protected boolean isHasTitleLayout() {
        return false;
    }
}
