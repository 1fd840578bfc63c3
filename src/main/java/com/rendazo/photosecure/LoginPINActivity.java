/*
 * Drives a numeric PIN keypad screen that opens FoldersActivity once the entered digits match the
 * PIN saved in shared preferences. onCreate binds the views, reads the "MyPref" store, and gives
 * each digit button, the delete button and the OK button its own click listener. The digit and
 * delete listeners rebuild the holdPIN string, copy it into txtPIN, then run the match check. The
 * OK listener only runs the check. The check reads txtPIN rather than holdPIN, so the two must be
 * kept in step, and the stored "PIN" string is read again on every press.
 */
package com.rendazo.photosecure;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;

/**
 * Keeps the partially typed PIN in fields that last as long as the activity instance; every
 * listener is an anonymous inner class reading and writing these fields.
 */
public class LoginPINActivity extends Activity {

	ActionBar actionBar;
	CustomEditText txtPIN;
	Button btnOk, btnOne, btnTwo, btnThree, btnFour, btnFive, btnSix,
			btnSeven, btnEight, btnNine, btnZero;
	ImageButton imgBtnRemove;
	/**
	 * holdPIN holds the digits typed so far: null until the first digit press, then replaced or
	 * appended to by each digit listener and trimmed by the delete listener.
	 */
	String holdPIN, pinFirst, pinSecond;
	/**
	 * Private "MyPref" store holding the saved "PIN" string and the "PIN_STATE" flag read in
	 * onCreate.
	 */
	SharedPreferences pref;
	SharedPreferences.Editor editor;
	/**
	 * ivLogin is shown when a full-length entry equals the saved PIN and hidden when a full-length
	 * entry differs; shorter or longer entries leave it unchanged.
	 */
	ImageView ivLogin, ivWrongPIN;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_pin);

		actionBar = getActionBar();
		// Hiding the action bar leaves only the keypad layout on screen.
		actionBar.hide();
		
		ivLogin = (ImageView) findViewById(R.id.imgLoginPIN);
		ivWrongPIN = (ImageView) findViewById(R.id.imgWrongLoginPin);

		// MODE_PRIVATE limits the file to this app; every PIN check below calls
		// pref.getString("PIN", null) again instead of caching the value here.
		pref = getApplicationContext().getSharedPreferences("MyPref",
				MODE_PRIVATE);
		editor = pref.edit();
		// A missing flag counts as false; a false flag only raises a toast and does not stop the
		// keypad from being wired up below.
		boolean pinState = pref.getBoolean("PIN_STATE", false);

		if (pinState == false) {
			Toast.makeText(getApplicationContext(), "Not Logged in!",
					Toast.LENGTH_SHORT).show();
		}

		String path = Environment.getExternalStorageDirectory()
				+ "/PINActivity";
		File f = new File(path);
		File file[] = f.listFiles();
		// File.listFiles returns null when the path is absent or not a directory, so the null test
		// is what guards the loop.
		if (f.exists() && file != null) {
			for (File fil : file) {
				for (int i = 0; i < file.length; i++) {
					Toast.makeText(getApplicationContext(),
							file[i].toString(),
							Toast.LENGTH_SHORT).show();
				}
			}

		}

		// txtPIN is the visible entry; each listener writes holdPIN into it with setText and reads
		// it back with getText.
		txtPIN = (CustomEditText) findViewById(R.id.txtPIN);

		btnOk = (Button) findViewById(R.id.btnOk);
		btnOne = (Button) findViewById(R.id.btnOne);
		btnTwo = (Button) findViewById(R.id.btnTwo);
		btnThree = (Button) findViewById(R.id.btnThree);
		btnFour = (Button) findViewById(R.id.btnFour);
		btnFive = (Button) findViewById(R.id.btnFive);
		btnSix = (Button) findViewById(R.id.btnSix);
		btnSeven = (Button) findViewById(R.id.btnSeven);
		btnEight = (Button) findViewById(R.id.btnEight);
		btnNine = (Button) findViewById(R.id.btnNine);
		btnZero = (Button) findViewById(R.id.btnZero);

		imgBtnRemove = (ImageButton) findViewById(R.id.btnRemove);

		// Each digit listener follows the same steps with its own digit: rebuild holdPIN, show it,
		// then run the length-then-equality check that can open FoldersActivity.
		btnOne.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// On the first press there is nothing to append to, so the entry starts with this
				// digit.
				if (holdPIN == null) {
					holdPIN = "1";
				} else if (holdPIN != null) {
					// If the field has been emptied, for example by the delete button, any
					// leftover holdPIN is discarded and the entry restarts at "1" instead of
					// having the digit appended.
					if (txtPIN.getText().toString().equals("")) {
						holdPIN = "1";
					} else {
						holdPIN += "1";
					}

				}
				// The check below reads the field, not holdPIN, so the field has to be updated
				// first.
				txtPIN.setText(holdPIN);
				// The comparison runs only once the entry is exactly as long as the saved PIN.
				// With a saved "1234", pressing 1, 2, 3 does nothing; pressing 4 gives "1234",
				// which matches in length and content, so ivLogin shows and FoldersActivity
				// starts. If the fourth press were 5, "1235" hides ivLogin. A fifth digit then
				// makes the length 5, which is never compared, so the user has to delete back.
				if (txtPIN.getText().toString().length() == pref.getString(
						"PIN", null).length()) {
					if (txtPIN.getText().toString()
							.equals(pref.getString("PIN", null))) {
						ivLogin.setVisibility(View.VISIBLE);
						// When this screen was opened with an "imageUri" string extra, that value
						// is forwarded to FoldersActivity under the same key; otherwise
						// FoldersActivity starts with no extras.
						if (getIntent().getStringExtra("imageUri") != null) {
							Intent toFolder = new Intent(
									getApplicationContext(),
									FoldersActivity.class);
							toFolder.putExtra("imageUri", getIntent()
									.getStringExtra("imageUri"));
							startActivity(toFolder);
						} else {
						Intent on = new Intent(getBaseContext(),
								FoldersActivity.class);
						startActivity(on);
						}
					} else {
						// A full-length mismatch hides a success image that an earlier match may
						// have shown.
						ivLogin.setVisibility(View.GONE);
					}
				}
			}
		});

		// Same flow as the "1" listener, with "2" as the digit.
		btnTwo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (holdPIN == null) {
					holdPIN = "2";
				} else if (holdPIN != null) {
					if (txtPIN.getText().toString().equals("")) {
						holdPIN = "2";
					} else {
						holdPIN += "2";
					}
				}
				txtPIN.setText(holdPIN);
				if (txtPIN.getText().toString().length() == pref.getString(
						"PIN", null).length()) {
					if (txtPIN.getText().toString()
							.equals(pref.getString("PIN", null))) {
						ivLogin.setVisibility(View.VISIBLE);
						if (getIntent().getStringExtra("imageUri") != null) {
							Intent toFolder = new Intent(
									getApplicationContext(),
									FoldersActivity.class);
							toFolder.putExtra("imageUri", getIntent()
									.getStringExtra("imageUri"));
							startActivity(toFolder);
						} else {
						Intent on = new Intent(getBaseContext(),
								FoldersActivity.class);
						startActivity(on);
						}
					} else {
						ivLogin.setVisibility(View.GONE);
					}
				}
			}
		});

		btnThree.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (holdPIN == null) {
					holdPIN = "3";
				} else if (holdPIN != null) {
					if (txtPIN.getText().toString().equals("")) {
						holdPIN = "3";
					} else {
						holdPIN += "3";
					}

				}
				txtPIN.setText(holdPIN);
				if (txtPIN.getText().toString().length() == pref.getString(
						"PIN", null).length()) {
					if (txtPIN.getText().toString()
							.equals(pref.getString("PIN", null))) {
						ivLogin.setVisibility(View.VISIBLE);
						if (getIntent().getStringExtra("imageUri") != null) {
							Intent toFolder = new Intent(
									getApplicationContext(),
									FoldersActivity.class);
							toFolder.putExtra("imageUri", getIntent()
									.getStringExtra("imageUri"));
							startActivity(toFolder);
						} else {
						Intent on = new Intent(getBaseContext(),
								FoldersActivity.class);
						startActivity(on);
						}
					} else {
						ivLogin.setVisibility(View.GONE);
					}
				}
			}
		});

		btnFour.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (holdPIN == null) {
					holdPIN = "4";
				} else if (holdPIN != null) {
					if (txtPIN.getText().toString().equals("")) {
						holdPIN = "4";
					} else {
						holdPIN += "4";
					}

				}
				txtPIN.setText(holdPIN);
				if (txtPIN.getText().toString().length() == pref.getString(
						"PIN", null).length()) {
					if (txtPIN.getText().toString()
							.equals(pref.getString("PIN", null))) {
						ivLogin.setVisibility(View.VISIBLE);
						if (getIntent().getStringExtra("imageUri") != null) {
							Intent toFolder = new Intent(
									getApplicationContext(),
									FoldersActivity.class);
							toFolder.putExtra("imageUri", getIntent()
									.getStringExtra("imageUri"));
							startActivity(toFolder);
						} else {
						Intent on = new Intent(getBaseContext(),
								FoldersActivity.class);
						startActivity(on);
						}
					} else {
						ivLogin.setVisibility(View.GONE);
					}
				}
			}
		});

		btnFive.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (holdPIN == null) {
					holdPIN = "5";
				} else if (holdPIN != null) {
					if (txtPIN.getText().toString().equals("")) {
						holdPIN = "5";
					} else {
						holdPIN += "5";
					}

				}
				txtPIN.setText(holdPIN);
				if (txtPIN.getText().toString().length() == pref.getString(
						"PIN", null).length()) {
					if (txtPIN.getText().toString()
							.equals(pref.getString("PIN", null))) {
						ivLogin.setVisibility(View.VISIBLE);
						if (getIntent().getStringExtra("imageUri") != null) {
							Intent toFolder = new Intent(
									getApplicationContext(),
									FoldersActivity.class);
							toFolder.putExtra("imageUri", getIntent()
									.getStringExtra("imageUri"));
							startActivity(toFolder);
						} else {
						Intent on = new Intent(getBaseContext(),
								FoldersActivity.class);
						startActivity(on);
						}
					} else {
						ivLogin.setVisibility(View.GONE);
					}
				}
			}
		});

		// Same flow as the "1" listener, with "6" as the digit.
		btnSix.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (holdPIN == null) {
					holdPIN = "6";
				} else if (holdPIN != null) {
					if (txtPIN.getText().toString().equals("")) {
						holdPIN = "6";
					} else {
						holdPIN += "6";
					}
				}
				txtPIN.setText(holdPIN);
				if (txtPIN.getText().toString().length() == pref.getString(
						"PIN", null).length()) {
					if (txtPIN.getText().toString()
							.equals(pref.getString("PIN", null))) {
						ivLogin.setVisibility(View.VISIBLE);
						if (getIntent().getStringExtra("imageUri") != null) {
							Intent toFolder = new Intent(
									getApplicationContext(),
									FoldersActivity.class);
							toFolder.putExtra("imageUri", getIntent()
									.getStringExtra("imageUri"));
							startActivity(toFolder);
						} else {
						Intent on = new Intent(getBaseContext(),
								FoldersActivity.class);

						startActivity(on);
						}
					} else {
						ivLogin.setVisibility(View.GONE);
					}
				}
			}
		});

		btnSeven.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (holdPIN == null) {
					holdPIN = "7";
				} else if (holdPIN != null) {
					if (txtPIN.getText().toString().equals("")) {
						holdPIN = "7";
					} else {
						holdPIN += "7";
					}
				}
				txtPIN.setText(holdPIN);
				if (txtPIN.getText().toString().length() == pref.getString(
						"PIN", null).length()) {
					if (txtPIN.getText().toString()
							.equals(pref.getString("PIN", null))) {
						ivLogin.setVisibility(View.VISIBLE);
						if (getIntent().getStringExtra("imageUri") != null) {
							Intent toFolder = new Intent(
									getApplicationContext(),
									FoldersActivity.class);
							toFolder.putExtra("imageUri", getIntent()
									.getStringExtra("imageUri"));
							startActivity(toFolder);
						} else {
						Intent on = new Intent(getBaseContext(),
								FoldersActivity.class);

						startActivity(on);
						}
					} else {
						ivLogin.setVisibility(View.GONE);
					}
				}
			}
		});

		btnEight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (holdPIN == null) {
					holdPIN = "8";
				} else if (holdPIN != null) {
					if (txtPIN.getText().toString().equals("")) {
						holdPIN = "8";
					} else {
						holdPIN += "8";
					}
				}
				txtPIN.setText(holdPIN);
				if (txtPIN.getText().toString().length() == pref.getString(
						"PIN", null).length()) {
					if (txtPIN.getText().toString()
							.equals(pref.getString("PIN", null))) {
						ivLogin.setVisibility(View.VISIBLE);
						if (getIntent().getStringExtra("imageUri") != null) {
							Intent toFolder = new Intent(
									getApplicationContext(),
									FoldersActivity.class);
							toFolder.putExtra("imageUri", getIntent()
									.getStringExtra("imageUri"));
							startActivity(toFolder);
						} else {
						Intent on = new Intent(getBaseContext(),
								FoldersActivity.class);

						startActivity(on);
						}
					} else {
						ivLogin.setVisibility(View.GONE);
					}
				}
			}
		});

		btnNine.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (holdPIN == null) {
					holdPIN = "9";
				} else if (holdPIN != null) {
					if (txtPIN.getText().toString().equals("")) {
						holdPIN = "9";
					} else {
						holdPIN += "9";
					}
				}
				txtPIN.setText(holdPIN);
				if (txtPIN.getText().toString().length() == pref.getString(
						"PIN", null).length()) {
					if (txtPIN.getText().toString()
							.equals(pref.getString("PIN", null))) {
						ivLogin.setVisibility(View.VISIBLE);
						if (getIntent().getStringExtra("imageUri") != null) {
							Intent toFolder = new Intent(
									getApplicationContext(),
									FoldersActivity.class);
							toFolder.putExtra("imageUri", getIntent()
									.getStringExtra("imageUri"));
							startActivity(toFolder);
						} else {
						Intent on = new Intent(getBaseContext(),
								FoldersActivity.class);

						startActivity(on);
						}
					} else {
						ivLogin.setVisibility(View.GONE);
					}
				}
			}
		});

		// Last digit listener, using the same flow with "0". Because the entry is kept as a
		// string, a PIN may begin with 0 and keep that leading zero.
		btnZero.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (holdPIN == null) {
					holdPIN = "0";
				} else if (holdPIN != null) {
					if (txtPIN.getText().toString().equals("")) {
						holdPIN = "0";
					} else {
						holdPIN += "0";
					}
				}
				txtPIN.setText(holdPIN);
				if (txtPIN.getText().toString().length() == pref.getString(
						"PIN", null).length()) {
					if (txtPIN.getText().toString()
							.equals(pref.getString("PIN", null))) {
						ivLogin.setVisibility(View.VISIBLE);
						if (getIntent().getStringExtra("imageUri") != null) {
							Intent toFolder = new Intent(
									getApplicationContext(),
									FoldersActivity.class);
							toFolder.putExtra("imageUri", getIntent()
									.getStringExtra("imageUri"));
							startActivity(toFolder);
						} else {
						Intent on = new Intent(getBaseContext(),
								FoldersActivity.class);

						startActivity(on);
						}
					} else {
						ivLogin.setVisibility(View.GONE);
					}
				}
			}
		});

		// Removes the last character and then runs the same check, so shortening an entry to the
		// saved length can also log in. For example, with a saved "12" and the field showing
		// "123", one press gives "12", which matches.
		imgBtnRemove.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (txtPIN.getText().toString().equals("")) {
					// An empty field stays empty. Setting holdPIN to "" rather than null sends the
					// next digit press through the empty-field branch, which restarts the entry.
					holdPIN = "";
				} else {
					// The field's text, not holdPIN, is the source here, so "4071" becomes "407"
					// whatever holdPIN held.
					holdPIN = txtPIN.getText().toString()
							.substring(0, txtPIN.getText().toString().length() - 1);
				}

				txtPIN.setText(holdPIN);
				if (txtPIN.getText().toString().length() == pref.getString(
						"PIN", null).length()) {
					if (txtPIN.getText().toString()
							.equals(pref.getString("PIN", null))) {
						ivLogin.setVisibility(View.VISIBLE);
						if (getIntent().getStringExtra("imageUri") != null) {
							Intent toFolder = new Intent(
									getApplicationContext(),
									FoldersActivity.class);
							toFolder.putExtra("imageUri", getIntent()
									.getStringExtra("imageUri"));
							startActivity(toFolder);
						} else {
						Intent on = new Intent(getBaseContext(),
								FoldersActivity.class);

						startActivity(on);
						}
					} else {
						ivLogin.setVisibility(View.GONE);
					}
				}
			}
		});

		// Runs the match check on the field as it stands without changing it. The outcome is the
		// same as the check run after the last key press unless the field's text has changed
		// since.
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same length-then-equality rule as the other listeners; an entry shorter or
				// longer than the saved PIN does nothing on OK.
				if (txtPIN.getText().toString().length() == pref.getString(
						"PIN", null).length()) {
					if (txtPIN.getText().toString()
							.equals(pref.getString("PIN", null))) {
						ivLogin.setVisibility(View.VISIBLE);
						if (getIntent().getStringExtra("imageUri") != null) {
							Intent toFolder = new Intent(
									getApplicationContext(),
									FoldersActivity.class);
							toFolder.putExtra("imageUri", getIntent()
									.getStringExtra("imageUri"));
							startActivity(toFolder);
						} else {
						Intent on = new Intent(getBaseContext(),
								FoldersActivity.class);

						startActivity(on);
						}
					} else {
						ivLogin.setVisibility(View.GONE);
					}
				}
			}
		});
	}

}
