/*
 * Holds one user's profile under data: avatar, nickname, phone and VIP flag. Only the nickname has
 * a setter, so a parsed profile can take an edited name without being parsed again.
 */
package com.cyvitra.aiyue.entity;

public class MyUserInfo {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String avatar;
        private String nickName;
        private String phone;
        private boolean vip;

        public String getAvatar() {
            return avatar;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getPhone() {
            return phone;
        }

        public boolean isVip() {
            return vip;
        }
    }
}
