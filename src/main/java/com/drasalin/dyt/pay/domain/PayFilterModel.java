package com.drasalin.dyt.pay.domain;

import com.drasalin.dyt.domain.JumpCenterModel;

import java.io.Serializable;
import java.util.List;

/**
 * An order waiting to be paid: its id (ptmpid), what and how much, and adverts to show meanwhile.
 */
public class PayFilterModel implements Serializable {

    private String ptmpid;
    private PaybodyBean paybody;
    public List<JumpCenterModel> adlist;

    public String getPtmpid() {
        return ptmpid;
    }

    public PaybodyBean getPaybody() {
        return paybody;
    }

    public static class PaybodyBean implements Serializable {

        private String title;
        private String totalprice;

        public String getTitle() {
            return title;
        }

        public String getTotalprice() {
            return totalprice;
        }
    }
}
