/*
 * Starts and binds the media player service, routes button taps to playback, other screens or
 * social links, and updates the play button from callbacks. The bound service is stored in the
 * static Applications.a, and this activity registers itself on it. releaseService clears that
 * registration, unbinds and stops the service, and runs on destroy and on a back press that leaves
 * the app.
 */
package radio.gospel.fm.activitys;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.zc;
import android.zi;

import androidx.appcompat.app.AppCompatActivity;

import radio.gospel.fm.Applications;
import radio.gospel.fm.R;
import radio.gospel.fm.services.MediaPlayerService;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, zi {

	private ImageButton playButton;
	private ProgressBar progressBar;
	private zc socialHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Paired with socialHelper.b() in releaseService.
		socialHelper = zc.a(this);
		socialHelper.a();

		initViews();

		try {
			// The service is both started and bound, so it keeps running after unbinding until
			// stopService or stopSelf.
			final Intent serviceIntent = new Intent(getApplicationContext(), MediaPlayerService.class);
			startService(serviceIntent);
			bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);
		} catch (Exception e) { /** VAZIO **/ }
	}

	private void initViews() {
		progressBar = findViewById(R.id.progressBar);
		playButton = findViewById(R.id.btStream);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btStream:
				try {
					// If the service is not yet connected, Applications.a is null; the exception
					// is caught and a toast is shown instead.
					if (Applications.a.c())
						Applications.a.g();
					else
						Applications.a.d();
				} catch (Exception e) {
					Toast.makeText(view.getContext(), getString(R.string.load), Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.info:
				startActivity(new Intent(view.getContext(), AboutActivity.class));
				break;
			case R.id.contato:
				startActivity(new Intent(view.getContext(), ContactActivity.class));
				break;
			case R.id.facebook:
				socialHelper.a("com.facebook.katana", getString(R.string.facebook_id), getString(R.string.facebook));
				break;
			case R.id.whatsapp:
				socialHelper.a(getString(R.string.whatsapp), false);
				break;
			case R.id.instagram:
				socialHelper.a("com.instagram.android", getString(R.string.instagram), null);
				break;
		}
	}

	//										SERVICE
	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// The cast holds only because the service's binder is a MediaPlayerService.a.
			Applications.a = ((MediaPlayerService.a) service).a();
			Applications.a.a(MainActivity.this);
		}

		// Nothing is reset here, so Applications.a keeps its old reference.
		@Override
		public void onServiceDisconnected(ComponentName className) {
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		releaseService();
	}

	private void releaseService() {
		try {
			socialHelper.b();
			// a(null) drops the service's reference to this activity. The catch also absorbs a
			// repeated call, for example unbinding a connection that is already unbound.
			if (Applications.a != null) {
				Applications.a.stopSelf();
				Applications.a.a(null);
			}
			unbindService(serviceConnection);
			stopService(new Intent(getApplicationContext(), MediaPlayerService.class));
		} catch (Exception e) { /** VAZIO **/ }
	}

	@Override
	public void onBackPressed() {
		// Exits only when there is no service or its c() returns false; otherwise the task moves
		// to the background and both the activity and the service stay alive.
		if (Applications.a == null || !Applications.a.c()) {
			releaseService();
			super.onBackPressed();
		} else
			moveTaskToBack(true);
	}


	@Override
	public void a() {
		if (playButton != null) {
			playButton.setImageResource(R.drawable.bt_play);
			progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void b() {
		if (playButton != null) {
			playButton.setImageResource(R.drawable.bt_pause);
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void c() {
		if (playButton != null) {
			playButton.setImageResource(R.drawable.bt_pause);
			progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void d() {
		finish();
	}

}
