package com.renrelio.hybrid.customwidgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that always draws its text bold (side menu rows).
 */
public class BoldTextView extends TextView {

    public BoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The current typeface is passed so the layout's font family is kept and only the style
        // becomes bold.
        setTypeface(getTypeface(), Typeface.BOLD);
    }
}
