/*
 * Handles a tap in an area list. It reads the tapped Area from the fragment's adapter and reports
 * it upward through the fragment's callback listener, using a code one above the fragment's
 * current level.
 */
package cc.kind.child.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import cc.kind.child.adapter.AreaListAdapter;
import cc.kind.child.bean.Area;

class AreaItemClickListener implements AdapterView.OnItemClickListener {
	final AreaListFragment fragment;

	AreaItemClickListener(AreaListFragment areaListFragment) {
		fragment = areaListFragment;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (fragment.adapter != null) {
			Area a = ((AreaListAdapter) fragment.adapter)
					.getDataAtPosition(position);
			// Levels 5, 6 and 7 map to codes 6, 7 and 8. Any other level, a null adapter or a null
			// listener sends nothing.
			switch (fragment.level) {
			case 5:
				if (fragment.fragmentCallbackListener != null) {
					fragment.fragmentCallbackListener
							.onFragmentCallBack(6, a);
				}
				break;
			case 6:
				if (fragment.fragmentCallbackListener != null) {
					fragment.fragmentCallbackListener
							.onFragmentCallBack(7, a);
				}
				break;
			case 7:
				if (fragment.fragmentCallbackListener != null) {
					fragment.fragmentCallbackListener
							.onFragmentCallBack(8, a);
				}
				break;
			}
		}
	}
}
