/*
 * Inflates one fixed layout in the constructor and keeps its parts in final fields. Each with
 * method changes one part and returns this so that calls chain, and the set and other-named
 * methods only forward to those. Title, message and buttons become visible when they are set, and
 * withoutMessage is the one call that hides a part. Nothing animates until show, which starts the
 * chosen effect on the body after the window appears.
 */
package cc.kind.child.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.animation2.DialogAnimation;

/**
 * A confirm dialog built in chained calls: a title, a message, an optional custom view and up to
 * two buttons, each button handing its click to the listener given for it. A button shows only
 * once it has a text. The body plays the chosen entrance animation when the dialog shows.
 */
public class ConfirmDialog extends Dialog {

    private final View body;
    private final TextView titleView;
    private final TextView messageView;
    private final FrameLayout customFrame;
    private final Button button1;
    private final Button button2;
    /**
     * No effect by default, so show animates only once withEffect or an alias sets one.
     */
    private DialogAnimation effect;
    /**
     * Handed to effect.create; zero or less skips the animation.
     */
    private int duration = 300;

    public ConfirmDialog(Context context, int theme) {
        super(context, theme);
        // The layout must provide every id looked up below; the results are cast and used without
        // null checks.
        setContentView(R.layout.view_confirm_dialog);
        body = findViewById(R.id.confirm_dialog_body);
        titleView = (TextView) findViewById(R.id.confirm_dialog_title);
        messageView = (TextView) findViewById(R.id.confirm_dialog_message);
        customFrame = (FrameLayout) findViewById(R.id.confirm_dialog_custom);
        button1 = (Button) findViewById(R.id.confirm_dialog_button1);
        button2 = (Button) findViewById(R.id.confirm_dialog_button2);
    }

    @Override
    public void show() {
        super.show();
        // Runs on every call to show, so the effect replays each time the dialog is shown again.
        if (effect != null && duration > 0) {
            body.startAnimation(effect.create(duration));
        }
    }

    public ConfirmDialog withTitle(int resId) {
        titleView.setText(resId);
        // Visibility is set each time, so the title shows even if the layout starts it hidden.
        titleView.setVisibility(View.VISIBLE);
        return this;
    }

    public ConfirmDialog withMessage(CharSequence message) {
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
        return this;
    }

    public ConfirmDialog withMessage(int resId) {
        // getText keeps any styling in the string resource.
        return withMessage(getContext().getText(resId));
    }

    public ConfirmDialog withoutMessage() {
        // Only hides; the text stays set, and a later withMessage shows it again.
        messageView.setVisibility(View.GONE);
        return this;
    }

