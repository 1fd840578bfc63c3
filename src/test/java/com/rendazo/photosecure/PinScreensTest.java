/*
 * Tests the PIN screens by pressing keypad buttons and reading the shared preferences file MyPref,
 * whose keys PIN, PIN_STATE and PIN_Reminder_STATE decide which screen comes next. PIN creation,
 * the reminder and login are each built on their own, and the next screen is read from the
 * application's queue of started activities. savePin puts a confirmed PIN in place first, so login
 * and reminder tests skip creation. Activities are built from the launcher or a share intent, so
 * the imageUri extra can be followed from screen to screen.
 */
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
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

/** Creating a PIN, the PIN reminder and logging in. */
@RunWith(RobolectricTestRunner.class)
public class PinScreensTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The same preferences file the screens use, so the tests can seed values and check what was
	 * stored.
	 */
	private final SharedPreferences pref = app.getSharedPreferences("MyPref", Context.MODE_PRIVATE);

	private Activity launch() {
		// The manifest's launcher intent, as a start from the home screen would send.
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
		// Fails if more than one screen was started.
		assertNull(shadowOf(app).getNextStartedActivity());
		return intent;
	}

	private void savePin(String pin) {
		// commit writes synchronously, so the next activity built sees the PIN.
		pref.edit().putString("PIN", pin).putBoolean("PIN_STATE", true).commit();
	}

	@Test
	public void createPinSavesItAndOpensTheReminder() {
		Activity pin = launch();
		// btnRemove drops the last digit: 1, 2, 9, remove, 0 leaves "120".
		press(pin, R.id.btnOne, R.id.btnTwo, R.id.btnNine, R.id.btnRemove, R.id.btnZero);
		assertEquals("120", ((EditText) pin.findViewById(R.id.txtPIN)).getText().toString());
		// The first OK takes "120"; the same digits are then entered again and the second OK
		// confirms the match.
		press(pin, R.id.btnOk, R.id.btnOne, R.id.btnTwo, R.id.btnZero, R.id.btnOk);

		assertEquals("PIN Matched! :)", ShadowToast.getTextOfLatestToast());
		assertEquals("120", pref.getString("PIN", null));
		assertTrue(pref.getBoolean("PIN_STATE", false));
		started(PINReminderActivity.class);
	}

	@Test
	public void emptyOrDifferentSecondPinSavesNothing() {
		Activity pin = launch();
		// OK on an empty field gives a toast and keeps the create image showing.
		press(pin, R.id.btnOk);
		assertEquals("Enter PIN First", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, pin.findViewById(R.id.imgCreatePin).getVisibility());
		// After 45 is taken, OK on an empty second entry asks for the PIN again and hides the
		// create image.
		press(pin, R.id.btnFour, R.id.btnFive, R.id.btnOk, R.id.btnOk);
		assertEquals("Re-type PIN!", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, pin.findViewById(R.id.imgCreatePin).getVisibility());
		// 54 differs from 45, so nothing is stored and no screen starts.
		press(pin, R.id.btnFive, R.id.btnFour, R.id.btnOk);

		assertEquals("PINs don't Matched! :)", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, pin.findViewById(R.id.imgReEnterPin).getVisibility());
		assertEquals(View.VISIBLE, pin.findViewById(R.id.imgWrongPin).getVisibility());
		assertFalse(pref.contains("PIN") || pref.contains("PIN_STATE"));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void sharedPictureIsCarriedThroughPinCreationAndTheReminder() {
		String shared = "content://media/external/images/media/1";
		Intent send = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.parse(shared));
		// PIN 3 is made and confirmed while the app was started by a share, so the reminder
		// receives the uri.
		press(Robolectric.buildActivity(PINActivity.class, send).setup().get(), R.id.btnThree, R.id.btnOk, R.id.btnThree, R.id.btnOk);
		Intent toReminder = started(PINReminderActivity.class);
		assertEquals(shared, toReminder.getStringExtra("imageUri"));

		// The arrow passes the uri on to the folder list.
		press(Robolectric.buildActivity(PINReminderActivity.class, toReminder).setup().get(), R.id.btnRightArrowReminder);
		assertEquals(shared, started(FoldersActivity.class).getStringExtra("imageUri"));
		// With the reminder marked done, a new reminder screen goes straight to folders on setup
		// and still passes the uri.
		Robolectric.buildActivity(PINReminderActivity.class, toReminder).setup();
		assertEquals(shared, started(FoldersActivity.class).getStringExtra("imageUri"));
	}

	@Test
	public void reminderMailsThePinThenPassesStraightToFolders() {
		savePin("4321");
		Activity reminder = Robolectric.buildActivity(PINReminderActivity.class).setup().get();
		((EditText) reminder.findViewById(R.id.txtEmailReminder)).setText("me@example.com");
		// Submitting opens a chooser wrapping a SEND mail intent.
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

		// The reminder is marked done, so opening it again goes straight to folders.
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
	public void loginOpensFoldersOnTheRightPinOnly() throws IOException {
		savePin("25");
		// A file where the screens look for a PINActivity folder.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "PINActivity").createNewFile());
		// A share with no EXTRA_STREAM still leads to login, with no imageUri.
		Robolectric.buildActivity(PINActivity.class, new Intent(Intent.ACTION_SEND).setType("image/png")).setup();
		assertNull(started(LoginPINActivity.class).getStringExtra("imageUri"));
		// The launcher start goes to login too; that login screen is the one driven below.
		launch();
		Activity login = Robolectric.buildActivity(LoginPINActivity.class, started(LoginPINActivity.class)).setup().get();

		// "26" is not the PIN: nothing starts and the login image stays hidden.
		press(login, R.id.btnTwo, R.id.btnSix);
		assertEquals(View.GONE, login.findViewById(R.id.imgLoginPIN).getVisibility());
		assertNull(shadowOf(app).getNextStartedActivity());

		// Remove and 5 turn it into "25", which matches: the image shows and folders start at
		// once.
		press(login, R.id.btnRemove, R.id.btnFive);
		assertEquals(View.VISIBLE, login.findViewById(R.id.imgLoginPIN).getVisibility());
		started(FoldersActivity.class);
	}
}
