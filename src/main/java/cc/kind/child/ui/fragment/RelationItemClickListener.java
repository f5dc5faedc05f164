package cc.kind.child.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

class RelationItemClickListener implements AdapterView.OnItemClickListener {
    final BabyInfoEntryFragment fragment;

    RelationItemClickListener(BabyInfoEntryFragment paramBabyInfoEntryFragment) {
        this.fragment = paramBabyInfoEntryFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
        // The dialog is dismissed only while the activity is alive. Failures are logged and
        // ignored, so the choice is still applied.
        if (!this.fragment.activity.isFinishing())
            try {
                this.fragment.relationDialog.dismiss();
            } catch (Exception localException1) {
                localException1.printStackTrace();
            }
        // The position indexes relationOptions directly, so the list order must match the array.
        this.fragment.relationText.setText( this.fragment.relationOptions[paramInt]);
    }
}
