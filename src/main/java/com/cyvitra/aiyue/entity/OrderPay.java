/*
 * Holds one payment record under data: its id and its amount in cents, both read-only.
 */
package com.cyvitra.aiyue.entity;

public class OrderPay {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        /** cents */
        private int amount;

        public String getId() {
            return id;
        }

        public int getAmount() {
            return amount;
        }
    }
}
