/*
 * Bundles the fields of one payment order, all as strings. They are fixed in the constructor and
 * only read afterwards, and the merchant id has no getter.
 */
package com.renrelio.hybrid.paytm;

/**
 * The parameters of one Paytm payment order. Each order gets a new order id and customer id
 * made from the time it was created.
 */
public class Paytm {

    private String mId;
    private String orderId;
    private String custId;
    private String channelId;
    private String txnAmount;
    private String website;
    private String callBackUrl;
    private String industryTypeId;

    public Paytm(String mId, String channelId, String txnAmount, String website, String callBackUrl, String industryTypeId) {
        // Read once so that both ids share the same suffix; with created = 1234 they are ORDER1234
        // and CUST1234. Two orders built in the same millisecond get identical ids.
        long created = System.currentTimeMillis();
        this.mId = mId;
        this.orderId = "ORDER" + created;
        this.custId = "CUST" + created;
        this.channelId = channelId;
        this.txnAmount = txnAmount;
        this.website = website;
        this.callBackUrl = callBackUrl;
        this.industryTypeId = industryTypeId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getCustId() {
        return custId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getTxnAmount() {
        return txnAmount;
    }

    public String getWebsite() {
        return website;
    }

    public String getCallBackUrl() {
        return callBackUrl;
    }

    public String getIndustryTypeId() {
        return industryTypeId;
    }
}
