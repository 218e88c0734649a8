/*
 * Read-only order record. It holds a list of addresses, the orderSn, four int codes (status,
 * oneKeyOrder, kind, orderType) and strings for category, times, content, amount, mileages,
 * weight, contact and avatar. It and its address elements are Serializable, so a whole order can
 * be passed as one object.
 */
package com.fenlerex.flyman.bean;

import java.io.Serializable;
import java.util.List;

public class OrderBean implements Serializable {
    /**
     * The field is typed as the List interface, so serializing an order works only when the
     * concrete list object is itself Serializable, as ArrayList is.
     */
    private List<OrderAddressesBean> orderAddresses;
    private String orderSn;
    private int status;
    private int oneKeyOrder;
    private int kind;
    private int orderType;
    private String categoryName;
    /**
     * createTime is in seconds while DateUtil.formatLongTime expects milliseconds: parse it and
     * multiply by 1000, so 1500000000 becomes 1500000000000.
     */
    private String createTime;
    private String orderTime;
    private String orderContent;
    /**
     * totalAmount, mileages and weight arrive as strings; parse them before arithmetic.
     */
    private String totalAmount;
    private String mileages;
    private String weight;
    private String phone;
    private String imAccout;
    private String name;
    private String headImage;

    public List<OrderAddressesBean> getOrderAddresses() {
        return orderAddresses;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public int getStatus() {
        return status;
    }

    public int getOneKeyOrder() {
        return oneKeyOrder;
    }

    public int getKind() {
        return kind;
    }

    public int getOrderType() {
        return orderType;
    }

    public String getCategoryName() {
        return categoryName;
    }

    /**
     * 下单时间，秒级时间戳
     */
    public String getCreateTime() {
        return createTime;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public String getOrderContent() {
        return orderContent;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public String getMileages() {
        return mileages;
    }

    public String getWeight() {
        return weight;
    }

    public String getPhone() {
        return phone;
    }

    public String getImAccout() {
        return imAccout;
    }

    public String getName() {
        return name;
    }

    public String getHeadImage() {
        return headImage;
    }
}
