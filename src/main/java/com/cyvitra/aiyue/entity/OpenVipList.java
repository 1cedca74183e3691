/*
 * Holds a list of entries under data, each exposing only its id.
 */
package com.cyvitra.aiyue.entity;

import java.util.List;

public class OpenVipList {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;

        public String getId() {
            return id;
        }
    }
}
