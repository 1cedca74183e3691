/*
 * Holds a list of recommended providers under data, each with an id, name, avatar, years of
 * service, a coordinate string and a nested video that carries only an id. Nothing has setters, so
 * values arrive only through reflection, such as a JSON parser's.
 */
package com.cyvitra.aiyue.entity;

import java.util.List;

public class HomeRecommend {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String name;
        private String avatar;
        private int serviceYear;
        private String coordinate;
        private VideoBean video;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getServiceYear() {
            return serviceYear;
        }

        public String getCoordinate() {
            return coordinate;
        }

        public VideoBean getVideo() {
            return video;
        }

        public static class VideoBean {
            private String id;

            public String getId() {
                return id;
            }
        }
    }
}
