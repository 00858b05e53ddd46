package tiny.lib.misc.licensing;

import android.content.Context;

/**
 * Stand-in for the outside library's licence and hidden-resource gate. It always refuses: no
 * licence is checked and no resource name is resolved or decoded.
 */
public final class LicenseHelper {

	public static boolean resolveResources(Context context, String[] names, int[] ids) {
		return false;
	}
}
