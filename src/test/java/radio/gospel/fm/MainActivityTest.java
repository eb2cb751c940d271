/*
 * Robolectric tests that drive MainActivity against the real MediaPlayerService. Binding is
 * redirected to a service instance built by the test, and ShadowMediaPlayer plays the stream. Each
 * test checks some of: the play button image, the progress bar, the service state seen through
 * Applications.a, and the intents or finishing caused by the navigation buttons.
 */
package radio.gospel.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import radio.gospel.fm.activitys.AboutActivity;
import radio.gospel.fm.activitys.ContactActivity;
import radio.gospel.fm.activitys.MainActivity;
import radio.gospel.fm.services.MediaPlayerService;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private final Application application = RuntimeEnvironment.getApplication();
	private final ComponentName serviceName = new ComponentName(application, MediaPlayerService.class);
	/**
	 * Key under which ShadowMediaPlayer looks up media info for the stream address.
	 */
	private final DataSource stream = DataSource.toDataSource(application.getString(R.string.stream));
	private ServiceController<MediaPlayerService> service;
	private MainActivity activity;
	private ImageButton playButton;
	private View progressBar;

	@Before
	public void handTheRealServiceToTheBind() {
		// create() runs onCreate only. The binder from onBind is registered so that any
		// bindService for serviceName connects to this same instance.
		service = Robolectric.buildService(MediaPlayerService.class).create();
		shadowOf(application).setComponentNameAndServiceForBindService(serviceName, service.get().onBind(null));
		// Default media info, registered so the shadow player can prepare the stream.
		ShadowMediaPlayer.addMediaInfo(stream, new ShadowMediaPlayer.MediaInfo());
	}

	@After
	public void clearService() {
		// Applications.a is static and would otherwise carry this test's service into the next
		// test.
		Applications.a = null;
	}

	private void start() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		playButton = activity.findViewById(R.id.btStream);
		progressBar = activity.findViewById(R.id.progressBar);
	}

	private void assertButton(int image, int progressVisibility) {
		// getCreatedFromResId tells which drawable resource the button is currently showing.
		assertEquals(image, shadowOf(playButton.getDrawable()).getCreatedFromResId());
		assertEquals(progressVisibility, progressBar.getVisibility());
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startBindsTheService() {
		start();
		assertSame(service.get(), Applications.a);
		assertButton(R.drawable.bt_play, View.GONE);
	}

	@Test
	public void tapBeforeTheServiceIsConnectedShowsLoad() {
		// With the service unbindable, no connection callback arrives, so a tap finds no service
		// and can only show the load message.
		shadowOf(application).declareComponentUnbindable(serviceName);
		start();
		playButton.performClick();
		assertEquals(application.getString(R.string.load), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tapPlaysThenStops() {
		start();
		playButton.performClick();
		// Right after the tap the player is only preparing: the pause image and the visible
		// progress bar reflect the buffering callback.
		assertButton(R.drawable.bt_pause, View.VISIBLE);
		// Idling lets the shadow player finish preparing, which fires onPrepared and then the
		// playing callback that hides the progress bar.
		idle();
		assertButton(R.drawable.bt_pause, View.GONE);
		assertTrue(Applications.a.c());

		// A second tap while playing stops playback and releases the player, so c() turns false.
		playButton.performClick();
		assertButton(R.drawable.bt_play, View.GONE);
		assertFalse(Applications.a.c());
	}

	@Test
	public void playbackErrorStops() {
		// Schedules a server-died error 500 ms into playback. Idling one second of looper time
		// reaches it, and onError calls g(), which returns the screen to stopped.
		ShadowMediaPlayer.getMediaInfo(stream).scheduleErrorAtOffset(500, MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
		start();
		playButton.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertButton(R.drawable.bt_play, View.GONE);
		assertFalse(Applications.a.c());
	}

	@Test
	public void backWhileStoppedReleasesAndExits() {
		start();
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		// Back while stopped has three effects: the service stops itself, the activity unbinds its
		// one connection, and the activity also calls stopService for it.
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		assertEquals(1, shadowOf(application).getUnboundServiceConnections().size());
		assertEquals(serviceName, shadowOf(application).getNextStoppedService().getComponent());
	}

	@Test
	public void backWhilePlayingKeepsPlaying() {
		start();
		playButton.performClick();
		idle();
		activity.onBackPressed();
		// While the stream plays, back leaves the activity unfinished and stops nothing, so
		// playback continues.
		assertFalse(activity.isFinishing());
		assertTrue(Applications.a.c());
		assertNull(shadowOf(application).getNextStoppedService());
	}

	@Test
	public void serviceCloseFinishesTheActivity() {
		start();
		// Destroying the service fires the listener's d(), which the activity answers by
		// finishing.
		service.destroy();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void infoOpensAboutWhoseUpGoesBack() {
		start();
		activity.findViewById(R.id.info).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
		// A RoboMenuItem with android.R.id.home imitates a tap on the Up arrow.
		about.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		assertTrue(about.isFinishing());
	}

	@Test
	public void contatoOpensTheContactForm() {
		start();
		activity.findViewById(R.id.contato).performClick();
		assertEquals(ContactActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void facebookOpensTheAppWhereInstalledElseTheBrowser() {
		start();
		activity.findViewById(R.id.facebook).performClick();
		// No Facebook package is installed yet, so zc opens the web address and sets no package.
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals(application.getString(R.string.facebook), web.getDataString());
		assertNull(web.getPackage());

		PackageInfo facebook = new PackageInfo();
		facebook.packageName = "com.facebook.katana";
		// Installing the package into the shadow package manager makes getPackageInfo succeed,
		// which switches zc to the app URI and package.
		shadowOf(application.getPackageManager()).installPackage(facebook);
		activity.findViewById(R.id.facebook).performClick();
		Intent app = shadowOf(activity).getNextStartedActivity();
		assertEquals(application.getString(R.string.facebook_id), app.getDataString());
		assertEquals("com.facebook.katana", app.getPackage());
	}

	@Test
	public void whatsappOpensTheChatLinkUntilReleased() {
		start();
		activity.findViewById(R.id.whatsapp).performClick();
		Intent chat = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, chat.getAction());
		assertEquals("https://wa.me/" + application.getString(R.string.whatsapp), chat.getDataString());

		// Back while stopped finishes the activity and switches off the opener, so the later tap
		// starts no activity at all.
		activity.onBackPressed();
		activity.findViewById(R.id.whatsapp).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
