/*
 * Static helpers for dialogs and toasts. HTML dialogs are built from raw resource text read
 * through ResourceUtils, and a single shared progress dialog is shown and hidden across calls.
 * showProgress and hideProgress are meant to be used in pairs around work the user must wait for.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.Spanned;
import android.widget.Toast;

import com.pelmetix.savethebaby.R;

import tiny.lib.misc.app.DialogHelper;

public final class DialogUtils extends DialogHelper {
	/**
	 * The one progress dialog currently showing, or null; it is static, so every caller shares it.
	 */
	private static ProgressDialog progressDialog;

	/**
	 * Reads the raw resource as UTF-8 text, parses it as HTML into styled text, and puts that text
	 * into a dialog built by createDialog with the given buttons and listener.
	 */
	public static AlertDialog createHtmlDialog(int title, int htmlRaw, DialogInterface.OnClickListener clickListener, int... buttonIds) {
		String txt =  ResourceUtils.readRawText(context, htmlRaw);

		String titleText = getString(title);
		Spanned markup = Html.fromHtml(txt);
		AlertDialog dialog = createDialog(titleText, clickListener, buttonIds);
		dialog.setMessage(markup);
		dialog.setIcon(R.drawable.dialog_icon);

		return dialog;
	}
	
	public static void showProgress(Context context) {
		// Does nothing if a dialog is already showing, so nested calls do not stack dialogs; the
		// dialog cannot be cancelled by the user, so only hideProgress removes it.
		if (progressDialog == null) {
			ProgressDialog dialog = new ProgressDialog(context);
			dialog.setMessage(context.getResources().getString(R.string.msg_progress));
			dialog.setCancelable(false);

			dialog.show();
			progressDialog = dialog;
		}
	}

	public static void hideProgress() {
		// Clearing the field after cancelling lets the next showProgress build a fresh dialog.
		if (progressDialog != null) {
			progressDialog.cancel();
			progressDialog = null;
		}
	}
	
	public static void showToast(Context context, int messageId) {
		Toast.makeText(context, context.getString(messageId), Toast.LENGTH_SHORT).show();
	}
}
