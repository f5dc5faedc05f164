/*
 * Starts the relay once for the class, then opens a PlayView against it with a right or a wrong
 * password. Each test waits on the queue of callback codes: 100 for a session that shows pictures,
 * 104 for a refused one.
 */
package app.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import relay.CameraRelay;

/** The live camera's client, as MonitorActivity drives PlayView, against the stand-in relay. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayViewTest {

    private static int port;
    /**
     * Filled by the view's callback and read by the test. Each test gets a new queue, because
     * JUnit makes a new test object per test.
     */
    private final BlockingQueue<Integer> events = new LinkedBlockingQueue<Integer>();

    @BeforeClass
    public static void startRelay() throws Exception {
        // Start is given 0, and the number it returns is the port the tests connect to.
        port = CameraRelay.start(0);
    }

    private PlayView open(String password) {
        PlayView view = new PlayView(RuntimeEnvironment.getApplication());
        view.setFillMode(false);
        view.setCallback((code, message) -> events.add(code));
        view.openSource(new String[] { "localhost" }, port, "1001", "camera1", password);
        return view;
    }

    @Test
    public void loggedInSessionShowsDecodedFrames() throws Exception {
        PlayView view = open("123456");
        // poll waits up to 20 s and returns null on time-out, so a missing event fails as a
        // mismatch with null.
        assertEquals(Integer.valueOf(100), events.poll(20, TimeUnit.SECONDS));
        // the event comes before the picture is filled
        Bitmap picture = view.getBitmap();
        // Retries every 100 ms, up to 50 times (about 5 s), until there is a picture whose
        // top-left pixel is no longer black.
        for (int i = 0; i < 50 && (picture == null || picture.getPixel(0, 0) == Color.BLACK); i++) {
            Thread.sleep(100);
            picture = view.getBitmap();
        }
        assertEquals(320, picture.getWidth());
        assertEquals(240, picture.getHeight());
        // the decoder stand-in's first pictures are red
        assertTrue(Color.red(picture.getPixel(0, 0)) > 200);
        view.release();
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        PlayView view = open("654321");
        assertEquals(Integer.valueOf(104), events.poll(20, TimeUnit.SECONDS));
        assertNull(view.getBitmap());
    }
}
