/*
 * Looks up resources by name at run time and reads raw resources as text. Names go through
 * getResourceId to numeric ids, and a result of 0 sends each accessor to its fallback. Found
 * strings can be kept in a static cache keyed by name.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.HashMap;

public final class ResourceUtils {
	private static HashMap cache;

	static {
		cache = new HashMap();
	}

	/**
	 * Returns 0 when the context or its resources are null or no resource of that name and type
	 * exists in the app package.
	 */
	public static int getResourceId(Context context, String type, String elementId) {
		int result = 0;

		if (context != null) {
			Resources res = context.getResources();
			String resourcePackage = context.getPackageName();

			if (res != null) {
				result = res.getIdentifier(elementId, type, resourcePackage);
			}
		}

		return result;
	}

	public static String getString(Context context, String id, String defaultValue) {
		int resId = getResourceId(context, "string", id);

		return (resId != 0) ? context.getString(resId) : defaultValue;
	}

	public static String getFormattedString(Context context, String id, String defaultValue, Object... arguments) {
		int resId = getResourceId(context, "string", id);

		return (resId != 0) ? context.getString(resId, arguments) : defaultValue;
	}

	public static int getIntegerResource(Context context, String id) {
		int resId = getResourceId(context, "integer", id);

		// A missing resource gives -1, which cannot be told apart from a stored value of -1.
		return (resId == 0) ? -1 : context.getResources().getInteger(resId);
	}

	/**
	 * The cache is keyed by name only, so the first result wins, even a default: a missing "x"
	 * with default "a" caches "a", and a later call with default "b" still returns "a".
	 */
	public static String getCachedString(Context context, String id, String defaultValue) {
		if (!cache.containsKey(id)) {
			cache.put(id, getString(context, id, defaultValue));
		}

		return (String) cache.get(id);
	}

	/**
	 * Decodes the raw resource as UTF-8, reading 512 chars at a time until the reader reports end
	 * of stream.
	 */
	public static String readRawText(Context context, int resourceId) {
		InputStream stream = context.getResources().openRawResource(resourceId);
		StringBuilder builder = null;
		InputStreamReader in = null;

		try {
			in = new InputStreamReader(stream, Charset.forName("UTF8"));

			// available() is only used as an initial capacity hint; the builder grows as needed.
			builder = new StringBuilder(stream.available());

			int numRead;
			char[] buf = new char[512];

			do {
				numRead = in.read(buf);

				if (numRead > 0) {
					builder.append(buf, 0, numRead);
				}
			}
			while (numRead > 0);
		}
		catch (IOException e) {
			// After an IOException the method returns whatever text was read so far, or null if
			// the builder was never created.
			e.printStackTrace();
		}
		finally {
			if (in != null) {
				try {
					in.close();
				}
				catch (IOException e) {
				}
			}
		}

		return (builder != null) ? builder.toString() : null;
	}
}
