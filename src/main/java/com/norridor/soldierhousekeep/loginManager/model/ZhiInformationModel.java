/*
 * Wraps one nested serialisable entry holding two strings, a gender and a user id; the outer class
 * has no other members.
 */
package com.norridor.soldierhousekeep.loginManager.model;

import java.io.Serializable;

/**
 * Only ArrayBean is used, passed in as the Intent extra "ZhiResult".
 */
public class ZhiInformationModel {

    public static class ArrayBean implements Serializable {

        private String gender;
        /**
         * The underscored name is kept, so the accessors are getUser_id and setUser_id.
         */
        private String user_id;

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }
    }
}
