/*
 * Response holder for a customer list: an int status, a message and DataBean rows with user id,
 * nickname, phone, head icon, shop id, order count and amount. All row values are strings named
 * after the sample keys. The class does not implement Serializable, so it cannot travel as a
 * Serializable Intent extra.
 */
package com.norridor.soldierhousekeep.mineManager.model;

import java.util.List;

public class CustomerManagerModle {

    /**
     * status : 0
     * message :
     * data : [{"F_UserId":"49","F_NickName":"2","F_Telephone":"","F_HeadIcon":"","ShopId":"31","OrderCount":"6","Amount":"119600.00"}]
     */

    private int status;
    private String message;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * OrderCount and Amount, 6 and 119600.00 in the sample, are strings that must be parsed before
     * summing or sorting.
     */
    public static class DataBean {
        /**
         * F_UserId : 49
         * F_NickName : 2
         * F_Telephone :
         * F_HeadIcon :
         * ShopId : 31
         * OrderCount : 6
         * Amount : 119600.00
         */

        private String F_UserId;
        private String F_NickName;
        /**
         * F_Telephone may be an empty string, as in the sample, so check for empty before showing
         * it.
         */
        private String F_Telephone;
        private String F_HeadIcon;
        private String ShopId;
        private String OrderCount;
        private String Amount;

        public String getF_UserId() {
            return F_UserId;
        }

        public void setF_UserId(String F_UserId) {
            this.F_UserId = F_UserId;
        }

        public String getF_NickName() {
            return F_NickName;
        }

        public void setF_NickName(String F_NickName) {
            this.F_NickName = F_NickName;
        }

        public String getF_Telephone() {
            return F_Telephone;
        }

        public void setF_Telephone(String F_Telephone) {
            this.F_Telephone = F_Telephone;
        }

        public String getF_HeadIcon() {
            return F_HeadIcon;
        }

        public void setF_HeadIcon(String F_HeadIcon) {
            this.F_HeadIcon = F_HeadIcon;
        }

        public String getShopId() {
            return ShopId;
        }

        public void setShopId(String ShopId) {
            this.ShopId = ShopId;
        }

        public String getOrderCount() {
            return OrderCount;
        }

        public void setOrderCount(String OrderCount) {
            this.OrderCount = OrderCount;
        }

        public String getAmount() {
            return Amount;
        }

        public void setAmount(String Amount) {
            this.Amount = Amount;
        }
    }
}
