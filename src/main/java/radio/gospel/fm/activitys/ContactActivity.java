/*
 * Collects a name, email, song request and message, checks the fields in order, then posts them as
 * a form over HTTP on a background task and reports the outcome. The send button's listener chains
 * the validators, so the first failing field gets the error and focus and later fields are not
 * checked. Only when every check passes is a fresh AsyncTask built and run. The task disables the
 * button during the request and re-enables it afterwards, clearing the fields on success. The IME
 * done key on the message field goes through the same click path.
 */
package radio.gospel.fm.activitys;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.ze;

import androidx.appcompat.app.AppCompatActivity;

import java.text.Normalizer;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import radio.gospel.fm.R;

public class ContactActivity extends AppCompatActivity {

	private EditText nameEditText, emailEditText, messageEditText, songEditText;
	private ProgressBar progressBar;
	private Button sendButton;

	/**
	 * Form key under which the song field's text is sent.
	 */
	private String subjectField = "assunto";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contato);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		initViews();
	}

	private void initViews() {
		nameEditText = findViewById(R.id.edtNome);
		emailEditText	= findViewById(R.id.edtEmail);
		messageEditText = findViewById(R.id.edtTexto);
		songEditText	= findViewById(R.id.edtMusica);
		progressBar	= findViewById(R.id.progressBar);

		sendButton = findViewById(R.id.bt_enviar);
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The nested ifs stop at the first failure, so only one field shows an error at a
				// time. A new task is created on every click because an AsyncTask instance can be
				// executed only once.
				if(validateRequired(nameEditText, getString(R.string.campos)))
					if(validateEmail(emailEditText, getString(R.string.campos)))
						if(validateRequired(songEditText, getString(R.string.campos)))
							if(validateRequired(messageEditText, getString(R.string.campos)))
								createSendTask().execute();
			}
		});

		messageEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// IME "done" action submits the form
				if(actionId == EditorInfo.IME_ACTION_DONE) {
					// Reuses the button's validation path rather than sending directly; returning
					// false leaves the action unconsumed, so the editor's default handling still
					// runs.
					sendButton.performClick();
				}
				return false;
			}
		});
	}

	private AsyncTask createSendTask() {
		return new AsyncTask() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Disabling the button keeps repeated taps from starting a second request while
				// one is in flight.
				progressBar.setVisibility(View.VISIBLE);
				sendButton.setEnabled(false);
			}

			@Override
			protected void onPostExecute(Object o) {
				super.onPostExecute(o);
				sendButton.setEnabled(true);

				// o is the Boolean returned by doInBackground, true only for a successful HTTP
				// status.
				if((Boolean) o) {
					clearFields();
					new ze(ContactActivity.this, true)
						.setMessage(R.string.confirm_msg)
						.show();
				} else Toast.makeText(ContactActivity.this, getString(R.string.erro_msg4), Toast.LENGTH_SHORT).show();
			}

			@Override
			protected Object doInBackground(Object[] params) {
				// Newlines in the message become <br/> before accents are stripped. Name, song and
				// message go through removeAccents, while the email is sent as typed. App
				// identifiers and the device's OS release and model are added to the form.
				Request request = new Request.Builder()
						.url("http://www.contact-form.example/contato_radio_salvar.php")
						.post(new FormBody.Builder()
								.add("nome", removeAccents(nameEditText.getText().toString()))
								.add("email", emailEditText.getText().toString())
								.add(subjectField, removeAccents(songEditText.getText().toString()))
								.add("mensagem", removeAccents(messageEditText.getText().toString().replace("\n", "<br/>")))
								.add("cliente", getResources().getString(R.string.idApp))
								.add("radio", getResources().getString(R.string.radApp))
								.add("sistema", "Android " + Build.VERSION.RELEASE)
								.add("dispositivo", Build.MANUFACTURER + " - " + Build.MODEL)
								.build())
						.build();

				// try-with-resources closes the response. Any exception, such as a network
				// failure, yields false, just like a non-success status.
				try (Response response = new OkHttpClient().newCall(request).execute()) {
					return response.isSuccessful();
				} catch (Exception e) {
					return false;
				}
			}
		};
	}


	/**
	 * A view that is not an EditText fails without showing any error.
	 */
	private boolean validateRequired(final View v, final String txt) {
		if(v instanceof EditText) {
			EditText editText = (EditText) v;

			if (!TextUtils.isEmpty(editText.getText()))
				return true;
			else {
				editText.setError(txt);
				editText.setFocusable(true);
				editText.requestFocus();
				return false;
			}
		}
		return false;
	}

	private boolean validateEmail(View v, String msg) {
		EditText editText = (EditText) v;
		if (Patterns.EMAIL_ADDRESS.matcher(editText.getText()).matches())
			return true;
		else {
			editText.setError(msg);
			editText.setFocusable(true);
			editText.requestFocus();
			return false;
		}
	}

	@SuppressLint("NewApi")
	private String removeAccents(final String str) {
		// NFD splits an accented letter into its base letter plus a combining mark, and the regex
		// drops every non-ASCII character, so "João" becomes "Joao". A character with no ASCII
		// base is removed entirely.
		return Normalizer.normalize(str, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for every item, not only home.
		if(item.getItemId() == android.R.id.home)
			onBackPressed();
		return true;
	}

	/**
	 * Runs only after a successful send.
	 */
	private void clearFields() {
		nameEditText.setText("");
		emailEditText.setText("");
		messageEditText.setText("");
		songEditText.setText("");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
}
