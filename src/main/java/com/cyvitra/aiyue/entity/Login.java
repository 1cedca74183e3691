/*
 * Holds the login result that LoginActivity parses: an access token and a user name, which it
 * copies into HttpManager.
 */
package com.cyvitra.aiyue.entity;

public class Login {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String access_token;
        private String user_name;

        public String getAccess_token() {
            return access_token;
        }

        public String getUser_name() {
            return user_name;
        }
    }
}
