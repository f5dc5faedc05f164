/*
 * Under the theme appStyle1, checks that styleable indices hold resources of the right kind and
 * that every layout inflates. Each check reads a TypedArray, resolves indices through Resources
 * and recycles the array. A missing resource shows up as an exception from Resources rather than
 * as an assertion message.
 */
package cc.kind.child;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.ContextThemeWrapper;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The screens read theme attributes by index through R.styleable arrays. With the style the base
 * activities apply, each index they read must hold a resource of the kind they use it as.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResourcesTest {

    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.appStyle1);
    private final Resources res = context.getResources();

    /** Indices read with getResourceId and then shown as drawables or backgrounds. */
    private void assertDrawables(int[] styleable, int... indices) {
        TypedArray a = context.obtainStyledAttributes(styleable);
        for (int i : indices) {
            // An unset index gives id 0, and getDrawable(0) throws Resources.NotFoundException.
            // The message "index i" therefore shows only when a drawable comes back null.
            assertNotNull("index " + i, res.getDrawable(a.getResourceId(i, 0)));
        }
        a.recycle();
    }

    @Test
    public void homeAttributesHoldWhatTheScreensReadThemAs() {
        // MainActivity 1, 10-12; the news, homework and picture screens 18-33.
        assertDrawables(R.styleable.homeAttrs, 1, 10, 11, 12, 23, 24, 25, 26, 29, 30, 32, 33);
        TypedArray a = context.obtainStyledAttributes(R.styleable.homeAttrs);
        // Index 18 is used as a color resource id. The call throws if it names no color, and that
        // is the whole check.
        res.getColor(a.getResourceId(18, 0));
        // 0 is the default, so an unset index fails here.
        assertNotEquals(0, a.getColor(19, 0));
        assertNotEquals(0, a.getColor(20, 0));
        // AudioPlayer animates its playing background only when it is a frame animation.
        assertTrue(res.getDrawable(a.getResourceId(30, 0)) instanceof AnimationDrawable);
        a.recycle();
    }

    @Test
    public void loginWalletNewsAndDiscoverAttributesResolve() {
        assertDrawables(R.styleable.loginAttrs, 6);
        assertDrawables(R.styleable.sendBabyNewsAttrs, 0, 5);
        assertDrawables(R.styleable.myWalletAttrs, 1);
        TypedArray wallet = context.obtainStyledAttributes(R.styleable.myWalletAttrs);
        assertNotEquals(0, wallet.getColor(0, 0));
        wallet.recycle();
        TypedArray discover = context.obtainStyledAttributes(R.styleable.discoverColorAttrs);
        // getString gives null for an unset index, so all four discover attributes must be
        // present.
        for (int i = 0; i < 4; i++) {
            assertNotNull(discover.getString(i));
        }
        discover.recycle();
    }

    @Test
    public void viewStyleablesHoldEveryIndexTheViewsRead() {
        // TimeView reads 0-4, CYTextView 0-1, CircleView 0.
        assertEquals(5, R.styleable.checkableAttrs.length);
        assertEquals(2, R.styleable.rayLayoutAttrs.length);
        assertTrue(R.styleable.pieProgressAttrs.length > 0);
    }

    /** Each layout inflates under the app's style: its views, custom ones included, exist and take their attributes. */
    @Test
    public void everyLayoutInflates() throws Exception {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Reflection lists every id in the generated R.layout class, so a new layout is covered
        // without changing this test.
        for (Field f : R.layout.class.getFields()) {
            try {
                // Attaching to a new FrameLayout lets layout params resolve. inflate then returns
                // that parent, so the real check is that nothing throws.
                assertNotNull(inflater.inflate(f.getInt(null), new android.widget.FrameLayout(context), true));
            } catch (RuntimeException e) {
                // The field name is added so that a failure says which layout broke.
                throw new AssertionError("layout " + f.getName(), e);
            }
        }
    }
}