    public ConfirmDialog withCancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    public ConfirmDialog withCancelableOnTouchOutside(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public ConfirmDialog withDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public ConfirmDialog withEffect(DialogAnimation effect) {
        this.effect = effect;
        return this;
    }

    public ConfirmDialog withButton1Text(int resId) {
        return buttonText(button1, resId);
    }

    public ConfirmDialog withButton2Text(int resId) {
        return buttonText(button2, resId);
    }

    /**
     * Shared by both button setters; a button that never gets text keeps whatever visibility the
     * layout gives it.
     */
    private ConfirmDialog buttonText(Button button, int resId) {
        button.setText(resId);
        button.setVisibility(View.VISIBLE);
        return this;
    }

    public ConfirmDialog withCustomView(int layoutId, Context context) {
        // Inflated with no parent, so the root's layout_ attributes from the XML are not applied;
        // the frame gives it default params.
        return withCustomView(View.inflate(context, layoutId, null), context);
    }

    public ConfirmDialog withCustomView(View view, Context context) {
        // Only one custom view at a time: earlier ones are dropped.
        customFrame.removeAllViews();
        // A view can have only one parent, so it is detached first; addView would throw otherwise.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        customFrame.addView(view);
        return this;
    }

    public ConfirmDialog withButton1Click(View.OnClickListener listener) {
        // Setting a listener neither shows the button nor dismisses the dialog; the listener has
        // to call dismiss itself.
        button1.setOnClickListener(listener);
        return this;
    }

    public ConfirmDialog withButton2Click(View.OnClickListener listener) {
        button2.setOnClickListener(listener);
        return this;
    }

    // The same settings under the other names the callers use.
    public ConfirmDialog setTitleText(int resId) { return withTitle(resId); }
    /**
     * Every title alias ends in withTitle, so all of them also make the title visible.
     */
    public ConfirmDialog setTitleRes(int resId) { return withTitle(resId); }
    public ConfirmDialog setDialogTitle(int resId) { return withTitle(resId); }
    /**
     * Message aliases end in withMessage and likewise make the message visible.
     */
    public ConfirmDialog setMessageText(int resId) { return withMessage(resId); }
    public ConfirmDialog setMessageRes(int resId) { return withMessage(resId); }
    public ConfirmDialog setMessage(int resId) { return withMessage(resId); }
    public ConfirmDialog setMessage(CharSequence message) { return withMessage(message); }
    /**
     * cancelable and setDialogCancelable govern back-key cancel; the aliases that follow govern
     * touches outside the window.
     */
    public ConfirmDialog cancelable(boolean cancelable) { return withCancelable(cancelable); }
    public ConfirmDialog setDialogCancelable(boolean cancelable) { return withCancelable(cancelable); }
    public ConfirmDialog cancelableOnTouchOutside(boolean c) { return withCancelableOnTouchOutside(c); }
    public ConfirmDialog setCancelableOnTouchOutside(boolean c) { return withCancelableOnTouchOutside(c); }
    public ConfirmDialog setOutsideCancelable(boolean c) { return withCancelableOnTouchOutside(c); }
    public ConfirmDialog setCancelableOutside(boolean c) { return withCancelableOnTouchOutside(c); }
    public ConfirmDialog withCancelOutside(boolean c) { return withCancelableOnTouchOutside(c); }
    /**
     * Despite the is prefix, this sets the flag and returns the dialog for chaining.
     */
    public ConfirmDialog isCancelableOnTouchOutside(boolean c) { return withCancelableOnTouchOutside(c); }
    /**
     * Duration and effect aliases write the same fields that show reads.
     */
    public ConfirmDialog setDuration(int duration) { return withDuration(duration); }
    public ConfirmDialog setEffect(DialogAnimation effect) { return withEffect(effect); }
    public ConfirmDialog setAnimation(DialogAnimation effect) { return withEffect(effect); }
    public ConfirmDialog withAnimation(DialogAnimation effect) { return withEffect(effect); }
    /**
     * Confirm, positive and plain button-text aliases all set button1 only.
     */
    public ConfirmDialog withConfirmText(int resId) { return withButton1Text(resId); }
    public ConfirmDialog setConfirmText(int resId) { return withButton1Text(resId); }
    public ConfirmDialog withButtonText(int resId) { return withButton1Text(resId); }
    public ConfirmDialog withFirstButtonText(int resId) { return withButton1Text(resId); }
    public ConfirmDialog setPositiveText(int resId) { return withButton1Text(resId); }
    public ConfirmDialog setButton1Text(int resId) { return withButton1Text(resId); }
    /**
     * Cancel and negative aliases set button2's text only; no click listener comes with it.
     */
    public ConfirmDialog withCancelText(int resId) { return withButton2Text(resId); }
    public ConfirmDialog setCancelText(int resId) { return withButton2Text(resId); }
    public ConfirmDialog withSecondButtonText(int resId) { return withButton2Text(resId); }
    public ConfirmDialog setNegativeText(int resId) { return withButton2Text(resId); }
    public ConfirmDialog setButton2Text(int resId) { return withButton2Text(resId); }
    /**
     * Each custom view alias replaces any custom view already shown.
     */
    public ConfirmDialog setCustomView(int layoutId, Context context) { return withCustomView(layoutId, context); }
    public ConfirmDialog setCustomLayout(int layoutId, Context context) { return withCustomView(layoutId, context); }
    public ConfirmDialog setCustomView(View view, Context context) { return withCustomView(view, context); }
    /**
     * These aliases all set button1's click listener.
     */
    public ConfirmDialog setConfirmListener(View.OnClickListener l) { return withButton1Click(l); }
    public ConfirmDialog setButtonClick(View.OnClickListener l) { return withButton1Click(l); }
    public ConfirmDialog setButton1Click(View.OnClickListener l) { return withButton1Click(l); }
    public ConfirmDialog setConfirmClickListener(View.OnClickListener l) { return withButton1Click(l); }
    public ConfirmDialog setConfirmClick(View.OnClickListener l) { return withButton1Click(l); }
    public ConfirmDialog withConfirmClick(View.OnClickListener l) { return withButton1Click(l); }
    public ConfirmDialog setFirstButtonClick(View.OnClickListener l) { return withButton1Click(l); }
    public ConfirmDialog setPositiveListener(View.OnClickListener l) { return withButton1Click(l); }
    /**
     * These set button2's click listener; none of them cancels the dialog by itself.
     */
    public ConfirmDialog setCancelListener(View.OnClickListener l) { return withButton2Click(l); }
    public ConfirmDialog setButton2Click(View.OnClickListener l) { return withButton2Click(l); }
    public ConfirmDialog setCancelClickListener(View.OnClickListener l) { return withButton2Click(l); }
    public ConfirmDialog setCancelClick(View.OnClickListener l) { return withButton2Click(l); }
    public ConfirmDialog withCancelClick(View.OnClickListener l) { return withButton2Click(l); }
    public ConfirmDialog setSecondButtonClick(View.OnClickListener l) { return withButton2Click(l); }
    public ConfirmDialog setNegativeListener(View.OnClickListener l) { return withButton2Click(l); }
}
