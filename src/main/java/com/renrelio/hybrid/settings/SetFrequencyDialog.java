/*
 * Lets the user choose how often the current location is sent, using a seek bar whose positions 0
 * to 11 stand for 5 to 60 minutes in 5-minute steps. getDialog inflates the layout, binds the
 * views, attaches a listener that relabels the text on each slider move, loads the saved position
 * through setData and shows the dialog. Pressing Save stores the position, reads it back and
 * converts it to milliseconds for GPS.updateInterval. getDialog must run before dismiss,
 * SaveChanges or setIntervalProgress, because the dialog and both views are only assigned there.
 */
package com.renrelio.hybrid.settings;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renrelio.hybrid.R;
import com.renrelio.hybrid.gps.GPS;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.PreferencesManager;

/**
 * Dialog for choosing how often the current location is sent; saving it updates the GPS interval.
 */
public class SetFrequencyDialog{


    /**
     * Assigned only in getDialog, so dismiss before getDialog dereferences null.
     */
    private AlertDialog mAlertDialog;

    /**
     * Filled by ButterKnife.bind in getDialog; until then it stays null.
     */
    @BindView(R.id.seekBar)

        SeekBar seekBar = null ;
    @BindView(R.id.tv_Frequencytime)
    TextView tv_frequency ;


    private Activity mContext ;
    private PreferencesManager mPreferencesManager ;
    private GPS mGPS ;

    /**
     * Only fetches the shared GPS and preferences instances; no views exist until getDialog.
     */
    public SetFrequencyDialog (Activity context)
    {
        mContext = context ;
        mGPS = GPS.getInstance(mContext) ;
        mPreferencesManager = PreferencesManager.getInstance(mContext) ;
    }



    /**
     * Function to save changes of LocationUpdate frequency
     */
    private void SaveChanges ()
    {
        // Stores the raw seek bar position (0 to 11), not minutes, where the Save handler and
        // MonitorLocation read it.
        mPreferencesManager.setValue(AppUtils.HEARTBEAT_FREQUENCTY,seekBar.getProgress());
    }

    /**
     *
     * @param frequencypref set the frequency to show the text of frequency ranges
     */
    private void setIntervalProgress(int frequencypref)
    {
        // The change listener is attached before setData runs, so a new value here fires
        // onProgressChanged, which calls back in with the same value.
        seekBar.setProgress(frequencypref);
        // Each label follows (position + 1) * 5 minutes, the same formula the Save handler uses;
        // position 11 gives 60 minutes, shown as 1 hour. Values outside 0 to 11 update the slider
        // but leave the text unchanged.
        switch (frequencypref) {


            case 0:
                tv_frequency.setText("Send current location every 5 minutes");
                break;

            case 1:
                tv_frequency.setText("Send current location every 10 minutes");
                break;

            case 2:
                tv_frequency.setText("Send current location every 15 minutes");
                break;

            case 3:
                tv_frequency.setText("Send current location every 20 minutes");
                break;

            case 4:
                tv_frequency.setText("Send current location every 25 minutes");
                break;

            case 5:
                tv_frequency.setText("Send current location every 30 minutes");
                break;

            case 6:
                tv_frequency.setText("Send current location every 35 minutes");
                break;

            case 7:
                tv_frequency.setText("Send current location every 40 minutes");
                break;

            case 8:
                tv_frequency.setText("Send current location every 45 minutes");
                break;

            case 9:
                tv_frequency.setText("Send current location every 50 minutes");
                break;

            case 10:
                tv_frequency.setText("Send current location every 55 minutes");
                break;

            case 11:
                tv_frequency.setText("Send current location every 1 hour");
                break;

        }
    }

    public void dismiss()
    {
        mAlertDialog.dismiss();
    }

    /**
     * this function is inflating the frequency dialog and showing it
     */
    public void getDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext) ;
        LayoutInflater inflater = mContext.getLayoutInflater() ;
        View v = inflater.inflate(R.layout.layout_setfrequency,null) ;
        ButterKnife.bind(this,v) ;

        builder.setTitle("Qbeat Frequency") ;
        // The cancel-labelled button sits in the positive slot and does nothing beyond the
        // dialog's default close.
        builder.setPositiveButton(mContext.getString(R.string.cancel), new   DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id){}
        }) ;
        // Save sits in the negative slot; it writes first so the value read back on the next line
        // is the new position.
        builder.setNegativeButton("Save", new   DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id) {

                SaveChanges();

                int progress = mPreferencesManager.getIntValue(AppUtils.HEARTBEAT_FREQUENCTY,1);
                // Example: position 2 gives (2 + 1) * 5 = 15 minutes, 15 * 60 * 1000 = 900000 ms;
                // the largest value, 3600000, fits easily in an int.
                int min = (progress + 1)*5;
                int millis = min*60*1000;

                mGPS.updateInterval(millis);
            }
        }) ;

        //on slider listner on seekBar
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                setIntervalProgress(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {

            }
        });

        // Runs after the listener is attached, so the loaded position also sets the label text.
        setData();
        mAlertDialog = builder.create();
        // Back presses and outside touches cannot close the dialog; only its two buttons do.
        mAlertDialog.setCancelable(false);
        // Converts dp padding to pixels; at density 2 the padding becomes 24, 10, 20 and 10
        // pixels.
        final float scale = mContext.getResources().getDisplayMetrics().density;
        mAlertDialog.setView(v, (int) (12 * scale), (int) (5 * scale), (int) (10 * scale), (int) (5 * scale));
        mAlertDialog.show() ;

    }

    public void setData()
    {
        // With nothing saved, default 1 selects the 10-minute setting.
        int progress = mPreferencesManager.getIntValue(AppUtils.HEARTBEAT_FREQUENCTY,1);
        setIntervalProgress(progress);
    }
}
