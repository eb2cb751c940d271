/*
 * Stand-in for AndroidX AppCompat's AppCompatActivity, which the registries here do not serve: a
 * plain android.app.Activity whose getSupportActionBar() hands out the platform action bar.
 */
package androidx.appcompat.app;

import android.app.ActionBar;
import android.app.Activity;

public class AppCompatActivity extends Activity {

	public ActionBar getSupportActionBar() {
		// Returns the platform ActionBar; real AppCompat returns its own support bar.
		return getActionBar();
	}
}
