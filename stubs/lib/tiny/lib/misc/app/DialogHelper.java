package tiny.lib.misc.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Stand-in for the outside library's dialog helper. ExActivity hands it the context of the
 * activity being created.
 */
public class DialogHelper {
	protected static Context context;

	protected static String getString(int id) {
		return context.getString(id);
	}

	/**
	 * An AlertDialog with one button a string id: the first is the positive button, the second the
	 * negative and the third the neutral one. A button must be pressed to close it.
	 */
	protected static AlertDialog createDialog(String title, DialogInterface.OnClickListener listener, int... buttonIds) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setCancelable(false);
		if (buttonIds.length > 0) {
			builder.setPositiveButton(buttonIds[0], listener);
		}
		if (buttonIds.length > 1) {
			builder.setNegativeButton(buttonIds[1], listener);
		}
		if (buttonIds.length > 2) {
			builder.setNeutralButton(buttonIds[2], listener);
		}
		return builder.create();
	}
}
