/*
 * Holds one DataBean, made of a desc string and an int result, together with an int code, a msg
 * string and a success flag. All of these are read and written through plain accessors.
 */
package com.norridor.soldierhousekeep.mineManager.model;

public class AuthenticationModel {

    private int code;
    private DataBean data;
    private String msg;
    /**
     * Primitive fields here default to false and 0. An object whose setters were never called
     * therefore reports success as false, code as 0 and a DataBean result as 0.
     */
    private boolean success;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public static class DataBean {

        private String desc;
        private int result;

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public int getResult() {
            return result;
        }

        public void setResult(int result) {
            this.result = result;
        }
    }
}
