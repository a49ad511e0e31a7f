/*
 * Callback for a tab tap, giving the tapped view and its position.
 */
package com.renrelio.hybrid;

import android.view.View;

public interface MyTabClickListener {
    void onTabClick(View view, int position);
}
