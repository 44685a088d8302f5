package com.melrotra.meiyi.entity.mall.order;

/**
 * The offline payment proof of an order; status "2" means it was refused.
 */
public class MallOrderVoucher {
    private String status;
    private String img;
    private String remark;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
