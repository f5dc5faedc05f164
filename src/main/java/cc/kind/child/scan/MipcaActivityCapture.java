package cc.kind.child.scan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cc.kind.child.R;

import com.scan.camera.StandInCamera;

/**
 * The scan screen: shows the viewfinder and returns the text of the first code the camera sees
 * under "result".
 */
public class MipcaActivityCapture extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
	}

	@Override
	protected void onResume() {
		super.onResume();
		String result = StandInCamera.decode();
		if (result != null) {
			setResult(RESULT_OK, new Intent().putExtra("result", result));
			finish();
		}
	}
}
