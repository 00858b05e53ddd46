/*
 * Typed access to a named private SharedPreferences file, where each key is a string resource and
 * each default comes from an integer or bool resource. Subclasses supply the file name, and the
 * file and Resources are opened lazily on first read. Writes commit at once.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.pelmetix.savethebaby.R;

// Defaults are read-only! No default value writing procedures at this level
public abstract class PrefsBase {
	protected Context context;
	private SharedPreferences preferences;
	private Resources resources;
	protected static String separator = ";|;";

	protected PrefsBase(Context context) {
		// Keeps the application context so the object does not hold on to a shorter-lived context
		// passed in.
		this.context = context.getApplicationContext();
	}

	/**
	 * Opens the preferences on first use; the put methods read the field directly, so open() or a
	 * getter must run before any put.
	 */
	private SharedPreferences getPrefs() {
		if (preferences == null) {
			open();
		}

		return preferences;
	}

	private Resources getResources() {
		if (resources == null) {
			resources = context.getResources();
		}

		return resources;
	}

	public final PrefsBase open() {
		preferences = context.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE);
		return this;
	}

	public abstract String getPrefsName();

	private String getString(int preferenceId) {
		return context.getString(preferenceId);
	}

	public final void putInt(int preferenceId, int value) {
		preferences.edit().putInt(getString(preferenceId), value).commit();
	}

	public final void putLong(int preferenceId, long value) {
		preferences.edit().putLong(getString(preferenceId), value).commit();
	}

	public final int getInt(int preferenceId, int defaultValueId) {
		// A defaultValueId of 0 means a default of 0 without any resource lookup.
		return getPrefs().getInt(getString(preferenceId), (defaultValueId != 0) ? getResources().getInteger(defaultValueId) : 0);
	}

	public final long getLong(int preferenceId, int defaultValueId) {
		// Unlike getInt, this always looks up the default, so defaultValueId must name an integer
		// resource.
		return getPrefs().getLong(getString(preferenceId), getResources().getInteger(defaultValueId));
	}

	public final boolean isRetryBonus() {
		return getPrefs().getBoolean(getString(R.string.prefs_retry_bonus), getResources().getBoolean(R.bool.prefs_retry_bonus_def));
	}

	public final void setRetryBonus(boolean isRetryBonus) {
		preferences.edit().putBoolean(getString(R.string.prefs_retry_bonus), isRetryBonus).commit();
	}
}
