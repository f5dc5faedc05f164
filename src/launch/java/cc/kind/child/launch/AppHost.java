/*
 * Runs the app inside Robolectric as a single JUnit test. run gets the launch intent from the
 * package manager and starts that activity. It then alternates idle, which lets both real time and
 * looper time pass, with draining the activities the app queued through startActivity, so front
 * always holds the one started last. After the loop, the front activity's decor view is laid out
 * at a fixed size and saved as a PNG, at the path read from the host.png property.
 */
package cc.kind.child.launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host's part only: the application comes from the manifest, the launcher activity is
 * started, the main looper runs, each activity the app asks for is started as Android would,
 * and the screen in front is drawn to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    /**
     * Number of outer rounds, read from the system property host.seconds; each round advances the
     * main looper by one second, so the default of 10 gives ten seconds of app time.
     */
    private static final int SECONDS = Integer.getInteger("host.seconds", 10);

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity front = start(launch);
        for (int second = 0; second < SECONDS; second++) {
            idle();
            Intent next;
            // Drains the queue of started activities completely, so an activity that starts
            // another while it is being set up is reached in the same round; each one is idled
            // before the next is taken.
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                front = start(next);
                idle();
            }
        }
        File png = new File(System.getProperty("host.png", "target/screen.png"));
        draw(front, png);
        System.out.println("front: " + front.getClass().getName() + " -> " + png);
    }

    private static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            // setup takes the activity through create, start, resume and visible, the way a real
            // launch would, before it is returned.
            controller.setup();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void idle() throws InterruptedException {
        // The short real sleep gives background threads a chance to post their results before the
        // looper runs; idleFor then runs everything due within one second of looper time.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void draw(Activity activity, File png) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The frame is fixed at 480 by 800 pixels; the view is measured at exactly this size,
        // whatever screen is configured.
        int width = 480;
        int height = 800;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Creates the folder that host.png names, so the file can be opened even when that folder
        // does not exist yet.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
