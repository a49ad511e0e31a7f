/*
 * Activity shown as a dialog that lists fare details for a route as formatted HTML. onCreate binds
 * the views, makes the OK button close the screen, gets the GlobalVar instance and then calls
 * setData. That order matters because setData reads the route string from GlobalVar. setData
 * splits the route string into segments and takes the part after the field separator in segments 1
 * to 3. It turns each part into a bulleted section, replaces the short codes with readable text
 * and shows the result in a scrollable text view.
 */
package com.renrelio.hybrid.heartbeat;

import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renrelio.hybrid.R;
import com.renrelio.hybrid.globalvariable.GlobalVar;
import com.renrelio.hybrid.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class TaxiPriceDialog extends AppCompatActivity {
    @BindView(R.id.tv_pricedata)
    TextView tv_pricedata;
    @BindView(R.id.bt_ok)
    Button bt_Ok;
    private GlobalVar mGlobalVar;
    /**
     * Segment and field separators, read once from AppUtils when the activity is created.
     */
    private String char14 = AppUtils.char14;
    private String char15 = AppUtils.char15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_taxipricedialog);
        ButterKnife.bind(this);
        // Lets the text view scroll when the fare text is longer than the dialog.
        tv_pricedata.setMovementMethod(new ScrollingMovementMethod());

        bt_Ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mGlobalVar = GlobalVar.getInstance(this);
        setData();
    }

    public void setData(){
        String autofare;
        String taxifare;
        String ACfare;
        List<String> price = new ArrayList<>();
        String PriceList =  mGlobalVar.getRouteDetails();
        String[] routeDetails = PriceList.split(char15);

        // Requires at least four segments from char15, each holding a char14 separator; segment 0
        // is never used, and input that is too short throws ArrayIndexOutOfBoundsException.
        autofare = routeDetails[1].split(char14)[1];
        taxifare = routeDetails[2].split(char14)[1];
        ACfare = routeDetails[3].split(char14)[1];

        price.add(autofare);
        price.add(taxifare);
        price.add(ACfare);

        // These assignments swap the first two values: after them, autofare holds the text from
        // segment 2 and taxifare the text from segment 1, while ACfare stays on segment 3.
        taxifare = price.get(0);
        autofare = price.get(1);
        ACfare = price.get(2);

        String displayfare = "";
        // Each section starts with a bold heading and an opening bullet, so the first item needs
        // no bullet of its own.
        displayfare = displayfare.concat("<b>" + "Auto Fare" + "</b>"
                + "<br/>&#8226; ");
        // Items split on ';' become bullets; every item except the last gets a full stop and a new
        // bullet, e.g. "a;b" gives "a.<li><br/>&#8226; b".
        String[] autodetails_list = autofare.split(";");
        for (int i = 0; i < autodetails_list.length; i++) {
            if (i < (autodetails_list.length - 1)) {
                autodetails_list[i] = autodetails_list[i].concat(".");
                autodetails_list[i] = autodetails_list[i].concat("<li>"
                        + "<br/>&#8226; ");
            }
            displayfare = displayfare.concat(autodetails_list[i]);
        }

        // Two line breaks separate the Auto Fare section from the Taxi Fare section.
        displayfare = displayfare.concat("<br /><br />");
        displayfare = displayfare.concat("<b>" + "Taxi Fare" + "</b>"
                + "<br/>&#8226; ");
        String[] taxidetails_list = taxifare.split(";");
        for (int i = 0; i < taxidetails_list.length; i++) {
            if (i < (taxidetails_list.length - 1)) {
                taxidetails_list[i] = taxidetails_list[i].concat(".");
                taxidetails_list[i] = taxidetails_list[i].concat("<li>"
                        + "<br/>&#8226; ");
            }
            displayfare = displayfare.concat(taxidetails_list[i]);
        }

        displayfare = displayfare.concat("<br /><br />");
        displayfare = displayfare.concat("<b>" + "A/C Taxi Fare" + "</b>"
                + "<br/>&#8226; ");
        String[] ACdetails_list = ACfare.split(";");
        for (int i = 0; i < ACdetails_list.length; i++) {
            if (i < (ACdetails_list.length - 1)) {
                ACdetails_list[i] = ACdetails_list[i].concat(".");
                ACdetails_list[i] = ACdetails_list[i]
                        .concat("<li>" + "<br/>&#8226; ");
            }
            displayfare = displayfare.concat(ACdetails_list[i]);
        }

        // The replacements run on the whole assembled HTML, so any "~", "NC", "WC", "LC" or "Rs"
        // inside item text is also changed; "Rs" becomes the rupee sign entity.
        displayfare = displayfare.replaceAll("~", " : ");
        displayfare = displayfare.replace("NC", "Night Charges");
        displayfare = displayfare.replace("WC", "Waiting Charges");
        displayfare = displayfare.replace("LC", "Luggage Charges");
        displayfare = displayfare.replace("Rs", "&#8377;");
        displayfare = displayfare.concat("<br />" + "*Fare calculated based on Delhi Police supplied rates");
        // Html.fromHtml turns the bold tags, line breaks and character entities into styled text.
        tv_pricedata.setText(Html.fromHtml(displayfare));
    }

}
