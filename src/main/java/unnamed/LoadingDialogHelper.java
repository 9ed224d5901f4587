package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the app's small settings (remember-me, saved login, update prompt, last browsed company)
 * in the application's shared preferences.
 */
public class LoadingDialogHelper {

	/**
	 * Changing this name reads from a new, empty file, so earlier values are no longer seen.
	 */
	private static final String PREFERENCES_NAME = "swiftcloud_settings";

	private SharedPreferences preferences;

	public LoadingDialogHelper(Context context) {
		preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	public void setValue(String key, String value) {
		// commit writes synchronously and blocks the calling thread until the write is done.
		preferences.edit().putString(key, value).commit();
	}

	/** Returns the stored text, or null when none is stored. */
	public String getValue(String key) {
		return preferences.getString(key, null);
	}

	/**
	 * This is the same write as setValue; the two differ only in what their getters return for an
	 * absent key.
	 */
	public void putString(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}

	/** Returns the stored text, or an empty string when none is stored. */
	public String getString(String key) {
		return preferences.getString(key, "");
	}

	public void putBoolean(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}

	/** Returns the stored flag, false when none is stored. */
	public boolean getBoolean(String key) {
		return preferences.getBoolean(key, false);
	}

	/** Returns the stored flag, true until it has been switched off. */
	public boolean isEnabled(String key) {
		// This reads the same key as getBoolean but with the opposite default.
		return preferences.getBoolean(key, true);
	}
}
