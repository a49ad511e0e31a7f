/*
 * Stand-in for androidx.percentlayout's PercentRelativeLayout (not served here): a plain
 * RelativeLayout. The app uses it only as a container type; no percent sizes are read.
 */
package androidx.percentlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class PercentRelativeLayout extends RelativeLayout {

    public PercentRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
