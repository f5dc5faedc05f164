/*
 * Mirrors the activity result signature so a fragment can receive forwarded results.
 */
package cc.kind.child.callback;

import android.content.Intent;

public interface FragmentResultCallback {

	void onFragmentResult(int requestCode, int resultCode, Intent data);
}
