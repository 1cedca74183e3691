/*
 * Shows a refreshable list of the user's orders, filtered by the tab type given to newInstance,
 * with per-order buttons whose labels and actions depend on each order's status code. Get builds a
 * filter map from type and posts it to the list endpoint. The network callback stores the parsed
 * AllOrder in a field and sends message 1 to the handler, which copies its data into the list the
 * adapter is bound to and toggles the empty view. Confirm, cancel and delete post a GetOrderList
 * event on success; onEvent answers it with another Get, so every registered instance reloads.
 * onDestroy drops pending messages, nulls the handler and unregisters from the bus.
 */
package com.cyvitra.aiyue.ui.order;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hnkj.mylibrary.adapter.CommonAdapter;
import com.hnkj.mylibrary.adapter.ViewHolder;
import com.hnkj.mylibrary.http.request.HttpManager;
import com.hnkj.mylibrary.network.api.ApiException;
import com.hnkj.mylibrary.system.permission.Acp;
import com.hnkj.mylibrary.system.permission.AcpListener;
import com.hnkj.mylibrary.system.permission.AcpOptions;
import com.hnkj.mylibrary.utils.ImageLoadUtils;
import com.hnkj.mylibrary.utils.JsonManager;
import com.cyvitra.aiyue.R;
import com.cyvitra.aiyue.entity.AllOrder;
import com.cyvitra.aiyue.entity.GetOrderList;
import com.cyvitra.aiyue.entity.OrderDetail;
import com.cyvitra.aiyue.ui.js.JSDetailActivity;
import com.cyvitra.aiyue.ui.js.PayActivity;
import com.cyvitra.aiyue.utils.DialogUtil;
import com.cyvitra.aiyue.utils.SkipUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AllOrderFragment extends Fragment implements OnRefreshListener {

    RecyclerView recyclerView;
    private SmartRefreshLayout srl;
    private CommonAdapter<AllOrder.DataBean> adapter;
    /**
     * The single list instance handed to the adapter; the handler refills it in place rather than
     * reassigning it, so the adapter keeps seeing the same object.
     */
    private List<AllOrder.DataBean> list = new ArrayList<>();
    /**
     * Tab index read from the "extra_type" argument; Get maps 0 to 3 onto filters, and any other
     * value sends an empty filter map.
     */
    private int type;
    /**
     * Made visible only after a successful load leaves the list empty.
     */
    private View no_data;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.all_order_fragment_layout, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        srl = view.findViewById(R.id.srl);
        no_data = view.findViewById(R.id.no_data);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle arguments = getArguments();
        // Requires the fragment to have been created through newInstance, because the arguments
        // bundle is read without a null check.
        type = arguments.getInt("extra_type");

        // The adapter is built here, before onResume first calls Get, so the handler always has an
        // adapter to notify.
        setAdapter();
        // Load-more is disabled because listOrders is requested without paging parameters and each
        // load replaces the whole list.
        srl.setEnableLoadmore(false);
        srl.setOnRefreshListener(this);

        // Paired with the unregister in onDestroy. Registering a second time on the same instance
        // would make EventBus throw, and this runs again when the view is rebuilt.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the fragment resumes, so status changes made in PayActivity,
        // OrderDetailActivity or AppraiseActivity show up on return.
        Get();
    }

    /**
     * Delivered on the main thread for every GetOrderList posted anywhere, including the ones this
     * fragment posts after its own actions.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GetOrderList event) {
        try {
            Get();
        } catch (Exception e) {

        }
    }

    private void setAdapter() {
        // Rows are recycled, so convert must set every label, visibility and listener from the
        // current dataBean instead of relying on what the view held before.
        adapter = new CommonAdapter<AllOrder.DataBean>(getContext(), R.layout.all_order_list_item, list) {
            @Override
            public void convert(ViewHolder holder, final AllOrder.DataBean dataBean) {
                ImageView mechanicAvatar = holder.getView(R.id.mechanicAvatar);
                ImageLoadUtils.display(mContext, mechanicAvatar, dataBean.getMechanicAvatar());
                holder.setText(R.id.mechanicName, dataBean.getMechanicName());

                ImageView image = holder.getView(R.id.image);
                ImageLoadUtils.display(mContext, image, dataBean.getServiceItem().getImage());
                holder.setText(R.id.name, dataBean.getServiceItem().getName());

                // Amounts are integer cents; casting to float before dividing keeps the fraction,
                // so 12850 is shown as 128.5, with no trailing zero added.
                holder.setText(R.id.onlinePrice, "价格：￥" + (float) dataBean.getAmount() / 100);
                holder.setText(R.id.serviceTime, "时长：" + dataBean.getServiceItem().getServiceTime() + "分钟");

                holder.setText(R.id.offlinePrice, "金额：￥" + (float) dataBean.getServiceItem().getOnlinePrice() / 100);

                TextView postTv1 = holder.getView(R.id.post_tv1);
                TextView postTv2 = holder.getView(R.id.post_tv2);
                TextView state_tv = holder.getView(R.id.state_tv);
                // Defaults for a status outside 0 to 5: the first button stays invisible but keeps
                // its space, and the second is removed from the layout.
                postTv1.setVisibility(View.INVISIBLE);
                postTv2.setVisibility(View.GONE);

                // The labels map codes to states: 0 awaiting payment, 1 awaiting acceptance, 2
                // awaiting service, 3 completed, 4 refunded, 5 cancelled.
                switch (dataBean.getStatus()) {
                    case 0:
                        postTv1.setVisibility(View.VISIBLE);
                        postTv2.setVisibility(View.VISIBLE);
                        postTv1.setText("立即支付");
                        postTv2.setText("取消订单");
                        state_tv.setText("待支付");
                        break;
                    case 1:
                        state_tv.setText("待接单");

                        postTv1.setVisibility(View.GONE);
                        postTv2.setVisibility(View.GONE);
                        break;
                    case 2:
                        state_tv.setText("待销费");
                        postTv1.setVisibility(View.VISIBLE);
                        postTv1.setText("确认完成");
                        postTv2.setVisibility(View.GONE);
                        break;
                    case 3:
                        state_tv.setText("已完成");
                        postTv1.setVisibility(View.VISIBLE);
                        postTv2.setVisibility(View.VISIBLE);

                        // Completed orders already reviewed offer ordering again; otherwise the
                        // first button leads to the review screen.
                        if (dataBean.isAppraise()) {
                            postTv1.setText("再来一单");
                            postTv2.setText("删除订单");
                        } else {
                            postTv1.setText("立即评介");
                            postTv2.setText("删除订单");
                        }
                        break;
                    case 4:
                        state_tv.setText("已退款");
                        postTv1.setVisibility(View.GONE);
                        postTv2.setVisibility(View.VISIBLE);
                        postTv2.setText("删除订单");
                        break;
                    case 5:
                        state_tv.setText("已取消");
                        postTv1.setVisibility(View.GONE);
                        postTv2.setVisibility(View.VISIBLE);
                        postTv2.setText("删除订单");
                        break;
                }

                // The listener re-reads the status at click time and must stay in step with the
                // labels set above; statuses 1, 4 and 5 do nothing here because the button is
                // hidden for them.
                postTv1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (dataBean.getStatus()) {
                            case 0:
                                // Every action on a row uses the orderId of the first orderLogs
                                // entry, so each order must carry at least one log. The amount
                                // goes to PayActivity as a string in yuan, for example 12850 gives
                                // "128.5".
                                PayActivity.start(mContext, dataBean.getOrderLogs().get(0).getOrderId(), dataBean.getAmount() / 100.0F + "");
                                break;
                            case 2:
                                confirmOrder(dataBean.getOrderLogs().get(0).getOrderId());
                                break;
                            case 3:
                                if (dataBean.isAppraise()) {
                                    JSDetailActivity.start(mContext, dataBean.getMechanicId());
                                } else {
                                    // Passes the whole DataBean, which AppraiseActivity reads back
                                    // with getSerializableExtra.
                                    AppraiseActivity.start(mContext, dataBean);
                                }
                                break;
                            case 1:
                                break;
                            case 4:
                                break;
                            case 5:
                                break;
                        }
                    }
                });
                // Status 0 offers cancelling, and statuses 3, 4 and 5 offer deleting. Each action
                // runs only after the confirm button of the dialog is pressed; statuses 1 and 2 do
                // nothing.
                postTv2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (dataBean.getStatus()) {
                            case 0:
                                DialogUtil.showDialog(mContext, "取消订单？"
                                        , "取消"
                                        , "确定"
                                        , new DialogUtil.OnClick() {
                                            @Override
                                            public void onClick() {
                                                cancel(dataBean.getOrderLogs().get(0).getOrderId());
                                            }
                                        });
                                break;
                            case 1:
                                break;
                            case 2:
                                break;
                            case 3:
                                DialogUtil.showDialog(mContext, "删除订单？"
                                        , "取消"
                                        , "确定"
                                        , new DialogUtil.OnClick() {
                                            @Override
                                            public void onClick() {
                                                delete(dataBean.getOrderLogs().get(0).getOrderId());
                                            }
                                        });
                                break;
                            case 4:
                                DialogUtil.showDialog(mContext, "删除订单？"
                                        , "取消"
                                        , "确定"
                                        , new DialogUtil.OnClick() {
                                            @Override
                                            public void onClick() {
                                                delete(dataBean.getOrderLogs().get(0).getOrderId());
                                            }
                                        });
                                break;
                            case 5:
                                DialogUtil.showDialog(mContext, "删除订单？"
                                        , "取消"
                                        , "确定"
                                        , new DialogUtil.OnClick() {
                                            @Override
                                            public void onClick() {
                                                delete(dataBean.getOrderLogs().get(0).getOrderId());
                                            }
                                        });
                                break;
                        }
                    }
                });

                // Tapping the row body opens the detail screen for the same first-log orderId.
                holder.setOnClickListener(R.id.layout, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OrderDetailActivity.start(mContext, dataBean.getOrderLogs().get(0).getOrderId());
                    }
                });

                holder.setOnClickListener(R.id.tousu, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tousu();
                    }
                });
                // tuikuan needs the full order detail, so it fetches that before any screen opens.
                holder.setOnClickListener(R.id.tuikuan, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tuikuan(dataBean.getOrderLogs().get(0).getOrderId());
                    }
                });
            }
        };
        // A vertical LinearLayoutManager must be set before the adapter can lay out rows.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    /**
     * On success it only posts GetOrderList, so the updated status appears after the resulting
     * reload.
     */
    private void confirmOrder(String id) {
        HttpManager.post("/app/order/confirmOrder",
                HttpManager.getMap("orderId", id),
                new HttpManager.Responses() {
                    @Override
                    public void onResponse(String body, String msg) {
                        try {
                            EventBus.getDefault().post(new GetOrderList());
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onErrorResponse(ApiException e, String msg) {

                    }
                });
    }

    /**
     * tuikuan loads /app/order/detail for the order, parses the body into OrderDetail and opens
     * ShouHouActivity with it. getContext() is called when the response arrives, so the fragment
     * must still be attached then.
     */
    private void tuikuan(String id) {
        HttpManager.post("/app/order/detail",
                HttpManager.getMap("orderId", id),
                new HttpManager.Responses() {
                    @Override
                    public void onResponse(String body, String msg) {
                        try {
                            OrderDetail detail = JsonManager.parseJson(body, OrderDetail.class);
                            ShouHouActivity.start(getContext(), detail);
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onErrorResponse(ApiException e, String msg) {

                    }
                });
    }

    private void tousu() {
        // ACTION_CALL dials without user confirmation and needs the CALL_PHONE runtime permission,
        // so tousu requests that permission before offering the call dialog.
        Acp.getInstance(getContext()).request(new AcpOptions.Builder()
                        .setPermissions(Manifest.permission.CALL_PHONE)
                        .setDeniedDialogState(true)
                        .setCloseBtnState(false)
                        .setDeniedMessage("请设置拨打电话的权限")
                        .build(),
                new AcpListener() {
                    @Override
                    public void onGranted() {
                        DialogUtil.showDialog(getContext(), "400 000 0000"
                                , "取消"
                                , "呼叫"
                                , new DialogUtil.OnClick() {
                                    @Override
                                    public void onClick() {
                                        // The dialled number comes from the customerService field
                                        // of the SkipUtils config; if no config is loaded,
                                        // pressing call does nothing.
                                        if (SkipUtils.getConfig() != null) {
                                            String customerService = SkipUtils.getConfig().getData().getCustomerService();
                                            // 用intent启动拨打电话
                                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + customerService));
                                            startActivity(intent);
                                        }
                                    }
                                });
                    }

                    @Override
                    public void onDenied(List<String> permissions) {
                    }
                });
    }

    /**
     * Delete and cancel work like confirmOrder: post the orderId, then broadcast GetOrderList so
     * the list reloads without the changed order.
     */
    private void delete(String id) {
        HttpManager.post("/app/order/delOrder",
                HttpManager.getMap("orderId", id),
                new HttpManager.Responses() {
                    @Override
                    public void onResponse(String body, String msg) {
                        try {
                            EventBus.getDefault().post(new GetOrderList());
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onErrorResponse(ApiException e, String msg) {

                    }
                });
    }

    private void cancel(String id) {
        HttpManager.post("/app/order/cancel",
                HttpManager.getMap("orderId", id),
                new HttpManager.Responses() {
                    @Override
                    public void onResponse(String body, String msg) {
                        try {
                            EventBus.getDefault().post(new GetOrderList());
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onErrorResponse(ApiException e, String msg) {

                    }
                });
    }

    /**
     * Stores type under "extra_type", the key onActivityCreated reads back; using this factory
     * guarantees the arguments bundle exists.
     */
    public static AllOrderFragment newInstance(int type) {
        AllOrderFragment allOrderFragment = new AllOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("extra_type", type);
        allOrderFragment.setArguments(bundle);
        return allOrderFragment;
    }

    private void Get() {
        Map<String, Object> map = new HashMap<>();
        // queryType 1 is sent for tabs 0 to 3. Tab 0 adds no status (all orders), 1 adds status 0,
        // 2 adds status 2, and 3 adds status 3 with appraise false, meaning completed but not yet
        // reviewed.
        switch (type) {
            case 0:
                map.put("queryType", 1);
                break;
            case 1:
                map.put("queryType", 1);
                map.put("status", 0);
                break;
            case 2:
                map.put("queryType", 1);
                map.put("status", 2);
                break;
            case 3:
                map.put("queryType", 1);
                map.put("status", 3);
                map.put("appraise", false);
                break;
            default:
                break;
        }
        HttpManager.postJson("/app/order/listOrders",
                map,
                new HttpManager.Responses() {
                    @Override
                    public void onResponse(String body, String msg) {
                        // The parsed result is only stored here; the UI work goes through the
                        // handler. A null handler means the fragment was destroyed, so no message
                        // is sent.
                        allOrder = JsonManager.parseJson(body, AllOrder.class);
                        if (handler != null) {
                            handler.sendEmptyMessage(1);
                        }
                    }

                    @Override
                    public void onErrorResponse(ApiException e, String msg) {
                    }
                });
    }

    /**
     * Shared between the network callback and the handler. The message carries no payload, so the
     * handler shows whatever response was stored last.
     */
    AllOrder allOrder;
    /**
     * Created with the no-argument constructor during fragment construction, so it is bound to the
     * looper of the constructing thread and handleMessage runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // Clearing first makes each load replace the rows instead of appending to them.
                list.clear();
                // If allOrder or its data is null, the exception is swallowed and the emptied list
                // is still handed to the adapter below.
                list.addAll(allOrder.getData());
                adapter.notifyDataSetChanged();
                if (list.size() == 0) {
                    no_data.setVisibility(View.VISIBLE);
                } else {
                    no_data.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                // The adapter is still notified so it matches the cleared list, while no_data
                // keeps its previous visibility.
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops any queued refresh so handleMessage cannot touch views after destruction;
            // nulling the field then makes later network responses skip sending.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // The spinner closes at once, before the request finishes; the rows change later when the
        // handler runs.
        refreshlayout.finishRefresh();
        Get();
    }
}
