/*
 * Holds one transaction record as plain strings, filled through setters and read by
 * TransactionsAdapter when a row is bound. Nothing is parsed or validated here, so amounts and
 * dates keep whatever format they were given.
 */
package com.renrelio.hybrid.payment.object;

/**
 * One row of the rider's transaction report: when, which transaction, for what, and the
 * amounts deposited and paid.
 */
public class TransactionItem {
    /**
     * Date and time are kept as separate strings, and TransactionsAdapter joins them with a space
     * for display.
     */
    private String transactionDate;
    private String transactionTime;
    private String transactionId;
    /**
     * Has a setter but no getter, so nothing reads it back through this class.
     */
    private String userId;
    private String transactionFor;
    private String depositAmount;
    private String paidAmount;

    public String getTransactionDate() {
        return transactionDate;
    }

    public void setTransactionDate(String transactionDate) {
        this.transactionDate = transactionDate;
    }

    public String getTransactionTime() {
        return transactionTime;
    }

    public void setTransactionTime(String transactionTime) {
        this.transactionTime = transactionTime;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTransactionFor() {
        return transactionFor;
    }

    public void setTransactionFor(String transactionFor) {
        this.transactionFor = transactionFor;
    }

    public String getDepositAmount() {
        return depositAmount;
    }

    public void setDepositAmount(String depositAmount) {
        this.depositAmount = depositAmount;
    }

    public String getPaidAmount() {
        return paidAmount;
    }

    public void setPaidAmount(String paidAmount) {
        this.paidAmount = paidAmount;
    }
}
