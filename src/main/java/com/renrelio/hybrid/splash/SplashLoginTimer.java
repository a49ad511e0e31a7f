/*
 * A countdown timer that, on finishing, opens the login screen and closes the splash screen.
 */
package com.renrelio.hybrid.splash;

import android.os.CountDownTimer;

import com.renrelio.hybrid.registration.LoginActivity;

class SplashLoginTimer extends CountDownTimer {
    /**
     * Must be assigned before the timer finishes, since onFinish reads its mActivity.
     */
    SplashActivity splashActivity;

    protected SplashLoginTimer(){
        // Zero duration and interval, so finishing follows start without waiting.
        super(0,0);
    }

    @Override
    public void onTick(long l) {

    }

    @Override
    public void onFinish() {
        android.content.Intent intent = new android.content.Intent(splashActivity.mActivity, LoginActivity.class);
        intent.setFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
        splashActivity.mActivity.startActivity(intent);
        // Finishing the splash activity keeps Back from returning to it.
        splashActivity.mActivity.finish();
    }

}
