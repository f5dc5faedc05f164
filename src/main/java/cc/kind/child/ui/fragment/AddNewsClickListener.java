package cc.kind.child.ui.fragment;

import android.content.Intent;
import android.view.View;

import cc.kind.child.R;
import cc.kind.child.ui.activity.SendBabyNewsActivity;

class AddNewsClickListener implements View.OnClickListener {
    final BabyNewsFragment fragment;

    AddNewsClickListener(BabyNewsFragment paramBabyNewsFragment) {
        this.fragment = paramBabyNewsFragment;
    }

    /**
     * The mode comes from the view tag: 0 gives 3, 1 gives 2, and any other integer gives 1. Views
     * without an Integer tag do nothing.
     */
    @Override
    public void onClick(View paramView) {
        Object localObject = paramView.getTag();
        if (localObject == null)
            return;
        if (!(localObject instanceof Integer))
            return;
        int i = ((Integer) localObject).intValue();
        Intent localIntent = new Intent(this.fragment.activity, SendBabyNewsActivity.class);
        switch (i) {
            default:
                localIntent.putExtra("INTENT_EXTRA_KEY_MODE", 1);
                break;
            case 0:
                localIntent.putExtra("INTENT_EXTRA_KEY_MODE", 3);
                break;
            case 1:
                localIntent.putExtra("INTENT_EXTRA_KEY_MODE", 2);
                break;
        }
        // Request code 225 identifies this result when it comes back.
        this.fragment.startActivityForResult(localIntent, 225);
        this.fragment.activity.overridePendingTransition(R.anim.translate_bottom_in, 0);
    }
}
