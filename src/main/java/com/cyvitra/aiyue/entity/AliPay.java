/*
 * Holds a single payload under data whose only value, orderInfo, is a string exposed read-only.
 */
package com.cyvitra.aiyue.entity;

public class AliPay {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String orderInfo;

        public String getOrderInfo() {
            return orderInfo;
        }
    }
}
