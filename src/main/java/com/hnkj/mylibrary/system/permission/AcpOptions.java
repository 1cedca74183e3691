/*
 * Carries one request's settings. Builder fills a single instance and returns that same instance
 * from build, so later setter calls on the Builder change options already built. Defaults: no
 * permissions, no denial dialog, close button shown, empty message.
 */
package com.hnkj.mylibrary.system.permission;

// What to ask for and how to tell the user about a denial.
public class AcpOptions {
    String[] permissions = new String[0];
    boolean deniedDialogState;
    boolean closeBtnState = true;
    String deniedMessage = "";

    public static class Builder {
        private final AcpOptions options = new AcpOptions();

        public Builder setPermissions(String... permissions) {
            // The varargs array is kept as passed; Acp loops over it when a request is made.
            options.permissions = permissions;
            return this;
        }

        public Builder setDeniedDialogState(boolean show) {
            options.deniedDialogState = show;
            return this;
        }

        public Builder setCloseBtnState(boolean show) {
            options.closeBtnState = show;
            return this;
        }

        public Builder setDeniedMessage(String message) {
            options.deniedMessage = message;
            return this;
        }

        public AcpOptions build() {
            return options;
        }
    }
}
