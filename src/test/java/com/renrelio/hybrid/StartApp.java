// The start (README, "Start"): starts the back-end replacement and, under Robolectric as the host,
// launches SplashActivity as Android would (MAIN / LAUNCHER) on a fresh install, printing each
// screen reached until the app settles (15 s of app time with no change) or 90 s pass.
package com.renrelio.hybrid;

import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * Running the test through JUnitCore lets the start run as a plain program. The exit code is 0
     * only if it succeeded.
     */
    public static void main(String[] args) {
        Result result = new JUnitCore().run(StartApp.class);
        for (Failure f : result.getFailures()) System.err.println(f.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        AppHost host = new AppHost();
        System.out.println("back end: config ws://" + BackendServer.HOST + ":" + BackendServer.WS_PORT + ", REST " + BackendServer.BASE);
        host.log = System.out::println;
        host.launch();
        // One-element arrays let the lambda update the last screen and change time.
        String[] shown = {""};
        long[] changed = {0};
        BooleanSupplier settled = () -> {
            String screen = host.describe();
            if (!screen.equals(shown[0])) {
                System.out.println("screen: " + screen);
                shown[0] = screen;
                changed[0] = SystemClock.uptimeMillis();
            }
            // Measured in Robolectric's app clock, not wall time, so the quiet window follows the
            // app's own time.
            return SystemClock.uptimeMillis() - changed[0] > 15000;
        };
        // The first call prints the launch screen and starts the 15 s quiet window before waiting
        // begins.
        settled.getAsBoolean();
        long began = System.currentTimeMillis();
        boolean done = host.runUntil(settled, 90000);
        System.out.println((done ? "settled" : "time limit reached") + " after " + (System.currentTimeMillis() - began) / 1000 + " s");
        // Stopped even when the time limit was reached, so the process can exit.
        BackendServer.stop();
    }
}
