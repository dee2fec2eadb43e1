/*
 * Lists Facebook permission names as enum constants.
 */
package com.nortalor.facebook.util.others;

public class AppConstant {


    public enum PERMISSIONS {

        USER_FRIEND("user_friends"),
        USER_STATUS("user_status"),
        PUBLIC_PROFILE("public_profile"),
        PUBLISH_ACTION("publish_actions"),
        USER_BIRTHDAY("user_birthday"),
        USER_EVENT("user_events"),
        USER_HOMETOWN("user_hometown"),
        EMAIL("email");

        /**
         * Each constant carries its exact permission string, set by the constructor and read back
         * through getPermission(), e.g. USER_FRIEND gives "user_friends".
         */
        private String permission;

        public String getPermission() {
            return permission;
        }

        PERMISSIONS(String permission) {
            this.permission = permission;
        }
    }
}
