/*
 * Robolectric tests for the contact form. A local ContactFormServer receives the POST through the
 * JVM HTTP proxy settings. The tests check which fields reach it and how the screen reacts to bad
 * input and to a server that cannot be reached.
 */
package radio.gospel.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import contactform.ContactFormServer;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import radio.gospel.fm.activitys.ContactActivity;

@RunWith(RobolectricTestRunner.class)
public class ContactActivityTest {

	private final Application application = RuntimeEnvironment.getApplication();
	private ContactFormServer server;
	private ContactActivity activity;

	@Before
	public void startTheStandIn() throws Exception {
		// Port 0 lets the system pick a free port, which is read back through port().
		server = new ContactFormServer(0);
		// The proxy properties send the app's plain HTTP requests to the local server without
		// changing the address the app uses.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		// AsyncTask work runs inline on the calling thread, so the request has finished by the
		// time submit() idles the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		activity = Robolectric.buildActivity(ContactActivity.class).setup().get();
	}

	@After
	public void stopTheStandIn() {
		server.stop();
		// Clearing the properties keeps later tests from sending requests to a stopped server.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	private EditText field(int id, String text) {
		EditText field = activity.findViewById(id);
		field.setText(text);
		return field;
	}

	private void submit() {
		// Pressing DONE in the message field triggers the submit. The newline in the text lets the
		// test check how line breaks are converted.
		field(R.id.edtTexto, "Olá,\nobrigado").onEditorAction(EditorInfo.IME_ACTION_DONE);
		// Idling runs the posted UI work, such as showing the dialog, the toast and field errors,
		// before the assertions.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void goodInputIsPostedThenClearedAndConfirmed() {
		EditText name = field(R.id.edtNome, "João");
		field(R.id.edtEmail, "joao@mail.example");
		field(R.id.edtMusica, "Canção Nova");
		submit();

		Map<String, String> form = server.received.get(0);
		// The expected values show accents stripped: João arrives as Joao, Canção as Cancao, and
		// the newline becomes <br/>.
		assertEquals("Joao", form.get("nome"));
		assertEquals("joao@mail.example", form.get("email"));
		assertEquals("Cancao Nova", form.get("assunto"));
		assertEquals("Ola,<br/>obrigado", form.get("mensagem"));
		assertEquals(application.getString(R.string.idApp), form.get("cliente"));
		assertEquals(application.getString(R.string.radApp), form.get("radio"));
		// Only the shape of these values is checked, because the system version and device name
		// vary by environment.
		assertTrue(form.get("sistema").startsWith("Android "));
		assertTrue(form.get("dispositivo").contains(" - "));
		// An emptied name field shows that the form was cleared after a successful send.
		assertEquals("", name.getText().toString());
		assertEquals(application.getString(R.string.confirm_msg),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void firstBadFieldGetsTheErrorAndNothingIsSent() {
		field(R.id.edtNome, "Ana");
		EditText email = field(R.id.edtEmail, "ana@");
		submit();
		// ana@ has no domain, so the email field is rejected even though the name is valid. It
		// takes the campos error and the focus.
		assertEquals(application.getString(R.string.campos), email.getError().toString());
		assertTrue(email.hasFocus());
		assertTrue(server.received.isEmpty());
	}

	@Test
	public void unreachableServerShowsTheErrorAndKeepsTheFields() {
		// Stopping the server before submitting makes the connection fail.
		server.stop();
		EditText name = field(R.id.edtNome, "Ana");
		field(R.id.edtEmail, "ana@mail.example");
		field(R.id.edtMusica, "Hino");
		submit();
		assertEquals(application.getString(R.string.erro_msg4), ShadowToast.getTextOfLatestToast());
		assertEquals("Ana", name.getText().toString());
		// The send button must be enabled after the failure so the user can try again with the
		// kept fields.
		assertTrue(activity.findViewById(R.id.bt_enviar).isEnabled());
	}
}
