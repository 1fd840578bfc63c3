/*
 * Offers to email the saved PIN to an address the user types in, or to skip that step. Both
 * choices set PIN_Reminder_STATE in the "MyPref" store and open FoldersActivity. Later launches
 * then go straight to FoldersActivity. An "imageUri" string extra received from PINActivity is
 * passed on whenever FoldersActivity is opened.
 */
package com.rendazo.photosecure;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class PINReminderActivity extends Activity {
	EditText txtPINReminder;
	Button btnRightArrow, btnSubmitReminder;
	SharedPreferences pref;
	Typeface typeface;
	Editor editor;
    ActionBar actionBar; 
    TextView tvPINReminder, tvPinReminder, tvSubmitPINReminder;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pin_reminder);
		
		actionBar = getActionBar();
		actionBar.hide();
		
		btnRightArrow = (Button) findViewById(R.id.btnRightArrowReminder);
		btnSubmitReminder = (Button) findViewById(R.id.btnSubmitPINReminder);
		txtPINReminder = (EditText) findViewById(R.id.txtEmailReminder);
		tvPinReminder = (TextView) findViewById(R.id.tvPinReminder);
		tvSubmitPINReminder = (TextView) findViewById(R.id.tvSubmitPINReminder);
		
		typeface = Typeface.createFromAsset(getAssets(), "fonts/LANENAR.ttf");
		btnRightArrow.setTypeface(typeface);
		btnSubmitReminder.setTypeface(typeface);
		txtPINReminder.setTypeface(typeface);
		tvPinReminder.setTypeface(typeface);
		tvSubmitPINReminder.setTypeface(typeface);
		
		pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
		editor = pref.edit();

		// Once the reminder step has been done or skipped, this screen forwards right away.
		// onCreate still finishes setting up its own views afterward.
		if(pref.getBoolean("PIN_Reminder_STATE", false)) {
			
			if(getIntent().getStringExtra("imageUri") != null) {
			Intent i = new Intent(getApplicationContext(), FoldersActivity.class);
			i.putExtra("imageUri", getIntent().getStringExtra("imageUri"));
			 startActivity(i);
			} else {
			Intent i = new Intent(getApplicationContext(), FoldersActivity.class);
			 startActivity(i);
			}
		}

		
		btnRightArrow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Skipping still marks the reminder step as done, so later launches do not show
				// this screen again.
				editor.putBoolean("PIN_Reminder_STATE", true);
				editor.commit();
				
				if(getIntent().getStringExtra("imageUri") != null) {
				Intent i = new Intent(getApplicationContext(), FoldersActivity.class);
				i.putExtra("imageUri", getIntent().getStringExtra("imageUri"));
				 startActivity(i);
				} else {
				Intent i = new Intent(getApplicationContext(), FoldersActivity.class);
				 startActivity(i);
				}
			}
		});
		
		btnSubmitReminder.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The "message/rfc822" type asks for apps that handle email messages. EXTRA_EMAIL
				// must be a String array, even for a single address.
				Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("message/rfc822");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{txtPINReminder.getText().toString()});
                intent.putExtra(Intent.EXTRA_SUBJECT, "PIN Reminder");
                // Reads the PIN that PINActivity stored. If the key is missing, the body ends in
                // the text "null".
                intent.putExtra(Intent.EXTRA_TEXT, "Your PIN is: "+pref.getString("PIN", null));

                try {

                    // The reminder flag is saved only after the chooser starts without an
                    // ActivityNotFoundException. Whether the email is actually sent is not
                    // checked.
                    startActivity(Intent.createChooser(intent, "Send mail..."));
          
                    editor.putBoolean("PIN_Reminder_STATE", true);
                    editor.commit();
                } catch (ActivityNotFoundException ex) {
                    // Without a matching mail app, the flag is left unset, so this screen will
                    // appear again on the next launch.
                    Toast.makeText(PINReminderActivity.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                }
			}
		});
	}

}
