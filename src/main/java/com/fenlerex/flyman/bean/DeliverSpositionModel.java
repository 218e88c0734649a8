/*
 * Wraps a list of order records in a response model built on BeseMoel, with each record held in
 * the nested Data class. Data is a plain holder of order fields (pickup and drop-off contacts,
 * addresses and coordinates, prices, counts and type codes), read and written through getters and
 * setters that do no checking or conversion. Prices, counts and the creation time stay as strings,
 * so any parsing or arithmetic is left to callers.
 */
package com.fenlerex.flyman.bean;

import java.util.ArrayList;

public class DeliverSpositionModel extends BeseMoel {

    /**
     * Package-private and left null until setData is called, so getData returns null rather than
     * an empty list when nothing was assigned.
     */
    ArrayList<Data> data ;

    public ArrayList<Data> getData() {
        return data;
    }

    public void setData(ArrayList<Data> data) {
        this.data = data;
    }

/**
 * Static nested, so a Data record can be created without an outer DeliverSpositionModel instance.
 */
public static class  Data {

    private String orderId;
    private int userId;
    /**
     * A coordinate pair separate from the start and end pairs below; like superDeliveryId it has
     * no access modifier, so classes in the same package can reach it directly as well as through
     * getLat and getLng.
     */
    double lat;
    double lng;
    private String deliveryId;
    private String orderSn;
    private String dispatchPrice;
    private String tipPrice;
    private String startName;
    /**
     * Phones and areaCode are numeric longs and default to 0 when never set, unlike the string
     * fields, which default to null.
     */
    private long startPhone;
    private String startAddress;
    private double startLat;
    private double startLng;
    private String endName;
    private long endPhone;
    private String endAddress;
    private double endLat;
    private double endLng;
    /**
     * mileages, weight and the int type codes default to 0 when unset; their units and code values
     * are not defined in this class.
     */
    private int mileages;
    private int weight;
    private String remark;
    private long areaCode;
    private int orderType;
    private String pickupNumber;
    private int payType;
    private String transId;
    private int sourceType;
    private String createTime;

    private String goodsType;//商品类型
    private String goodsRemark;//商品备注
    /**
     * totalCount is a string rather than a number, and its accessors sit near the end of the class
     * next to status.
     */
    private String totalCount;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setUserId(int userId) { this.userId = userId; }

    public int getUserId() { return userId; }

    public void setDeliveryId(String deliveryId) { this.deliveryId = deliveryId; }

    public String getDeliveryId() { return deliveryId; }

    public void setOrderSn(String orderSn) { this.orderSn = orderSn; }

    public String getOrderSn() { return orderSn; }

    public void setDispatchPrice(String dispatchPrice) { this.dispatchPrice = dispatchPrice; }

    public String getDispatchPrice() { return dispatchPrice; }

    public void setTipPrice(String tipPrice) { this.tipPrice = tipPrice; }

    public String getTipPrice() { return tipPrice; }

    public void setStartName(String startName) { this.startName = startName; }

    public String getStartName() { return startName; }

    public void setStartPhone(long startPhone) { this.startPhone = startPhone; }

    public long getStartPhone() { return startPhone; }

    public void setStartAddress(String startAddress) { this.startAddress = startAddress; }

    public String getStartAddress() { return startAddress; }

    public void setStartLat(double startLat) { this.startLat = startLat; }

    public double getStartLat() { return startLat; }

    public void setStartLng(double startLng) { this.startLng = startLng; }

    public double getStartLng() { return startLng; }

    public void setEndName(String endName) { this.endName = endName; }

    public String getEndName() { return endName; }

    public void setEndPhone(long endPhone) { this.endPhone = endPhone; }

    public long getEndPhone() { return endPhone; }

    public void setEndAddress(String endAddress) { this.endAddress = endAddress; }

    public String getEndAddress() { return endAddress; }

    public void setEndLat(double endLat) { this.endLat = endLat; }

    public double getEndLat() { return endLat; }

    public void setEndLng(double endLng) { this.endLng = endLng; }

    public double getEndLng() { return endLng; }

    public void setMileages(int mileages) { this.mileages = mileages; }

    public int getMileages() { return mileages; }

    public void setWeight(int weight) { this.weight = weight; }

    public int getWeight() { return weight; }

    public void setRemark(String remark) { this.remark = remark; }

    public String getRemark() { return remark; }

    public void setAreaCode(long areaCode) { this.areaCode = areaCode; }

    public long getAreaCode() { return areaCode; }

    public void setPickupNumber(String pickupNumber) { this.pickupNumber = pickupNumber; }

    public String getPickupNumber() { return pickupNumber; }

    public void setPayType(int payType) { this.payType = payType; }

    public int getPayType() { return payType; }

    public void setTransId(String transId) { this.transId = transId; }

    public String getTransId() { return transId; }

    public void setOrderType(int orderType) { this.orderType = orderType; }

    public int getOrderType() { return orderType; }

    public void setSourceType(int sourceType) { this.sourceType = sourceType; }

    public int getSourceType() { return sourceType; }

    public void setCreateTime(String createTime) { this.createTime = createTime; }

    public String getCreateTime() { return createTime; }


    /**
     * status is declared here among the accessors rather than with the other fields; it is an int
     * and defaults to 0.
     */
    private int status;
    public void setStatus(int status) { this.status = status; }
    public int getStatus() { return status; }

    public void setTotalCount(String totalCount) { this.totalCount = totalCount; }
    public String getTotalCount() { return totalCount; }

    public void setGoodsType(String goodsType) { this.goodsType = goodsType; }
    public String getGoodsType() { return goodsType; }

    public void setGoodsRemark(String goodsRemark) { this.goodsRemark = goodsRemark; }
    public String getGoodsRemark() {
        return goodsRemark;
    }

    /**
     * An int, unlike deliveryId, which is a string; package-private, with accessors below.
     */
    int superDeliveryId;

    public int getSuperDeliveryId() {
        return superDeliveryId;
    }

    public void setSuperDeliveryId(int superDeliveryId) {
        this.superDeliveryId = superDeliveryId;
    }

    /**
     * Returns the separate lat field, not startLat or endLat.
     */
    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}

}
