/*
 * Holds a list of photos under data, each an id with its photo URL, all read-only once built.
 */
package com.cyvitra.aiyue.entity;

import java.util.List;

public class JSPhoto {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String photoUrl;

        public String getId() {
            return id;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }
    }
}
