/*
 * Holds a list of orders under data, each a DataBean with the provider's identity and avatar, the
 * amount, a status code, whether it was rated, and the service item and log entries typed as in
 * OrderDetail. No setters exist, so fields are filled only through reflection, for example by a
 * JSON parser.
 */
package com.cyvitra.aiyue.entity;

import java.io.Serializable;
import java.util.List;

public class AllOrder {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Serializable, as are the OrderDetail types it holds, so one order can be serialized on its
     * own even though the outer wrapper is not Serializable.
     */
    public static class DataBean implements Serializable {
        private String mechanicId;
        private String mechanicName;
        private String mechanicNickName;
        private String mechanicAvatar;
        /** cents */
        private int amount;
        /** 0 unpaid, 1 awaiting acceptance, 2 awaiting service, 3 finished, 4 refunded, 5 cancelled */
        private int status;
        private boolean appraise;
        private OrderDetail.DataBean.ServiceItemBean serviceItem;
        private List<OrderDetail.DataBean.OrderLogsBean> orderLogs;

        public String getMechanicId() {
            return mechanicId;
        }

        public String getMechanicName() {
            return mechanicName;
        }

        public String getMechanicNickName() {
            return mechanicNickName;
        }

        public String getMechanicAvatar() {
            return mechanicAvatar;
        }

        public int getAmount() {
            return amount;
        }

        public int getStatus() {
            return status;
        }

        public boolean isAppraise() {
            return appraise;
        }

        public OrderDetail.DataBean.ServiceItemBean getServiceItem() {
            return serviceItem;
        }

        public List<OrderDetail.DataBean.OrderLogsBean> getOrderLogs() {
            return orderLogs;
        }
    }
}
