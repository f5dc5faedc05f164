/*
 * Wraps startActivity calls so that each screen change can also set its animation, and builds the
 * system intents the app uses. The camera and the contact picker report back through
 * onActivityResult under the two request codes here, so callers must check those codes. Every
 * method starts the intent right away. If no installed app can handle it, Android throws
 * ActivityNotFoundException to the caller.
 */
package cc.kind.child.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import cc.kind.child.application.TransitionType;

import java.io.File;

/**
 * Starts screens with their transition animation, and the system's dialer, browser, camera,
 * contact picker, market and package installer.
 */
public class IntentUtils {
	/** Request code of the camera; the screens read the photo back under it. */
	public static final int REQUEST_CAMERA = 204;
	/** Request code of the contact picker (InviteFamilyInfoActivity). */
	public static final int REQUEST_CONTACTS = 221;

	public static void startActivity(Activity activity, Intent intent, TransitionType type) {
		activity.startActivity(intent);
		// overridePendingTransition only works when called right after starting the activity, so
		// the two steps stay together.
		animate(activity, type);
	}

	public static void startActivity(Activity activity, Class<?> target, TransitionType type) {
		// The Class overloads build an explicit intent for the target and then go through the
		// Intent version.
		startActivity(activity, new Intent(activity, target), type);
	}

	public static void startActivityForResult(Activity activity, Intent intent, int requestCode, TransitionType type) {
		activity.startActivityForResult(intent, requestCode);
		animate(activity, type);
	}

	public static void startActivityForResult(Activity activity, Class<?> target, int requestCode, TransitionType type) {
		startActivityForResult(activity, new Intent(activity, target), requestCode, type);
	}

	private static void animate(Activity activity, TransitionType type) {
		// A null type or TYPE_NONE leaves the system's default animation in place.
		if (type != null && type != TransitionType.TYPE_NONE) {
			activity.overridePendingTransition(type.getInAnimRes(), type.getOutAnimRes());
		}
	}

	/** Opens the dialer with the number filled in. */
	public static void phoneIntent(String tel, Activity activity) {
		// ACTION_DIAL only fills in the number and the user still places the call, so no call
		// permission is needed; a null tel becomes "tel:null".
		activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel)));
	}

	/** Opens the page in the browser. */
	public static void netIntent(String url, Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/** Takes a photo into the file; the result comes back under REQUEST_CAMERA. */
	public static void openCamera(Activity activity, File file) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT the camera writes the photo into the file, so the result intent may
		// not carry the image; callers read the file.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		activity.startActivityForResult(intent, REQUEST_CAMERA);
	}

	/** Picks a contact; the result comes back under REQUEST_CONTACTS. */
	public static void startContactsIntent(Activity activity) {
		// The picked contact arrives as a contacts URI in the result intent's data.
		activity.startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI),
				REQUEST_CONTACTS);
	}

	/** Opens this app's page in the market to rate it. */
	public static void toSoftwareRating(Activity activity) {
		// Uses the market: scheme with this app's own package name, so it opens whatever store app
		// handles that scheme.
		activity.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + activity.getPackageName())));
	}

	/** Hands the downloaded package to the system installer. */
	public static void installApk(Context context, File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The package-archive MIME type is what makes the system installer take the intent.
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// Needed because context may not be an Activity, and starting from a non-activity context
		// requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
