/*
 * Starts a one-test JUnit run under Robolectric from a plain main method. A Device opens the
 * launcher screen, and the test prints the class and text of the activity it ends on. The exit
 * status is 0 only when that test passed.
 */
package com.project.purse;


import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs the backend and chat stand-ins on free loopback ports, points the app at them,
 * launches GuideActivity as the launcher intent does and prints what the screen then shows.
 * mvn -q test-compile exec:java -Dexec.mainClass=com.project.purse.Start -Dexec.classpathScope=test
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    public static void main(String[] args) {
        // Robolectric reads this property when its runner starts, so it must be set before
        // runClasses builds the runner.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.exit(JUnitCore.runClasses(Start.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Device device = new Device();
        device.launcher();
        System.out.println("On screen: " + device.current.getClass().getName());
        System.out.println(device.screen());
        device.close();
    }
}
