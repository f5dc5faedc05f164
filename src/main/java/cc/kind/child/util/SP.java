package cc.kind.child.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences wrapper. put() collects changes in one pending editor that commit() writes;
 * commit(key, value) does both at once. A null value removes the key.
 */
public class SP {
	/** The preferences file that getInstance and the base activities share. */
	public static final String NAME = "ChildCloudParent";

	/**
	 * Reads always go straight to the preferences, so a value that is put but not yet committed is
	 * not visible to getters.
	 */
	private final SharedPreferences preferences;
	/**
	 * The pending editor, shared by every put() on this instance until commit() clears it.
	 */
	private SharedPreferences.Editor editor;

	public SP(Context context, String name, int mode) {
		preferences = context.getSharedPreferences(name, mode);
	}

	public static SP getInstance(Context context) {
		// Each call creates a new object, so pending puts on one instance are not seen or
		// committed by another.
		return new SP(context, NAME, Context.MODE_PRIVATE);
	}

	public synchronized void put(String key, Object value) {
		// Created on first put, so a commit with nothing pending does not write.
		if (editor == null) {
			editor = preferences.edit();
		}
		if (value == null) {
			editor.remove(key);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else {
			// Any other type is stored as its toString(); a Double 1.5 becomes "1.5" and can only
			// be read back with getString.
			editor.putString(key, value.toString());
		}
	}

	public synchronized boolean commit() {
		// Nothing pending counts as success; Editor.commit() writes to disk before returning.
		boolean done = editor == null || editor.commit();
		// Cleared even when the write fails, so failed changes are dropped rather than retried.
		editor = null;
		return done;
	}

	/**
	 * Any puts still pending on this instance are written too, not just this key.
	 */
	public boolean commit(String key, Object value) {
		put(key, value);
		return commit();
	}

	public String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public int getInt(String key, int defValue) {
		return preferences.getInt(key, defValue);
	}

	public long getLong(String key, long defValue) {
		return preferences.getLong(key, defValue);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}
}
