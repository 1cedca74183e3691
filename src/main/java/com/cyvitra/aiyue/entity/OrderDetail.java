/*
 * Describes one order in full under data: provider and shop contacts, customer phone, order name,
 * time and address, fare, amount, service and payment status, the booked item and a log of
 * updates. Every class here is Serializable and read-only. AllOrder reuses its ServiceItemBean and
 * OrderLogsBean, so changing those types also changes the order list.
 */
package com.cyvitra.aiyue.entity;

import java.io.Serializable;
import java.util.List;

public class OrderDetail implements Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String id;
        private String mechanicName;
        private String mechanicAvatar;
        private String mechanicPhone;
        private String mechanicAddress;
        private String shopPhone;
        private String customerPhone;
        private String orderName;
        private String orderTime;
        private String orderAddress;
        /** cents */
        private int fare;
        private int amount;
        /** the order status, 0..5 as in AllOrder */
        private int serviceStatus;
        /** 1 paid */
        private int payStatus;
        /**
         * Typed as the subclass of JSDetail's service item, so it carries the price in cents,
         * minutes, parts and the public tag.
         */
        private ServiceItemBean serviceItem;
        /**
         * The same entry type that AllOrder.DataBean holds.
         */
        private List<OrderLogsBean> orderLogs;

        public String getId() {
            return id;
        }

        public String getMechanicName() {
            return mechanicName;
        }

        public String getMechanicAvatar() {
            return mechanicAvatar;
        }

        public String getMechanicPhone() {
            return mechanicPhone;
        }

        public String getMechanicAddress() {
            return mechanicAddress;
        }

        public String getShopPhone() {
            return shopPhone;
        }

        public String getCustomerPhone() {
            return customerPhone;
        }

        public String getOrderName() {
            return orderName;
        }

        public String getOrderTime() {
            return orderTime;
        }

        public String getOrderAddress() {
            return orderAddress;
        }

        public int getFare() {
            return fare;
        }

        public int getAmount() {
            return amount;
        }

        public int getServiceStatus() {
            return serviceStatus;
        }

        public int getPayStatus() {
            return payStatus;
        }

        public ServiceItemBean getServiceItem() {
            return serviceItem;
        }

        public List<OrderLogsBean> getOrderLogs() {
            return orderLogs;
        }

        /** The service item as the provider's detail has it. */
        public static class ServiceItemBean extends JSDetail.DataBean.ServiceItemsBean {
        }

        /**
         * One entry of the order's history: the order id, a log text and the time of that update.
         */
        public static class OrderLogsBean implements Serializable {
            private String orderId;
            private String log;
            private String updateTime;

            public String getOrderId() {
                return orderId;
            }

            public String getLog() {
                return log;
            }

            public String getUpdateTime() {
                return updateTime;
            }
        }
    }
}
