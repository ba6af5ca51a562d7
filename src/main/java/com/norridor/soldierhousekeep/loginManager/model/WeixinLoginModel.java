/*
 * Holds a WeChat sign-in response: a state value, a message string and a list of user entries. The
 * entry type is also the base of UserLoginModel.ArrayBean, so a field added here appears in the
 * SMS login's user as well, and both logins read the same user fields.
 */
package com.norridor.soldierhousekeep.loginManager.model;

import java.util.List;

public class WeixinLoginModel {

    private List<ArrayDTO> Array;
    /**
     * Only this response has a message; UserLoginModel carries just state and the list.
     */
    private String message;
    private int state;

    public List<ArrayDTO> getArray() {
        return Array;
    }

    public void setArray(List<ArrayDTO> Array) {
        this.Array = Array;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Every field is a string, birthday and gender included, so no date or enum parsing happens
     * when the object is filled.
     */
    public static class ArrayDTO {

        private String birthday;
        private String cardid;
        private String gender;
        private String headico;
        /**
         * id and openid are separate strings, and nothing here ties one to the other.
         */
        private String id;
        private String mobilephone;
        private String nickname;
        private String openid;

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public String getCardid() {
            return cardid;
        }

        public void setCardid(String cardid) {
            this.cardid = cardid;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getHeadico() {
            return headico;
        }

        public void setHeadico(String headico) {
            this.headico = headico;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getMobilephone() {
            return mobilephone;
        }

        public void setMobilephone(String mobilephone) {
            this.mobilephone = mobilephone;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getOpenid() {
            return openid;
        }

        public void setOpenid(String openid) {
            this.openid = openid;
        }
    }
}
