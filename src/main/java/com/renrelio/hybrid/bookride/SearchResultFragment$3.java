/*
 * Reacts to the travel-option radio group by calling the fragment loader that belongs to the
 * checked button (private, public or QuOn trips). Other ids are ignored, and case order has no
 * effect because each case ends the switch.
 */
package com.renrelio.hybrid.bookride;

import android.widget.RadioGroup;

import com.renrelio.hybrid.R;

class SearchResultFragment$3 implements RadioGroup.OnCheckedChangeListener {
    SearchResultFragment fragment;
    
    @Override
    public void onCheckedChanged(final RadioGroup radioGroup, final int n) {
        switch (n) {
            default: {
                break;
            }
            case R.id.rbPrivateTrips: {
                this.fragment.loadPrivateSearchResultData();
                break;
            }
            case R.id.rbPublicTrips: {
                this.fragment.loadPublicSearchResultData();
                break;
            }
            case R.id.rbQuOnTrips:
                this.fragment.loadQuOnSearchResultData();
        }
    }
}
