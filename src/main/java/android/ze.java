/*
 * Sets the given cancelability and adds an OK button whose null listener simply dismisses the
 * dialog.
 */
package android;

import android.app.AlertDialog;
import android.content.Context;

/** The app's dialog, with an OK button; the caller sets the message and shows it. */
public class ze extends AlertDialog.Builder {

	public ze(Context context, boolean cancelable) {
		super(context);
		setCancelable(cancelable);
		setPositiveButton(android.R.string.ok, null);
	}
}
