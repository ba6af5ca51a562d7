/*
 * Response holder for a user-centre call: an int status, a message and a list of DataBean entries.
 * Each entry carries profile fields, membership text, balance, points and coupon count, all as
 * strings. The field names match the sample keys letter for letter, including capitals and
 * underscores, so renaming a field breaks that match.
 */
package com.norridor.soldierhousekeep.mineManager.model;

import java.io.Serializable;
import java.util.List;

public class CenterInformationModel implements Serializable {

    /**
     * status : 0
     * message :
     * data : [{"F_RealName":"","F_NickName":"005","F_HeadIcon":"","F_Gender":"男","Gender":"男","VipGrade":"会员等级：未注册","Vip":"VIP会员：可享会员折扣价","Balance":"67.20","userPoint":"0","couponCount":"0"}]
     */

    private int status;
    private String message;
    /**
     * The sample holds a single element inside this list.
     */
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
     * One entry of data. Every value is a String, so Balance such as 67.20 and the counts
     * userPoint and couponCount must be parsed before any arithmetic.
     */
    public static class DataBean {
        /**
         * F_RealName :
         * F_NickName : 005
         * F_HeadIcon :
         * F_Gender : 男
         * Gender : 男
         * VipGrade : 会员等级：未注册
         * Vip : VIP会员：可享会员折扣价
         * Balance : 67.20
         * userPoint : 0
         * couponCount : 0
         */

        private String F_RealName;
        private String F_NickName;
        private String F_HeadIcon;
        private String F_Gender;
        /**
         * F_Gender and Gender both appear in the sample with the same value, yet the class keeps
         * them as separate fields.
         */
        private String Gender;
        /**
         * VipGrade and Vip arrive as complete display strings that carry their own label prefix,
         * as in the sample.
         */
        private String VipGrade;
        private String Vip;
        private String Balance;
        private String userPoint;
        private String couponCount;

        public String getF_RealName() {
            return F_RealName;
        }

        public void setF_RealName(String F_RealName) {
            this.F_RealName = F_RealName;
        }

        public String getF_NickName() {
            return F_NickName;
        }

        public void setF_NickName(String F_NickName) {
            this.F_NickName = F_NickName;
        }

        public String getF_HeadIcon() {
            return F_HeadIcon;
        }

        public void setF_HeadIcon(String F_HeadIcon) {
            this.F_HeadIcon = F_HeadIcon;
        }

        public String getF_Gender() {
            return F_Gender;
        }

        public void setF_Gender(String F_Gender) {
            this.F_Gender = F_Gender;
        }

        public String getGender() {
            return Gender;
        }

        public void setGender(String Gender) {
            this.Gender = Gender;
        }

        public String getVipGrade() {
            return VipGrade;
        }

        public void setVipGrade(String VipGrade) {
            this.VipGrade = VipGrade;
        }

        public String getVip() {
            return Vip;
        }

        public void setVip(String Vip) {
            this.Vip = Vip;
        }

        public String getBalance() {
            return Balance;
        }

        public void setBalance(String Balance) {
            this.Balance = Balance;
        }

        public String getUserPoint() {
            return userPoint;
        }

        public void setUserPoint(String userPoint) {
            this.userPoint = userPoint;
        }

        public String getCouponCount() {
            return couponCount;
        }

        public void setCouponCount(String couponCount) {
            this.couponCount = couponCount;
        }
    }
}
