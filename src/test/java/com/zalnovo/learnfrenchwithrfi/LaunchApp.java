package com.zalnovo.learnfrenchwithrfi;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app in its host, Robolectric, as a device would: `mvn -q test -Dtest=LaunchApp`.
 * Prints the screen the splash leads to, with its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void run() {
        Activity screen = AppDriver.launch();
        List<String> texts = new ArrayList<String>();
        AppDriver.visibleTexts(screen.getWindow().getDecorView(), texts);
        System.out.println("Screen: " + screen.getClass().getName());
        for (String text : texts) {
            System.out.println("  " + text);
        }
    }
}
