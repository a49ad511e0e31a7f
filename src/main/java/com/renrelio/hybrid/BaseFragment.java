/*
 * Base fragment that adds two boolean flags, both false until set, and gives each WebApiCallback
 * and FragmentInterface method an empty body, so a subclass overrides only the callbacks it needs.
 */
package com.renrelio.hybrid;

import com.renrelio.hybrid.Api.WebApiCallback;

public class BaseFragment extends com.renrelio.hybrid.marshmallowPermission.FragmentManagePermission implements WebApiCallback, FragmentInterface {
    /**
     * Only setHybrid changes this flag, and nothing in this class reads it.
     */
    private boolean isHybrid = false;
    private boolean requireActionBar = false;

    public boolean isHybrid() {
        return isHybrid;
    }

    public void setHybrid(boolean hybrid) {
        isHybrid = hybrid;
    }

    public boolean isRequireActionBar() {
        return requireActionBar;
    }

    public void setRequireActionBar(boolean requireActionBar) {
        this.requireActionBar = requireActionBar;
    }

    /**
     * This and the callbacks below do nothing here, so calling them on a plain BaseFragment has no
     * effect.
     */
    @Override
    public void onFragmentVisible() {

    }


    @Override
    public void requestData(String payType, String audienceId) {

    }

    @Override
    public void setTripTypeonUrl(String webUrl) {

    }

    @Override
    public void onRequestSuccessful(String requestName, String data) {

    }

    @Override
    public void onRequestFailed(String requestName, String ErrorData) {

    }

    @Override
    public void sendRequestToWeb(String requestName, String data) {
    }

    @Override
    public void setPageFavorite() {

    }
}
