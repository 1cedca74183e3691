/*
 * Holds the coupon list that CouponsListActivity parses from its list endpoint; each DataBean
 * gives an id, a name, amounts in cents, an end time and whether it was received.
 */
package com.cyvitra.aiyue.entity;

import java.util.List;

public class Coupon {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String name;
        /** cents */
        private int amount;
        /** least order amount, cents */
        private int minimum;
        private String endTime;
        /**
         * When true, the list screen shows the button as received and disables it.
         */
        private boolean received;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getAmount() {
            return amount;
        }

        public int getMinimum() {
            return minimum;
        }

        public String getEndTime() {
            return endTime;
        }

        public boolean isReceived() {
            return received;
        }
    }
}
