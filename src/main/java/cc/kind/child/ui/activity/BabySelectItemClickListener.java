/*
 * Handles a tap in the baby selection list by returning the chosen user's id to the calling screen
 * and closing the selection screen.
 */
package cc.kind.child.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cc.kind.child.bean.UserInfo;
import cc.kind.child.util.LogUtils;

class BabySelectItemClickListener implements AdapterView.OnItemClickListener {
    final BabySelectActivity activity;

    BabySelectItemClickListener(final BabySelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (LogUtils.DEBUG) {
            LogUtils.d("<BabySelectActivity>", "position=====>"
                    + position);
        }
        // The item is looked up through the activity's listView by position; rows whose item is
        // null or not a UserInfo are ignored and the screen stays open.
        Object item = activity.listView.getItemAtPosition(position);
        if (item != null && item instanceof UserInfo) {
            UserInfo info = (UserInfo) item;
            Intent intent = new Intent();
            // The id goes back with RESULT_OK under the key "INTENT_EXTRA_KEY_DATA", and the
            // caller must read that same key.
            intent.putExtra("INTENT_EXTRA_KEY_DATA",
                    info.getId());
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }

}
