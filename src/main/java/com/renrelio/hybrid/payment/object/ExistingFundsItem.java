package com.renrelio.hybrid.payment.object;

/**
 * One fund of the rider's account (fund source id, source, type, amount, owner) from the
 * existing-funds reply, and whether it is picked to pay and can be picked.
 */
public class ExistingFundsItem {
    /**
     * Every value stays the string from the reply; amount is not parsed or checked here.
     */
    private String fsid;
    private String fundSource;
    private String fundType;
    private String amount;
    private String userId;
    private String userCommunityFund;
    /**
     * selected and enabled both start false until the screen sets them.
     */
    private boolean selected;
    private boolean enabled;

    public String getFsid() {
        return fsid;
    }

    public void setFsid(String fsid) {
        this.fsid = fsid;
    }

    public String getFundSource() {
        return fundSource;
    }

    public void setFundSource(String fundSource) {
        this.fundSource = fundSource;
    }

    public void setFundType(String fundType) {
        this.fundType = fundType;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserCommunityFund(String userCommunityFund) {
        this.userCommunityFund = userCommunityFund;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
