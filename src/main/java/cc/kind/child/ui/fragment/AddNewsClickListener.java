/*
 * Opens the compose screen for a new baby news post from a menu button. The mode extra is chosen
 * from the clicked view's Integer tag, and the screen is started for a result with request code
 * 225.
 */
package cc.kind.child.ui.fragment;

import android.content.Intent;
import android.view.View;

import cc.kind.child.R;
import cc.kind.child.ui.activity.SendBabyNewsActivity;

class AddNewsClickListener implements View.OnClickListener {
    final BabyNewsFragment fragment;

    AddNewsClickListener(BabyNewsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        if (tag == null)
            return;
        if (!(tag instanceof Integer))
            return;
        // Tag 0 sends mode 3, tag 1 sends mode 2, and any other Integer sends mode 1. A null or
        // non-Integer tag does nothing.
        int menuIndex = (Integer) tag;
        Intent intent = new Intent(this.fragment.activity, SendBabyNewsActivity.class);
        switch (menuIndex) {
            default:
                intent.putExtra("INTENT_EXTRA_KEY_MODE", 1);
                break;
            case 0:
                intent.putExtra("INTENT_EXTRA_KEY_MODE", 3);
                break;
            case 1:
                intent.putExtra("INTENT_EXTRA_KEY_MODE", 2);
                break;
        }
        this.fragment.startActivityForResult(intent, 225);
        // Slides the new screen up from the bottom; 0 gives the outgoing screen no exit animation.
        this.fragment.activity.overridePendingTransition(R.anim.translate_bottom_in, 0);
    }
}
