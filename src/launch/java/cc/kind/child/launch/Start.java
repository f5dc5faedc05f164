/*
 * Entry point for running without a device: it turns off Robolectric's preinstrumented jars, runs
 * AppHost through JUnit, prints each failure's stack trace to stderr, and exits with 0 when
 * everything passed or 1 otherwise.
 */
package cc.kind.child.launch;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start: Android is not here, so Robolectric plays the host. This runs {@link AppHost},
 * which creates the application from the manifest, starts its launcher activity and every
 * activity the app asks for, and writes the screen in front to target/screen.png.
 */
public class Start {
    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(AppHost.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
