/*
 * Runs a Paytm payment for one trip and then records it with the app's server. onCreateView reads
 * the trip id and amount from the arguments, shows the amount and at once requests a checksum with
 * code 47CS; the Paytm button repeats that request. When the 47CS reply reaches
 * onRequestSuccessful, the checksum and the current paytm object go to the Paytm SDK, whose
 * callbacks return to this fragment. A TXN_SUCCESS result sends a 48UT update with trip id,
 * checksum, transaction id and price, and its reply opens a dialog leading to the Manage Rides
 * page.
 */
package com.renrelio.hybrid;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;
import com.renrelio.hybrid.Api.WebApiCallback;
import com.renrelio.hybrid.Api.WebApiLookup;
import com.renrelio.hybrid.paytm.Paytm;
import com.renrelio.hybrid.utils.AppUtils;

import java.util.HashMap;

public class PayWithPaytm  extends BaseFragment implements PaytmPaymentTransactionCallback , WebApiCallback{


    private TextView mTransactionAmountTextView;
    /**
     * Taken from getActivity() in onCreateView; the casts below require the host activity to be a
     * HomeScreen.
     */
    private Activity mActivity;
    private String tripId;
    /**
     * Starts as the "amount" argument text and is replaced by its rounded form on every
     * generateCheckSum call; the same string goes out as TXN_AMOUNT and again in the 48UT update.
     */
    private String price;
    private WebApiLookup mWebApiLookup;
    /**
     * Rebuilt on each generateCheckSum call; initializePaytmPayment uses whichever instance is
     * current when the 47CS reply arrives.
     */
    private Paytm paytm;
    /**
     * Fragments need a public no-argument constructor for recreation; arguments are supplied
     * through newInstance.
     */
    public PayWithPaytm(){

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_paywithpaytm, null);
        // Without arguments, tripId and price stay null, and the trim of price in generateCheckSum
        // then throws.
        if(getArguments() != null){
            tripId = getArguments().getString("tripid");
            price = getArguments().getString("amount");
        }
        mActivity = getActivity();
        mWebApiLookup = WebApiLookup.getInstance();
        mWebApiLookup.setWebApiCallback(this);
        mTransactionAmountTextView = (TextView) view.findViewById(R.id.tvTransactionAmount);
        mTransactionAmountTextView.setText(price);

