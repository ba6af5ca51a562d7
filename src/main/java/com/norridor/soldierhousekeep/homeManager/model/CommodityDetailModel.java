/*
 * Holds a server response for commodity details: an int status, a message and a list of DataBean
 * entries. The field is named status here, while the other response models use state, so code that
 * checks the result must use getStatus. It has only getters and setters with no validation,
 * conversion or defaults, so every field stays null or 0 until it is set. getData returns the
 * stored list itself rather than a copy.
 */
package com.norridor.soldierhousekeep.homeManager.model;

import java.util.List;

public class CommodityDetailModel {

    private int status;
    private String message;
    /**
     * A list even for one commodity, so callers pick an entry, usually by index, and must allow
     * for a null or empty list.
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
     * Every field is a String, including price and the two date fields, so any arithmetic or date
     * handling must parse the value first and handle null or badly formed text.
     */
    public static class DataBean {

        /**
         * The field names mix upper and lower case, and the accessors keep that spelling, for
         * example getMainTitle and getID.
         */
        private String ID;
        private String MainTitle;
        private String SubTitle;
        private String Spec;
        /**
         * The price is kept as text, unlike SkuDTO in GoodsKindsModel, which stores an int.
         */
        private String price;
        private String bigTypeName;
        private String pinpaiTypeName;
        private String pinzhongTypeName;
        /**
         * These are four separate tag fields rather than a list, so code that shows the tags must
         * read each getter on its own and skip null values.
         */
        private String tag;
        private String tag1;
        private String tag2;
        private String tag3;
        private String xiangxing;
        private String jinghanliang;
        private String jiujingdu;
        private String danwei;
        private String chandi;
        private String yuanliao;
        /**
         * There are four image fields: one named smallimg and three numbered ones with 1 to 3 as
         * suffixes; nothing here checks that any of them is set.
         */
        private String smallimg;
        private String LunboImg1;
        private String LunboImg2;
        private String LunboImg3;
        /**
         * GoodsContent is stored as an opaque string, and this class does not parse it.
         */
        private String GoodsContent;
        /**
         * Both dates are plain strings with no parsing or format check.
         */
        private String F_CreateDate;
        private String F_ModifyDate;
        /**
         * webaddr is a plain string with no format check.
         */
        private String webaddr;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getMainTitle() {
            return MainTitle;
        }

        public void setMainTitle(String MainTitle) {
            this.MainTitle = MainTitle;
        }

        public String getSubTitle() {
            return SubTitle;
        }

        public void setSubTitle(String SubTitle) {
            this.SubTitle = SubTitle;
        }

        public String getSpec() {
            return Spec;
        }

        public void setSpec(String Spec) {
            this.Spec = Spec;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getBigTypeName() {
            return bigTypeName;
        }

        public void setBigTypeName(String bigTypeName) {
            this.bigTypeName = bigTypeName;
        }

        public String getPinpaiTypeName() {
            return pinpaiTypeName;
        }

        public void setPinpaiTypeName(String pinpaiTypeName) {
            this.pinpaiTypeName = pinpaiTypeName;
        }

        public String getPinzhongTypeName() {
            return pinzhongTypeName;
        }

        public void setPinzhongTypeName(String pinzhongTypeName) {
            this.pinzhongTypeName = pinzhongTypeName;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getTag1() {
            return tag1;
        }

        public void setTag1(String tag1) {
            this.tag1 = tag1;
        }

        public String getTag2() {
            return tag2;
        }

        public void setTag2(String tag2) {
            this.tag2 = tag2;
        }

        public String getTag3() {
            return tag3;
        }

        public void setTag3(String tag3) {
            this.tag3 = tag3;
        }

        public String getXiangxing() {
            return xiangxing;
        }

        public void setXiangxing(String xiangxing) {
            this.xiangxing = xiangxing;
        }

        public String getJinghanliang() {
            return jinghanliang;
        }

        public void setJinghanliang(String jinghanliang) {
            this.jinghanliang = jinghanliang;
        }

        public String getJiujingdu() {
            return jiujingdu;
        }

        public void setJiujingdu(String jiujingdu) {
            this.jiujingdu = jiujingdu;
        }

        public String getDanwei() {
            return danwei;
        }

        public void setDanwei(String danwei) {
            this.danwei = danwei;
        }

        public String getChandi() {
            return chandi;
        }

        public void setChandi(String chandi) {
            this.chandi = chandi;
        }

        public String getYuanliao() {
            return yuanliao;
        }

        public void setYuanliao(String yuanliao) {
            this.yuanliao = yuanliao;
        }

        public String getSmallimg() {
            return smallimg;
        }

        public void setSmallimg(String smallimg) {
            this.smallimg = smallimg;
        }

        public String getLunboImg1() {
            return LunboImg1;
        }

        public void setLunboImg1(String LunboImg1) {
            this.LunboImg1 = LunboImg1;
        }

        public String getLunboImg2() {
            return LunboImg2;
        }

        public void setLunboImg2(String LunboImg2) {
            this.LunboImg2 = LunboImg2;
        }

        public String getLunboImg3() {
            return LunboImg3;
        }

        public void setLunboImg3(String LunboImg3) {
            this.LunboImg3 = LunboImg3;
        }

        public String getGoodsContent() {
            return GoodsContent;
        }

        public void setGoodsContent(String GoodsContent) {
            this.GoodsContent = GoodsContent;
        }

        public String getF_CreateDate() {
            return F_CreateDate;
        }

        public void setF_CreateDate(String F_CreateDate) {
            this.F_CreateDate = F_CreateDate;
        }

        public String getF_ModifyDate() {
            return F_ModifyDate;
        }

        public void setF_ModifyDate(String F_ModifyDate) {
            this.F_ModifyDate = F_ModifyDate;
        }

        public String getWebaddr() {
            return webaddr;
        }

        public void setWebaddr(String webaddr) {
            this.webaddr = webaddr;
        }
    }
}
