/*
 * Bound service around one MediaPlayer. d() builds a player for the stream and prepares it
 * asynchronously, onPrepared starts it, and g() or any error releases it. The single zi listener
 * set by a(zi) hears each change of state. The player field is the shared state: null means idle.
 */
package radio.gospel.fm.services;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.zi;

import java.io.IOException;

import radio.gospel.fm.R;

/** Streams the radio from the address in R.string.stream and tells its zi listener how it goes. */
public class MediaPlayerService extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {

	private final IBinder binder = new a();
	private MediaPlayer player;
	private zi listener;

	public class a extends Binder {
		public MediaPlayerService a() {
			return MediaPlayerService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public void a(zi listener) {
		this.listener = listener;
	}

	/** True from d() until g() or a playback error. */
	public boolean c() {
		return player != null;
	}

	public void d() {
		player = new MediaPlayer();
		player.setOnPreparedListener(this);
		player.setOnErrorListener(this);
		try {
			player.setDataSource(getString(R.string.stream));
			player.prepareAsync();
			if (listener != null)
				listener.b();
		} catch (IOException e) {
			// A data source that cannot be set is treated like a playback error: the player is
			// released and the listener hears stopped.
			g();
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
		if (listener != null)
			listener.c();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		g();
		// Returning true marks the error as handled, so MediaPlayer does not go on to call an
		// OnCompletionListener.
		return true;
	}

	public void g() {
		release();
		if (listener != null)
			listener.a();
	}

	private void release() {
		if (player != null) {
			player.release();
			// Clearing the field is what makes c() report false and lets a second release call do
			// nothing.
			player = null;
		}
	}

	@Override
	public void onDestroy() {
		release();
		// d() is the listener's cue that the service itself is gone, as distinct from a() for a
		// plain stop.
		if (listener != null)
			listener.d();
		super.onDestroy();
	}
}
