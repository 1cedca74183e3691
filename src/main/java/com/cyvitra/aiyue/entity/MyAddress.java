/*
 * Holds a list of addresses under data, each given as city, district and a further detail string,
 * all read-only after being filled by reflection.
 */
package com.cyvitra.aiyue.entity;

import java.util.List;

public class MyAddress {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String city;
        private String district;
        private String districtDetail;

        public String getCity() {
            return city;
        }

        public String getDistrict() {
            return district;
        }

        public String getDistrictDetail() {
            return districtDetail;
        }
    }
}
