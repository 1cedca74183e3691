/*
 * Holds the values needed to start a payment: under data sits orderInfo, whose fields are the app
 * id, partner id, prepay id, package value, nonce, timestamp and signature, all read-only strings.
 */
package com.cyvitra.aiyue.entity;

public class WeiXinPay {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private OrderInfoBean orderInfo;

        public OrderInfoBean getOrderInfo() {
            return orderInfo;
        }

        /** The answer's "package" field, renamed by PayActivity before parsing. */
        public static class OrderInfoBean {
            private String appid;
            private String partnerid;
            private String prepayid;
            /**
             * Java reserves the word package, so no field can carry that JSON name directly, and
             * this one takes its place.
             */
            private String packageValue;
            private String noncestr;
            /**
             * Kept as a string, so no numeric parsing happens here.
             */
            private String timestamp;
            private String sign;

            public String getAppid() {
                return appid;
            }

            public String getPartnerid() {
                return partnerid;
            }

            public String getPrepayid() {
                return prepayid;
            }

            public String getPackageValue() {
                return packageValue;
            }

            public String getNoncestr() {
                return noncestr;
            }

            public String getTimestamp() {
                return timestamp;
            }

            public String getSign() {
                return sign;
            }
        }
    }
}
