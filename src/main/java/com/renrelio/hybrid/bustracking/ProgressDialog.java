package com.renrelio.hybrid.bustracking;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.renrelio.hybrid.R;

/**
 * A dialog using the NewDialog style that shows only an indeterminate progress bar drawn with
 * customprogress. The title is set, but any message is never displayed.
 */
public class ProgressDialog extends Dialog {

    /**
     * Constructor for the Progress Dialog
     *
     * @param context the context within which the progress dialog is to be made
     */
    public ProgressDialog(Context context) {

          super(context, R.style.NewDialog);

    }



    /**
     * Creates and shows an uncancelable progress dialog with an empty title.
     *
     * @param context the context within which the progress dialog should be made
     * @return ProgressDialog object that has been made and is currently shown.
     */
    public static ProgressDialog show(Context context) {

          // Uses an empty title. The dialog is not cancelable.
          return show(context, "", "");

    }



    /**
     * Creates and shows an uncancelable progress dialog.
     *
     * @param context the context within which the progress dialog should be made
     * @param title the title for the progress dialog
     * @param message not displayed
     * @return ProgressDialog object that has been made and is currently shown.
     */
    public static ProgressDialog show(Context context, CharSequence title,

                CharSequence message) {

          // The message is passed on but never shown. The dialog is not cancelable.
          return show(context, title, message, false);

    }



    /**
     * Creates and shows an uncancelable progress dialog.
     *
     * @param context the context within which the progress dialog should be made
     * @param title the title for the progress dialog
     * @param message not displayed
     * @param indeterminate not used; the progress bar is always indeterminate
     * @return ProgressDialog object that has been made and is currently shown.
     */
    public static ProgressDialog show(Context context, CharSequence title,

                CharSequence message, boolean indeterminate) {

          // Calls the full overload with cancelable false and no cancel listener.
          return show(context, title, message, indeterminate, false, null);

    }



    /**
     * Creates and shows a progress dialog.
     *
     * @param context the context within which the progress dialog should be made
     * @param title the title for the progress dialog
     * @param message not displayed
     * @param indeterminate not used; the progress bar is always indeterminate
     * @param cancelable whether the user can cancel the dialog
     * @return ProgressDialog object that has been made and is currently shown.
     */
    public static ProgressDialog show(Context context, CharSequence title,

                CharSequence message, boolean indeterminate,

                boolean cancelable) {

          // Calls the full overload with no cancel listener.
          return show(context, title, message, indeterminate, cancelable, null);

    }



    /**
     * Creates and shows a progress dialog with an indeterminate progress bar.
     *
     * @param context the context within which the progress dialog should be made
     * @param title the title for the progress dialog
     * @param message not displayed
     * @param indeterminate not used; the progress bar is always indeterminate
     * @param cancelable whether the user can cancel the dialog
     * @param cancelListener listener for cancel events, may be null
     * @return ProgressDialog object that has been made and is currently shown.
     */
    public static ProgressDialog show(Context context, CharSequence title,

                CharSequence message, boolean indeterminate, boolean cancelable,

                DialogInterface.OnCancelListener cancelListener) {

          // The indeterminate argument is ignored. The bar below is always set to indeterminate.
          ProgressDialog dialog = new ProgressDialog(context);

          dialog.setTitle(title);
          dialog.setCancelable(cancelable);
          dialog.setOnCancelListener(cancelListener);

          ProgressBar view1 = new ProgressBar(context);
          view1.setIndeterminate(true);
          view1.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.customprogress));
          dialog.addContentView(view1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                  ViewGroup.LayoutParams.WRAP_CONTENT));

          // If show() throws, for example when the context can no longer host a window, the
          // exception is ignored. The dialog is still returned but may not be on screen.
          try {
              dialog.show();

          } catch (Exception e) {


          }
          return dialog;

    }





    /**
     * Uses an empty title. The indeterminate value has no effect, and the dialog is not
     * cancelable.
     */
    public static ProgressDialog show(Context context, boolean indeterminate) {

          return show(context, "", "", indeterminate);

    }



}
