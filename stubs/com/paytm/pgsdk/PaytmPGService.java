/*
 * Stand-in for the Paytm payment gateway service. There is no gateway here, so a transaction is
 * never paid: the callback reports it cancelled (STATUS TXN_FAILURE), on the main looper as the
 * gateway's answer would come. Only a test may choose another answer, with setNextResult.
 */
package com.paytm.pgsdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class PaytmPGService {
    private static Bundle nextResult;
    private PaytmOrder order;

    public static PaytmPGService getStagingService() {
        return new PaytmPGService();
    }

    public void initialize(PaytmOrder order, PaytmClientCertificate certificate) {
        this.order = order;
    }

    public void startPaymentTransaction(Context context, boolean hideHeader, boolean sendAllChecksumResponseParamsToPG,
            final PaytmPaymentTransactionCallback callback) {
        final Bundle result;
        synchronized (PaytmPGService.class) {
            result = nextResult;
            nextResult = null;
        }
        final Bundle response = new Bundle();
        response.putString("ORDERID", order.requestParamMap.get("ORDER_ID"));
        response.putString("TXNAMOUNT", order.requestParamMap.get("TXN_AMOUNT"));
        response.putString("STATUS", "TXN_FAILURE");
        response.putString("RESPMSG", "No payment gateway: the transaction was not paid");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (result != null) {
                callback.onTransactionResponse(result);
            } else {
                callback.onTransactionCancel(response.getString("RESPMSG"), response);
            }
        });
    }

    /**
     * For tests only (nothing in the app calls it): the next transaction answers with this
     * response through onTransactionResponse.
     */
    public static synchronized void setNextResult(Bundle response) {
        nextResult = response;
    }
}
