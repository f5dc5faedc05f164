/*
 * show adds the notice's TextView to the container with FrameLayout parameters and the position's
 * gravity. It also records the notice in the static showing list and posts hide to run DURATION ms
 * later. hide takes the view out and drops the record, and cancelAll hides whatever is still
 * recorded. Each instance shows once, since a second show would add a view that already has a
 * parent.
 */
package cc.kind.child.view.toast;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cc.kind.child.R;

/**
 * A short notice laid over the top of a container view of the screen (the view with the given
 * id, else the whole content), which goes away by itself after a while.
 */
public class TopToast {

    static final int DURATION = 2000;
    /**
     * Notices shown and not yet hidden, across all activities.
     */
    private static final List<TopToast> showing = new ArrayList<TopToast>();

    private final ViewGroup container;
    private final TextView view;
    private final ToastPosition position;

    private TopToast(Activity activity, CharSequence text, ToastPosition position, int containerId) {
        View found = activity.findViewById(containerId);
        // Falls back to the activity's content view when the id finds nothing, or finds a view
        // that isn't a ViewGroup.
        container = (ViewGroup) (found instanceof ViewGroup ? found
                : activity.findViewById(android.R.id.content));
        this.position = position;
        view = new TextView(activity);
        view.setText(text);
        view.setTextColor(0xffffffff);
        view.setBackgroundResource(R.color.ToastBgColor);
        // Padding is in raw pixels, not scaled for screen density.
        view.setPadding(20, 12, 20, 12);
    }

    public static TopToast makeText(Activity activity, String text, ToastPosition position, int containerId) {
        return new TopToast(activity, text, position, containerId);
    }

    public static TopToast makeText(Activity activity, int textId, ToastPosition position, int containerId) {
        // getText keeps any styling in the string resource.
        return new TopToast(activity, activity.getText(textId), position, containerId);
    }

    public static void show(Activity activity, String text, ToastPosition position, int containerId) {
        makeText(activity, text, position, containerId).show();
    }

    public void show() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The gravity only places the notice when the container lays out its children as a
        // FrameLayout does.
        params.gravity = position.gravity;
        view.setLayoutParams(params);
        container.addView(view);
        showing.add(this);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                hide();
            }
        }, DURATION);
    }

    private void hide() {
        // hide may run twice for one notice, first from cancelAll and then from the timer; the
        // second run finds nothing to remove.
        container.removeView(view);
        showing.remove(this);
    }

    /** Takes away every notice still shown. */
    public static void cancelAll() {
        // Walks a copy because hide removes from showing.
        for (TopToast toast : new ArrayList<TopToast>(showing)) {
            toast.hide();
        }
    }

    public static void dismiss() {
        cancelAll();
    }
}
