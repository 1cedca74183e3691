/*
 * Holds a list of entries under data, each carrying an id, name and avatar with getters only, so
 * values come only from reflection such as a JSON parser.
 */
package com.cyvitra.aiyue.entity;

import java.util.List;

public class MyGZ {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String name;
        private String avatar;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
