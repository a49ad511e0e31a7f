/*
 * Shows one heartline image in an untitled dialog with a transparent background and a close
 * button; callers construct it, pass the image string to setImage, then call show.
 */
package com.renrelio.hybrid.heartline;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renrelio.hybrid.R;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.ImageHelper;

public class HeartlineImageDialog extends Dialog {

    @BindView(R.id.bt_close)
    Button bt_close;

    @BindView(R.id.iv_hlimage)
    ImageView iv_hlImage;

    public HeartlineImageDialog(Context context) {
        super(context);

        // Must come before setContentView, as Android rejects window feature requests once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater li = LayoutInflater.from(context);
        View dialogView = li.inflate(R.layout.layout_heartlineimage, null);

        setContentView(dialogView);

        getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));

        // Touches outside do not dismiss it; the bound close button calls dismiss.
        setCanceledOnTouchOutside(false);

        /** Retrieve all views from XML */
        ButterKnife.bind(this, dialogView);
    }

    @OnClick(R.id.bt_close)
    public void onCloseButtonClick() {

        this.dismiss();
    }

    /**
     * Set Image
     */
    public void setImage(String strImageData) {

        // Decodes the string with AppUtils.decodeBase64, copies it at its own width and height,
        // and rounds the corners with radius 20; a null bitmap or any exception leaves the image
        // view unchanged.
        Bitmap bmp = null;
        try{
            bmp = AppUtils.decodeBase64(strImageData);
            if(bmp != null) {
                Bitmap resized = Bitmap.createScaledBitmap(bmp,
                        bmp.getWidth(), bmp.getHeight(), false);

                Bitmap rect_bmp = ImageHelper.getRoundedCornerBitmap(resized, 20);
                iv_hlImage.setImageBitmap(rect_bmp);
            }
        }catch (Exception e){}
    }
}