        ((HomeScreen)mActivity).setPageTitle("Payment");
        // The checksum request starts as soon as the view is built, so the payment can begin
        // without a tap.
        generateCheckSum();
        view.findViewById(R.id.buttonPayWithPaytm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                generateCheckSum();
            }
        });
        view.findViewById(R.id.buttonPayWithPayU).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showAlertDialog(mActivity,"Coming Soon");
            }
        });
        return view;
    }

    /**
     * Rounds price to two decimals, builds a new paytm order and sends it under code 47CS;
     * onRequestSuccessful handles the reply. Float.parseFloat throws NumberFormatException on text
     * such as "12,50", so the amount must use a dot.
     */
    private void generateCheckSum(){
        //rounding the amount to two decimals first.
        price = String.valueOf(AppUtils.round(Float.parseFloat(price.trim()),2));


        paytm = new Paytm(
                "YOUR_PAYTM_MERCHANT_ID",
                "WAP",
                price,
                "APPSTAGING",
                "https://securegw-stage.paytm.in/theia/paytmCallback?ORDER_ID=",
                "Retail"
        );

        Connection_Universal mConnection = new Connection_Universal(mActivity, this, true, AppUtils.WebURI.wsURI_QTIP);
        // Joined with AppUtils.char14 in a fixed order: channel, website, customer id, order id
        // and amount, then the callback URL with the order id appended and no separator between
        // them.
        String[] fixedFareParams = {paytm.getChannelId()+AppUtils.char14+paytm.getWebsite()+AppUtils.char14+paytm.getCustId()+AppUtils.char14+
                paytm.getOrderId()+AppUtils.char14+paytm.getTxnAmount()+AppUtils.char14+paytm.getCallBackUrl()+paytm.getOrderId()};
        AppUtils.executeAsyncTask(mConnection, new String[]{"47CS", fixedFareParams[0]});

    }

    /**
     * Combines the checksum returned by the server with the same paytm values that went into the
     * 47CS request, then starts the transaction on the staging service. The outcome comes back
     * through onTransactionResponse or the other SDK callbacks on this fragment.
     */
    private void initializePaytmPayment(String checksumHash,Paytm paytm) {
        //getting paytm service
        PaytmPGService Service = PaytmPGService.getStagingService();

        //creating a hashmap and adding all the values required
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("MID",  "YOUR_PAYTM_MERCHANT_ID");
        paramMap.put("ORDER_ID", paytm.getOrderId());
        paramMap.put("CUST_ID", paytm.getCustId());
        paramMap.put("CHANNEL_ID", paytm.getChannelId());
        paramMap.put("TXN_AMOUNT", paytm.getTxnAmount());
        paramMap.put("WEBSITE", paytm.getWebsite());
        // Built exactly like the last field of the 47CS request, so both carry the same callback
        // string.
        paramMap.put("CALLBACK_URL" ,paytm.getCallBackUrl()+paytm.getOrderId());
        paramMap.put("CHECKSUMHASH" ,checksumHash);
        paramMap.put("INDUSTRY_TYPE_ID", paytm.getIndustryTypeId());

        //creating a paytm order object using the hashmap
        PaytmOrder order = new PaytmOrder(paramMap);

        //intializing the paytm service
        Service.initialize(order, null);

        //finally starting the payment transaction
        Service.startPaymentTransaction(mActivity, true, true, this);

    }

    /**
     * Update trip after successful payment
     * @param tripid
     * @param checksumhash
     * @param transId
     * @param amount
     */
    private void updateTripToken(String tripid, String checksumhash, String transId, String amount) {
        // Sends trip id, checksum, transaction id and amount joined with AppUtils.char14 under
        // code 48UT; a value the gateway omitted goes as an empty string.
        Connection_Universal mConnection = new Connection_Universal(mActivity, this, true, AppUtils.WebURI.wsURI_QTIP);
        String params = tripid + AppUtils.char14 + checksumhash + AppUtils.char14 + transId + AppUtils.char14 + amount;
        AppUtils.executeAsyncTask(mConnection, new String[]{"48UT", params});
    }

    @Override
    public void onRequestSuccessful(String APICode, String SoapResponse) {
        // Both codes need a reply with at least two parts split on "~", otherwise the reply counts
        // as failed. split drops trailing empty parts, so "ORD1~" yields one part and fails, while
        // "ORD1~abc" gives orderId "ORD1" and checksum "abc".
        if ((APICode.equalsIgnoreCase("47CS") || APICode.equalsIgnoreCase("48UT"))
                && (SoapResponse == null || SoapResponse.split("~").length < 2)) {
            onRequestFailed(APICode, SoapResponse);
            return;
        }
        if (APICode.equalsIgnoreCase("47CS")) {
            if(SoapResponse!=null && SoapResponse.length()>0){
                String[] tokens = SoapResponse.split("~");
                String orderId = tokens[0];
                String checksumhash = tokens[1];
                // A reply such as "ORD1~~x" passes the length check but has an empty second part,
                // so nothing happens and no message is shown.
                if (checksumhash!=null && checksumhash.length()>0)
                    initializePaytmPayment(checksumhash, paytm);
            }

        }else if(APICode.equalsIgnoreCase("48UT")){
            if (SoapResponse!=null && SoapResponse.length()>0){
                String[] tokens = SoapResponse.split("~");
                String orderId = tokens[0];
                String checksumhash = tokens[1];
                if (checksumhash!=null && checksumhash.length()>0){
                    Spanned message = AppUtils.getSpannedText("Your payment for the trip has been done."
                            + " Please go to <b>Manage Rides</b> to see the trips." );
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    // The dialog cannot be dismissed by cancelling, so OK is the only way out and
                    // leads to the Manage Rides page.
                    builder.setTitle(R.string.app_name)
                            .setMessage(message)
                            .setCancelable(false)
                            .setPositiveButton(R.string.ok,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int id) {

                                            ((HomeScreen)mActivity).clearFragmentStack(1);
                                            Bundle bundle = new Bundle();
                                            //check if user is US based

                                            String baseUrl = HomeScreen.sHomeScreen.mPreferencesManager.getStringValue(AppUtils.USERISOCODE, "US");
                                            // The page depends on the stored ISO code, which
                                            // defaults to "US" and is compared ignoring case. For
                                            // example, "IN" gives baseUrl +
                                            // "mManageRydesIndia.html?ryde=manage".
                                            String url_string = "";
                                            if (baseUrl.equalsIgnoreCase("US")) {
                                                url_string = ServerUrl.baseUrl + "mManageRydes.html";
                                            } else {
                                                url_string = ServerUrl.baseUrl + "mManageRydesIndia.html";
                                            }
                                            url_string += "?ryde=manage";
                                            bundle.putString("url", url_string);
                                            HomeScreen.sHomeScreen.loadFragment(bundle, "default");
                                        }
                                    });
                    builder.show();

                }

            }
        }

    }


    @Override
    public void onRequestFailed(String APICode, String SoapResponse) {
        // Codes other than 48UT and 47CS get no feedback here.
        if ("48UT".equalsIgnoreCase(APICode)) {
            AppUtils.showAlertDialog(mActivity, "Your payment was received but the trip could not be updated. Please contact support.");
        } else if ("47CS".equalsIgnoreCase(APICode)) {
            Toast.makeText(mActivity, "Request failed. Please try again.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void someUIErrorOccurred(String uiErrorMessage) {
        Toast.makeText(mActivity,uiErrorMessage,Toast.LENGTH_LONG).show();
    }

    @Override
    public void onErrorLoadingWebPage(int errorCode, String description, String failingUrl) {
        Toast.makeText(mActivity,description,Toast.LENGTH_LONG).show();

    }

    @Override
    public void networkNotAvailable() {
        Toast.makeText(mActivity,"Network error",Toast.LENGTH_LONG).show();
    }

    @Override
    public void clientAuthenticationFailed(String message) {
        Toast.makeText(mActivity,message,Toast.LENGTH_LONG).show();
    }

    @Override
    public void onTransactionResponse(Bundle inResponse) {
        // Only a STATUS of TXN_SUCCESS leads to the trip update; any other status ends here
        // silently.
        if(inResponse!=null && inResponse.containsKey("STATUS") && inResponse.get("STATUS").equals("TXN_SUCCESS")){
            // Empty defaults keep updateTripToken supplied when the gateway leaves a key out.
            String checksumhash="";
            String transId="";
            if(inResponse.containsKey("CHECKSUMHASH")){
                checksumhash=inResponse.get("CHECKSUMHASH").toString();
            }
            if(inResponse.containsKey("TXNAMOUNT")){
                String txnamount=inResponse.get("TXNAMOUNT").toString();
            }
            if(inResponse.containsKey("TXNID")){
                transId=inResponse.get("TXNID").toString();
            }
            if(inResponse.containsKey("ORDERID")){
                String orderId=inResponse.get("ORDERID").toString();
            }

            // Sends the stored rounded price, not an amount read from the gateway response.
            updateTripToken(tripId, checksumhash,transId,price);

        }
    }

    @Override
    public void onBackPressedCancelTransaction() {
        Toast.makeText(mActivity,"Back Pressed",Toast.LENGTH_LONG).show();
    }

    @Override
    public void onTransactionCancel(String inErrorMessage, Bundle inResponse) {
        Toast.makeText(mActivity,inErrorMessage+inResponse.toString(),Toast.LENGTH_LONG).show();

    }


    /**
     * onCreateView reads the bundle keys "tripid" and "amount", so both should be set before the
     * fragment is shown.
     */
    public static PayWithPaytm newInstance(Bundle bundle){
        PayWithPaytm mPayWithPaytm = new PayWithPaytm();
        mPayWithPaytm.setArguments(bundle);
        return mPayWithPaytm;
    }
    @Override
    public void requestData(String APICode, String logMessage) {

    }

}
