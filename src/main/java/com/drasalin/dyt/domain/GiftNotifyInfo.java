/*
 * Holds the fields of the notice: button texts, a time value, a state code, a payment flag and
 * optional payment details in GiftpayBean. needPay derives whether payment is required from the
 * mispay flag. All other members are plain getters and setters.
 */
package com.drasalin.dyt.domain;

import java.io.Serializable;

/**
 * 兑换成功提示信息。
 */

public class GiftNotifyInfo implements Serializable {

    private String uid;
    private String button;
    private String button_selected;
    private String button_expire;
    private int time;
    private String confirmition;
    /**
     * Plain int code; no constants here name its values.
     */
    private int state;
    private int mispay;
    /**
     * Nothing here ties this object to needPay, so giftpay can be null whatever mispay holds.
     */
    private GiftpayBean giftpay;

    /**
     * True only when mispay is exactly 1. A value of 0, 2 or any other number counts as no
     * payment, and so does the int default 0 of an unset field.
     */
    public boolean needPay(){
        return mispay==1;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getButton() {
        return button;
    }

    public void setButton(String button) {
        this.button = button;
    }

    public String getButton_selected() {
        return button_selected;
    }

    public void setButton_selected(String button_selected) {
        this.button_selected = button_selected;
    }

    public String getButton_expire() {
        return button_expire;
    }

    public void setButton_expire(String button_expire) {
        this.button_expire = button_expire;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getConfirmition() {
        return confirmition;
    }

    public void setConfirmition(String confirmition) {
        this.confirmition = confirmition;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getMispay() {
        return mispay;
    }

    public void setMispay(int mispay) {
        this.mispay = mispay;
    }

    public GiftpayBean getGiftpay() {
        return giftpay;
    }

    public void setGiftpay(GiftpayBean giftpay) {
        this.giftpay = giftpay;
    }

    /**
     * Payment details nested in the notice. The prices are Strings while mamount is an int, so any
     * arithmetic on prices needs parsing first.
     */
    public static class GiftpayBean implements Serializable{

        private String mcoin;
        private String mtitle;
        private String mprice;
        private int mamount;
        private String mid;
        /**
         * A second price String alongside mprice; nothing here relates the two.
         */
        private String mprice1;

        public String getMcoin() {
            return mcoin;
        }

        public void setMcoin(String mcoin) {
            this.mcoin = mcoin;
        }

        public String getMtitle() {
            return mtitle;
        }

        public void setMtitle(String mtitle) {
            this.mtitle = mtitle;
        }

        public String getMprice() {
            return mprice;
        }

        public void setMprice(String mprice) {
            this.mprice = mprice;
        }

        public int getMamount() {
            return mamount;
        }

        public void setMamount(int mamount) {
            this.mamount = mamount;
        }

        public String getMid() {
            return mid;
        }

        public void setMid(String mid) {
            this.mid = mid;
        }

        public String getMprice1() {
            return mprice1;
        }

        public void setMprice1(String mprice1) {
            this.mprice1 = mprice1;
        }
    }
}
