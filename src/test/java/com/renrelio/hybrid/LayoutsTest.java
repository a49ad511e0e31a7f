// Every layout the app ships inflates in the app's theme, with each custom widget it names.
package com.renrelio.hybrid;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs under Robolectric, so layouts inflate against the app's compiled resources without a
 * device.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    @Test
    public void everyLayoutInflates() {
        Context app = RuntimeEnvironment.getApplication();
        Context themed = new ContextThemeWrapper(app, R.style.AppTheme);
        List<String> failed = new ArrayList<>();
        // The path is relative to the working directory, so the test reads the module's layout
        // sources when run from the module folder.
        String[] files = new File("src/main/res/layout").list();
        for (String file : files) {
            // For example, "main.xml" becomes "main", the name that getIdentifier resolves to a
            // layout id.
            String name = file.replace(".xml", "");
            try {
                // A FrameLayout parent with attachToRoot false lets root layout params resolve
                // without adding the view anywhere.
                LayoutInflater.from(themed).inflate(app.getResources().getIdentifier(name, "layout", app.getPackageName()),
                        new FrameLayout(themed), false);
            } catch (RuntimeException e) {
                // Failures are gathered, not thrown, so one run reports every layout that fails.
                failed.add(name + ": " + e);
            }
        }
        // Requiring more than 100 files makes a run that finds few layouts fail instead of
        // passing.
        assertTrue(failed.toString(), files.length > 100 && failed.isEmpty());
    }
}
