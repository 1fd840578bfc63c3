/*
 * Runs the PIN-creation screen that a shared image can also arrive at. If a PIN already exists, it
 * opens LoginPINActivity right away and passes on any shared image URI. Otherwise the keypad
 * buttons build a digit string in holdPIN and mirror it into txtPIN. The Ok button works in two
 * steps. The first press stores pinFirst, and later presses compare new entries against it. On a
 * match it saves the PIN to the "MyPref" preferences and moves on to PINReminderActivity, again
 * carrying any image URI.
 */
package com.rendazo.photosecure;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;

public class PINActivity extends Activity {
	CustomEditText txtPIN;
	Button btnOk, btnOne, btnTwo, btnThree, btnFour, btnFive, btnSix, btnSeven, btnEight, btnNine, btnZero;
	/**
	 * holdPIN builds up the keypad digits. pinFirst is the first accepted entry and is never
	 * reset, so after a mismatch each new entry is compared against it again. pinSecond is the
	 * latest confirmation attempt.
	 */
	String holdPIN, pinFirst, pinSecond;
	ImageButton imgBtnRemove;
	ImageView ivCreatePIN, ivReEnterPIN, ivWrongPIN;
	ActionBar actionBar; 
	private static final int HIDER_FLAGS = 0;
	Intent intent;
	/**
	 * The action and MIME type of the launching intent, kept so that a shared image can be
	 * forwarded to the next screen.
	 */
	String action, type;
	/**
	 * The "MyPref" store is shared with PINReminderActivity, which reads the "PIN" key written
	 * here.
	 */
	SharedPreferences pref;
	Editor editor;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.create_pin);
		
		actionBar = getActionBar();
		actionBar.hide();
	
		
		intent = getIntent();
		action = intent.getAction();
		type = intent.getType();
	
		
		ivCreatePIN = (ImageView) findViewById(R.id.imgCreatePin);
		ivReEnterPIN = (ImageView) findViewById(R.id.imgReEnterPin);
		ivWrongPIN = (ImageView) findViewById(R.id.imgWrongPin);
		
		
		pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
		editor = pref.edit();
		
		// PIN_STATE becomes true only after a confirmed PIN is saved below. onCreate keeps going
		// after startActivity, so the keypad is still set up under the login screen.
		if(pref.getBoolean("PIN_STATE", false)) {
			
			Intent i = new Intent(getApplicationContext(), LoginPINActivity.class);
			if(Intent.ACTION_SEND.equals(action) && type != null) {
				if(type.startsWith("image/")) {
					Uri imageUri = handleSendImage(intent);
					if(imageUri != null) {
						i.putExtra("imageUri", imageUri.toString());
					}
				}
			}
			
			 startActivity(i);
		}
		
		// Shows a toast with the path of each entry in the PINActivity folder on external storage.
		// The outer loop repeats the whole listing once per entry.
		File files = new File(Environment.getExternalStorageDirectory() + "/PINActivity");
		if(files.exists()) {
			File[] allFiles = files.listFiles();
	
			if(allFiles != null)
			for(File a : allFiles) {
	
				for(int i=0; i< allFiles.length; i++) {
	
					Toast.makeText(getApplicationContext(), allFiles[i].toString(), Toast.LENGTH_SHORT).show();
				}
			}
		}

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
		
		// Every digit listener follows the same pattern. It starts a new string when holdPIN is
		// null or the field is empty, and otherwise appends the digit. Then it writes the result
		// back into txtPIN.
		btnOne.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(holdPIN == null) {
					holdPIN = "1";
				}else if(holdPIN != null) {
					// The field is emptied after each Ok press. Checking it here makes the next
					// digit start a fresh entry instead of adding to the digits held from before.
					if(txtPIN.getText().toString().equals("")) {
						holdPIN = "1";
					}else {
						// Adding an int to a String joins them as text, so "12" followed by a
						// press on 1 gives "121", not 13.
						holdPIN = holdPIN + 1;
					}
				}
				txtPIN.setText(holdPIN);
			}
		});
		
		btnTwo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if(holdPIN == null) {
					holdPIN = "2";
				}else if(holdPIN != null) {
					if(txtPIN.getText().toString().equals("")) {
						holdPIN = "2";
					}else {
						holdPIN = holdPIN + 2;
					}
				}
				txtPIN.setText(holdPIN);			
			}
		});
		
		btnThree.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if(holdPIN == null) {
					holdPIN = "3";
				}else if(holdPIN != null) {
					if(txtPIN.getText().toString().equals("")) {
						holdPIN = "3";
					}else {
						holdPIN = holdPIN + 3;
					}
				}
				txtPIN.setText(holdPIN);			
			}
		});
		
		btnFour.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if(holdPIN == null) {
					holdPIN = "4";
				}else if(holdPIN != null) {
					if(txtPIN.getText().toString().equals("")) {
						holdPIN = "4";
					}else {
						holdPIN = holdPIN + 4;
					}
				}
				txtPIN.setText(holdPIN);			
			}
		});
		
		btnFive.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if(holdPIN == null) {
					holdPIN = "5";
				}else if(holdPIN != null) {
					if(txtPIN.getText().toString().equals("")) {
						holdPIN = "5";
					}else {
						holdPIN = holdPIN + 5;
					}
				}
				txtPIN.setText(holdPIN);			
			}
		});
		
		btnSix.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if(holdPIN == null) {
					holdPIN = "6";
				}else if(holdPIN != null) {
					if(txtPIN.getText().toString().equals("")) {
						holdPIN = "6";
					}else {
						holdPIN = holdPIN + 6;
					}
				}
				txtPIN.setText(holdPIN);			
			}
		});
		
		btnSeven.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if(holdPIN == null) {
					holdPIN = "7";
				}else if(holdPIN != null) {
					if(txtPIN.getText().toString().equals("")) {
						holdPIN = "7";
					}else {
						holdPIN = holdPIN + 7;
					}
				}
				txtPIN.setText(holdPIN);			
			}
		});
		
		btnEight.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if(holdPIN == null) {
					holdPIN = "8";
				}else if(holdPIN != null) {
					if(txtPIN.getText().toString().equals("")) {
						holdPIN = "8";
					}else {
						holdPIN = holdPIN + 8;
					}
				}
				txtPIN.setText(holdPIN);			
			}
		});
		
		btnNine.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(holdPIN == null) {
					holdPIN = "9";
				}else if(holdPIN != null) {
					if(txtPIN.getText().toString().equals("")) {
						holdPIN = "9";
					}else {
						holdPIN = holdPIN + 9;
					}
				}
				txtPIN.setText(holdPIN);			
			}
		});
		
		btnZero.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if(holdPIN == null) {
					holdPIN = "0";
				}else if(holdPIN != null) {
					if(txtPIN.getText().toString().equals("")) {
						holdPIN = "0";
					}else {
					holdPIN = holdPIN + 0;
					}
				}
				txtPIN.setText(holdPIN);			
			}
		});
		
		// Deletes the last character of the field text, so "123" becomes "12". An empty field
		// stays empty and holdPIN becomes "".
		imgBtnRemove.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if(!txtPIN.getText().toString().equals("")) {
				// The new value is taken from the field text rather than holdPIN, so the two stay
				// in step.
				holdPIN = txtPIN.getText().toString().substring(0, txtPIN.getText().toString().length() - 1);
				}else {
					holdPIN = "";
				}
				txtPIN.setText(holdPIN);
				
			}
		});
		
		btnOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The first non-empty entry becomes pinFirst, and the create-PIN prompt image is
				// hidden. An empty field only shows a toast and leaves the state unchanged.
				if(pinFirst == null) {
					if(!txtPIN.getText().toString().equals("")) {
					pinFirst = txtPIN.getText().toString();
					txtPIN.setText("");
					ivCreatePIN.setVisibility(View.GONE);

					}else {
						Toast.makeText(getApplicationContext(), "Enter PIN First", Toast.LENGTH_SHORT).show();
					}
				}else {
					// Each later non-empty entry is a confirmation attempt. An empty field only
					// shows the "Re-type PIN!" toast.
					if(!txtPIN.getText().toString().equals("")) {

					pinSecond = txtPIN.getText().toString();

					txtPIN.setText("");

					// String equality, so "0123" and "123" count as different PINs.
					if(pinFirst.equals(pinSecond)) {
						Toast.makeText(getApplicationContext(), "PIN Matched! :)", Toast.LENGTH_SHORT).show(); 
						
						// commit writes to the store synchronously before the next screen opens,
						// so PINReminderActivity can already read "PIN".
						editor.putBoolean("PIN_STATE", true);
						editor.putString("PIN", pinSecond);
						editor.commit();
						
						Intent i = new Intent(getApplicationContext(), PINReminderActivity.class);
						if(Intent.ACTION_SEND.equals(action) && type != null) {
							if(type.startsWith("image/")) {
								Uri imageUri = handleSendImage(intent);
								if(imageUri != null) {
									i.putExtra("imageUri", imageUri.toString());
								}
							}
						}
						
						 startActivity(i);
					}else {
						Toast.makeText(getApplicationContext(), "PINs don't Matched! :)", Toast.LENGTH_SHORT).show(); 
						// On a mismatch both prompt images are hidden, and pinFirst stays as it
						// was for the next try.
						ivCreatePIN.setVisibility(View.GONE);
						ivReEnterPIN.setVisibility(View.GONE);
					}
					}else {
						Toast.makeText(getApplicationContext(), "Re-type PIN!", Toast.LENGTH_SHORT).show(); 
					}
				}
				
			}
		});
		
		
	}
	
	/**
	 * Returns the EXTRA_STREAM parcelable of the intent as a Uri, or null when the intent has no
	 * such extra.
	 */
	Uri handleSendImage(Intent intent) {
		return intent.getParcelableExtra(Intent.EXTRA_STREAM);
	
	}

}
