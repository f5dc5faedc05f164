package cc.kind.child.view.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import cc.kind.child.R;
import cc.kind.child.animation2.DialogAnimation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The confirm dialog's two buttons reach the listeners given to them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ConfirmDialogTest {

    @Test
    public void eachButtonReachesItsListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final StringBuilder clicked = new StringBuilder();
        ConfirmDialog dialog = new ConfirmDialog(activity, R.style.dialog_untran);
        dialog.withTitle(R.string.c_general_ui_1).withMessage(R.string.c_msg_29).withCancelable(false)
                .withDuration(300).withEffect(DialogAnimation.SlideBottom)
                .withConfirmText(R.string.c_general_ui_57).withCancelText(R.string.c_general_ui_2)
                .withCustomView(R.layout.custom_view, activity)
                .setConfirmClick(new View.OnClickListener() {
                    public void onClick(View v) { clicked.append("confirm "); }
                })
                .setCancelClick(new View.OnClickListener() {
                    public void onClick(View v) { clicked.append("cancel"); }
                });
        dialog.show();
        dialog.findViewById(R.id.confirm_dialog_button1).performClick();
        dialog.findViewById(R.id.confirm_dialog_button2).performClick();
        assertEquals("confirm cancel", clicked.toString());
    }
}
