package com.rendazo.photosecure;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1-3: create a PIN, the PIN reminder, log in. */
@RunWith(RobolectricTestRunner.class)
public class PinScreensTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences pref = app.getSharedPreferences("MyPref", Context.MODE_PRIVATE);

	private Activity launch() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return Robolectric.buildActivity(PINActivity.class, launch).setup().get();
	}

	private static void press(Activity activity, int... ids) {
		for (int id : ids) {
			activity.findViewById(id).performClick();
		}
	}

	/** The one screen started since the last call. */
	private Intent started(Class<?> screen) {
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		assertNull(shadowOf(app).getNextStartedActivity());
		return intent;
	}

	private void savePin(String pin) {
		pref.edit().putString("PIN", pin).putBoolean("PIN_STATE", true).commit();
	}

	@Test
	public void createPinSavesItAndOpensTheReminder() {
		Activity pin = launch();
		press(pin, R.id.btnOne, R.id.btnTwo, R.id.btnNine, R.id.btnRemove, R.id.btnZero);
		assertEquals("120", ((EditText) pin.findViewById(R.id.txtPIN)).getText().toString());
		press(pin, R.id.btnOk, R.id.btnOne, R.id.btnTwo, R.id.btnZero, R.id.btnOk);

		assertEquals("PIN Matched! :)", ShadowToast.getTextOfLatestToast());
		assertEquals("120", pref.getString("PIN", null));
		assertTrue(pref.getBoolean("PIN_STATE", false));
		started(PINReminderActivity.class);
	}

	@Test
	public void differentSecondPinSavesNothing() {
		Activity pin = launch();
		press(pin, R.id.btnFour, R.id.btnFive, R.id.btnOk);
		assertEquals(View.GONE, pin.findViewById(R.id.imgCreatePin).getVisibility());
		press(pin, R.id.btnFive, R.id.btnFour, R.id.btnOk);

		assertEquals("PINs don't Matched! :)", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, pin.findViewById(R.id.imgReEnterPin).getVisibility());
		assertEquals(View.VISIBLE, pin.findViewById(R.id.imgWrongPin).getVisibility());
		assertFalse(pref.contains("PIN") || pref.contains("PIN_STATE"));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void reminderMailsThePinThenPassesStraightToFolders() {
		savePin("4321");
		Activity reminder = Robolectric.buildActivity(PINReminderActivity.class).setup().get();
		((EditText) reminder.findViewById(R.id.txtEmailReminder)).setText("me@example.com");
		press(reminder, R.id.btnSubmitPINReminder);

		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("message/rfc822", mail.getType());
		assertArrayEquals(new String[] { "me@example.com" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("PIN Reminder", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Your PIN is: 4321", mail.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(pref.getBoolean("PIN_Reminder_STATE", false));

		Robolectric.buildActivity(PINReminderActivity.class).setup();
		started(FoldersActivity.class);
	}

	@Test
	public void reminderArrowMarksItDoneAndOpensFolders() {
		savePin("4321");
		press(Robolectric.buildActivity(PINReminderActivity.class).setup().get(), R.id.btnRightArrowReminder);
		assertTrue(pref.getBoolean("PIN_Reminder_STATE", false));
		started(FoldersActivity.class);
	}

	@Test
	public void loginOpensFoldersOnTheRightPinOnly() {
		savePin("25");
		launch();
		Activity login = Robolectric.buildActivity(LoginPINActivity.class, started(LoginPINActivity.class)).setup().get();

		press(login, R.id.btnTwo, R.id.btnSix);
		assertEquals(View.GONE, login.findViewById(R.id.imgLoginPIN).getVisibility());
		assertNull(shadowOf(app).getNextStartedActivity());

		press(login, R.id.btnRemove, R.id.btnFive);
		assertEquals(View.VISIBLE, login.findViewById(R.id.imgLoginPIN).getVisibility());
		started(FoldersActivity.class);
	}
}
