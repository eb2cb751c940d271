/*
 * Application subclass with one static slot through which code reaches the player service.
 */
package radio.gospel.fm;

import android.app.Application;

import radio.gospel.fm.services.MediaPlayerService;

public class Applications extends Application {

	/** The player service, set once MainActivity is bound to it. */
	public static MediaPlayerService a;
}
