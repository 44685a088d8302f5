/*
 * Response wrapper for purchase form options: data holds two IDNameBean lists, one under
 * purchaseBudgetConfigList and one under purchaseUseConfigList, both typed with the pickerview
 * package's bean.
 */
package com.melrotra.meiyi.entity.user.purchase;

import com.melrovel.library.entity.BaseJson;
import com.melrovel.library.pickerview.bean.IDNameBean;

import java.util.List;

public class PurchaseConfigJson extends BaseJson {
    private PurchaseConfigData data;

    public PurchaseConfigData getData() {
        return data;
    }

    public void setData(PurchaseConfigData data) {
        this.data = data;
    }

    public static class PurchaseConfigData {
        /**
         * The two lists are independent fields, and nothing here initializes them, so either can
         * be null when the payload lacks it.
         */
        private List<IDNameBean> purchaseBudgetConfigList;
        private List<IDNameBean> purchaseUseConfigList;

        public List<IDNameBean> getPurchaseBudgetConfigList() {
            return purchaseBudgetConfigList;
        }

        public void setPurchaseBudgetConfigList(List<IDNameBean> purchaseBudgetConfigList) {
            this.purchaseBudgetConfigList = purchaseBudgetConfigList;
        }

        public List<IDNameBean> getPurchaseUseConfigList() {
            return purchaseUseConfigList;
        }

        public void setPurchaseUseConfigList(List<IDNameBean> purchaseUseConfigList) {
            this.purchaseUseConfigList = purchaseUseConfigList;
        }
    }
}
