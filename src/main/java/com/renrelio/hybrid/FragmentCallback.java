/*
 * Host operations for hiding or showing the fragment container, removing fragments and handling
 * back.
 */
package com.renrelio.hybrid;

public interface FragmentCallback {

    void hideFragmentContainer();

    void showFragmentContainer();

    void removeCurrentFragment();

    void clearFragmentStack(final int count);

    void handleBackButton();
}
