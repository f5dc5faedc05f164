/*
 * The result is set only when the tapped item is a LocalImage; for any other item the screen still
 * finishes, keeping whatever result it had.
 */
package cc.kind.child.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cc.kind.child.bean.LocalImage;

/** Hands the tapped folder (a LocalImage) back to the picture screen and closes the list. */
class LocalPhotoItemListener implements AdapterView.OnItemClickListener {
	final SelectLocalPhotoActivity activity;

	LocalPhotoItemListener(SelectLocalPhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item comes from the adapter, not from the tapped view.
		Object item = parent.getAdapter().getItem(position);
		if (item instanceof LocalImage) {
			Intent data = new Intent();
			data.putExtra("INTENT_EXTRA_KEY_DATA", (LocalImage) item);
			activity.setResult(Activity.RESULT_OK, data);
		}
		activity.finish();
	}
}
