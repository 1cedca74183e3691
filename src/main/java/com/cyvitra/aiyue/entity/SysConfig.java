/*
 * Holds three read-only strings under data, the customer service value and the service and privacy
 * agreement values, set only through reflection because no setters exist.
 */
package com.cyvitra.aiyue.entity;

public class SysConfig {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String customerService;
        private String serviceAgreement;
        private String privacyAgreement;

        public String getCustomerService() {
            return customerService;
        }

        public String getServiceAgreement() {
            return serviceAgreement;
        }

        public String getPrivacyAgreement() {
            return privacyAgreement;
        }
    }
}
