/*
 * Created by ButterKnife.bind in the fragment, it assigns each bound field from the inflated
 * layout and routes taps on the dial button to onDialFabClick. The findRequired helpers throw if
 * an id is missing or the view has the wrong type. unbind reverses all of this once, nulling the
 * fields and detaching the click listener.
 */
package com.renrelio.hybrid.bookride.setlocationchild;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.renrelio.hybrid.R;

public class SetLocationAddFavoritePlace_ViewBinding implements Unbinder {
    private SetLocationAddFavoritePlace target;
    /**
     * Kept so unbind can remove the listener from the same view it was set on.
     */
    private View fabDialView;

    @UiThread
    public SetLocationAddFavoritePlace_ViewBinding(final SetLocationAddFavoritePlace target,View source){
        this.target=target;
        View view;
        target.ibCross=Utils.findRequiredViewAsType(source,R.id.ibCross,"field 'ibCross'",ImageButton.class);
        target.etLabel=Utils.findRequiredViewAsType(source,R.id.etLabel,"field 'etLabel'",EditText.class);
        target.mAutoCompletTextView=Utils.findRequiredViewAsType(source,R.id.etPlace,"field 'mAutoCompletTextView'",AutoCompleteTextView.class);
        target.mSubmitButton=Utils.findRequiredViewAsType(source,R.id.btSubmit,"field 'mSubmitButton'",Button.class);
        target.tvSubtitle=Utils.findRequiredViewAsType(source,R.id.tvSubtitle,"field 'tvSubtitle'",TextView.class);
        view=Utils.findRequiredView(source,R.id.fabDial,"field 'mFloatingActionButtonDial' and method 'onDialFabClick'");
        target.mFloatingActionButtonDial=Utils.castView(view,R.id.fabDial,"field 'mFloatingActionButtonDial'",FloatingActionButton.class);
        fabDialView=view;
        // The debouncing listener ignores repeat taps that land before the current click has been
        // handled, so a quick double tap opens the dialer once.
        view.setOnClickListener(new DebouncingOnClickListener(){
            @Override
            public void doClick(View clicked){
                target.onDialFabClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind(){
        SetLocationAddFavoritePlace target=this.target;
        // Because target is cleared on the first call, a second unbind throws instead of acting
        // twice.
        if(target==null)throw new IllegalStateException("Bindings already cleared.");
        this.target=null;
        target.ibCross=null;
        target.etLabel=null;
        target.mAutoCompletTextView=null;
        target.mSubmitButton=null;
        target.tvSubtitle=null;
        target.mFloatingActionButtonDial=null;
        // Removing the listener drops the view's hold on the fragment through this anonymous
        // class.
        fabDialView.setOnClickListener(null);
        fabDialView=null;
    }
}
