/*
 * Turns a radio-group check into a reload of the fragment's matching result list. The public,
 * private and QuOn trip buttons each call their own loader, and any other checked id falls to the
 * default case and does nothing.
 */
package com.renrelio.hybrid.bookride;

import android.widget.RadioGroup;

import com.renrelio.hybrid.R;

class SearchResultFragment$1 implements RadioGroup.OnCheckedChangeListener {
    SearchResultFragment fragment;
    
    @Override
    public void onCheckedChanged(final RadioGroup radioGroup, final int n) {
        switch (n) {
            default: {
                break;
            }
            case R.id.rbPublicTrips: {
                this.fragment.loadPublicSearchResultData();
                break;
            }
            case R.id.rbPrivateTrips: {
                this.fragment.loadPrivateSearchResultData();
                break;
            }
            case R.id.rbQuOnTrips:
                this.fragment.loadQuOnSearchResultData();
        }
    }
}
