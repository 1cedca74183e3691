/*
 * Describes one provider in full under data: identity, counts, a favorite flag, qualification,
 * location, service hours, shop documents, a video, photos, ratings and service items. The outer
 * class and every nested bean implement Serializable, so the whole object can be serialized as one
 * graph. Most fields are read-only, but favorite, qualification and the shop's document URLs have
 * setters, so code can change a parsed copy in place. Its ServiceItemsBean is also the base of
 * OrderDetail's service item.
 */
package com.cyvitra.aiyue.entity;

import java.io.Serializable;
import java.util.List;

public class JSDetail implements Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String id;
        private String name;
        private String avatar;
        /**
         * The only boolean with a setter; a change to it is seen by every holder of this same
         * DataBean.
         */
        private boolean favorite;
        private int orderCount;
        private int favoriteCount;
        private boolean identityAuth;
        private String qualification;
        /** "lng,lat" */
        private String coordinate;
        /** "HH:mm" */
        private String serviceStart;
        private String serviceEnd;
        private ShopBean shop;
        private VideoBean video;
        private List<ImagesBean> images;
        /**
         * Reuses Evaluation.DataBean, which is Serializable, as serializing this list requires.
         */
        private List<Evaluation.DataBean> evaluations;
        /**
         * Declared as List<Object>, so elements need a cast or conversion before use as
         * ServiceItemsBean, and serializing the detail works only if the runtime elements are
         * Serializable.
         */
        private List<Object> serviceItems;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }

        public boolean isFavorite() {
            return favorite;
        }

        public void setFavorite(boolean favorite) {
            this.favorite = favorite;
        }

        public int getOrderCount() {
            return orderCount;
        }

        public int getFavoriteCount() {
            return favoriteCount;
        }

        public boolean isIdentityAuth() {
            return identityAuth;
        }

        public String getQualification() {
            return qualification;
        }

        public void setQualification(String qualification) {
            this.qualification = qualification;
        }

        public String getCoordinate() {
            return coordinate;
        }

        public String getServiceStart() {
            return serviceStart;
        }

        public String getServiceEnd() {
            return serviceEnd;
        }

        public ShopBean getShop() {
            return shop;
        }

        public VideoBean getVideo() {
            return video;
        }

        public List<ImagesBean> getImages() {
            return images;
        }

        public List<Evaluation.DataBean> getEvaluations() {
            return evaluations;
        }

        public List<Object> getServiceItems() {
            return serviceItems;
        }

        /**
         * Holds four document image URLs, each with a setter so it can be replaced after parsing.
         */
        public static class ShopBean implements Serializable {
            private String licenseUrl;
            private String idFrontUrl;
            private String idBackUrl;
            private String idHandUrl;

            public String getLicenseUrl() {
                return licenseUrl;
            }

            public void setLicenseUrl(String licenseUrl) {
                this.licenseUrl = licenseUrl;
            }

            public String getIdFrontUrl() {
                return idFrontUrl;
            }

            public void setIdFrontUrl(String idFrontUrl) {
                this.idFrontUrl = idFrontUrl;
            }

            public String getIdBackUrl() {
                return idBackUrl;
            }

            public void setIdBackUrl(String idBackUrl) {
                this.idBackUrl = idBackUrl;
            }

            public String getIdHandUrl() {
                return idHandUrl;
            }

            public void setIdHandUrl(String idHandUrl) {
                this.idHandUrl = idHandUrl;
            }
        }

        public static class ImagesBean implements Serializable {
            private String photoUrl;

            public String getPhotoUrl() {
                return photoUrl;
            }
        }

        /**
         * Only an id and two URLs; none of them has a setter.
         */
        public static class VideoBean implements Serializable {
            private String id;
            private String videoUrl;
            private String coverUrl;

            public String getId() {
                return id;
            }

            public String getVideoUrl() {
                return videoUrl;
            }

            public String getCoverUrl() {
                return coverUrl;
            }
        }

        /**
         * One bookable item with a price in cents, a length in minutes, body parts as text and a
         * public tag field with no accessors that starts at 0.
         * OrderDetail.DataBean.ServiceItemBean extends it, so a field added or renamed here also
         * changes order details.
         */
        public static class ServiceItemsBean implements Serializable {
            private String id;
            private String name;
            private String image;
            /** cents */
            private int onlinePrice;
            /** minutes */
            private int serviceTime;
            /** comma-separated body parts */
            private String part;
            /** 1 when chosen on the detail screen, as AddService does. */
            public int tag;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getImage() {
                return image;
            }

            /**
             * Returns cents, for example 9900 for 99.00.
             */
            public int getOnlinePrice() {
                return onlinePrice;
            }

            public int getServiceTime() {
                return serviceTime;
            }

            /**
             * Split on ',' to get each part; a single part has no comma.
             */
            public String getPart() {
                return part;
            }
        }
    }
}
