/*
 * Builds ACTION_VIEW intents for outside links. Both methods do nothing unless a() was called more
 * recently than b(), so the owner switches the opener on only while it can start activities.
 */
package android;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/** Opens the radio's pages and chat, in the named app where it is installed, else in the browser. */
public class zc {

	private final Activity activity;
	private boolean attached;

	private zc(Activity activity) {
		this.activity = activity;
	}

	public static zc a(Activity activity) {
		return new zc(activity);
	}

	public void a() {
		attached = true;
	}

	public void b() {
		attached = false;
	}

	public void a(String appPackage, String appUri, String webUrl) {
		if (!attached)
			return;
		Intent intent = new Intent(Intent.ACTION_VIEW);
		try {
			// Throws NameNotFoundException when the package is not installed, which sends control
			// to the browser branch.
			activity.getPackageManager().getPackageInfo(appPackage, 0);
			intent.setData(Uri.parse(appUri)).setPackage(appPackage);
		} catch (PackageManager.NameNotFoundException e) {
			// When webUrl is null, the app URI itself is opened, with no package set.
			intent.setData(Uri.parse(webUrl != null ? webUrl : appUri));
		}
		activity.startActivity(intent);
	}

	public void a(String number, boolean onlyApp) {
		if (!attached)
			return;
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/" + number));
		// Without a package, the system may pick any app that can handle the wa.me link.
		if (onlyApp)
			intent.setPackage("com.whatsapp");
		activity.startActivity(intent);
	}
}
