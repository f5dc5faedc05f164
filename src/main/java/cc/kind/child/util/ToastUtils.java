/*
 * Shows short or long system toasts and a custom top-positioned toast, and prints any exception it
 * catches instead of passing it to the caller. Overloads without a Context use the context held by
 * ComponentHolder. The OnUI variants post their work to the activity's UI thread with
 * runOnUiThread. The top variants cancel every TopToast before showing a new one, so only the
 * latest stays on screen.
 */
package cc.kind.child.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.widget.Toast;

import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.view.toast.TopToast;
import cc.kind.child.view.toast.ToastPosition;

/**
 * Toast工具类
 * 
 */
public class ToastUtils{

	public static void showShortToast(Context context, String text) {
		try {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The int argument is a string resource id; only Resources.NotFoundException is caught here,
	 * while the String overload catches any Exception.
	 */
	public static void showShortToast(Context context, int text) {
		try {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The context lookup through ComponentHolder happens outside any try block, so a failure there
	 * reaches the caller.
	 */
	public static void showShortToast(String text) {
		showShortToast(ComponentHolder.getComponent().getContext(),text);
	}
	
	public static void showShortToast(int text) {
		showShortToast(ComponentHolder.getComponent().getContext(),text);
	}

	public static void showLongToast(Context context, String text) {
		try {
			Toast.makeText(context, text, Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void showLongToast(Context context, int text) {
		try {
			Toast.makeText(context, text, Toast.LENGTH_LONG).show();
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}
	
	public static void showLongToast(String text) {
		showLongToast(ComponentHolder.getComponent().getContext(),text);
	}
	
	public static void showLongToast(int text) {
		showLongToast(ComponentHolder.getComponent().getContext(),text);
	}
	
	/**
	 * Can be called from a background thread because the toast is built inside the posted
	 * Runnable; only the posting is wrapped in try, so an exception while making the toast on the
	 * UI thread is not caught here.
	 */
	public static void showShortToastOnUI(final Activity activity,
			final String text) {
		try {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void showShortToastOnUI(final Activity activity,
			final int text) {
		try {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void showLongToastOnUI(final Activity activity,
			final String text) {
		try {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void showLongToastOnUI(final Activity activity,
			final int text) {
		try {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Here the try sits inside the Runnable, so errors while cancelling or building the top toast
	 * are caught on the UI thread; drawResId is passed to TopToast.makeText unchanged.
	 */
	public static void showTextFromTopOnUI(final Activity activity, 
			final String messageTip,final int drawResId) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					// Cancelling earlier top toasts first keeps them from stacking when several
					// messages arrive in quick succession.
					TopToast.cancelAll();
					TopToast.makeText(activity, messageTip, ToastPosition.TOP, drawResId).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	
	}
	
	public static void showTextFromTopOnUI(final Activity activity, 
			final int messageTipId,final int drawResId) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					TopToast.cancelAll();
					TopToast.makeText(activity, messageTipId, ToastPosition.TOP, drawResId).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	
	}
	
	/**
	 * Runs on the calling thread without posting anything, so the caller must already be on the UI
	 * thread.
	 */
	public static void showTextFromTop(final Activity activity,
			final String messageTip, final int drawResId) {
		try {
			TopToast.cancelAll();
			TopToast.makeText(activity, messageTip, ToastPosition.TOP, drawResId).show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	public static void showTextFromTop(final Activity activity,
			final int messageTipId, final int drawResId) {
		try {
			TopToast.cancelAll();
			TopToast.makeText(activity, messageTipId, ToastPosition.TOP, drawResId).show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
}
