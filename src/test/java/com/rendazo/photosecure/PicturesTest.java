/*
 * Robolectric tests of the picture flow: the folder list opens BrowsePictureActivity, which hides
 * pictures and opens the viewer, where unhide and delete are confirmed through dialogs. A provider
 * registered under the media authority answers the MediaStore queries, inserts and deletes, while
 * picture() writes real PNG files and records their paths in it. hidePicture's query and renameTo
 * therefore act on real files. Tests then check files on storage, the provider's maps, database
 * rows and which screen was started. Native graphics mode lets bitmaps decode with their real
 * sizes.
 */
package com.rendazo.photosecure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rendazo.photosecure.variables.Image;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Opening a folder; hiding, sharing in, viewing, unhiding and deleting a picture. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealDialogs.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicturesTest {

	/** Stands for the device's MediaStore: the DATA path of each picture id, and what was inserted. */
	public static class Media extends ContentProvider {
		/**
		 * Maps a picture id, the last segment of its uri, to its file path; delete removes the
		 * entry, so an empty map means the gallery entry was dropped.
		 */
		final Map<String, String> paths = new HashMap<String, String>();
		/**
		 * Every insert's values in order, so a test can read back the DATA path that was put back
		 * into the gallery.
		 */
		final List<ContentValues> inserted = new ArrayList<ContentValues>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Columns come from the caller's projection; a known id gives one row with its path,
			// an unknown id an empty cursor on which moveToFirst fails.
			MatrixCursor cursor = new MatrixCursor(projection);
			if (paths.containsKey(uri.getLastPathSegment())) {
				cursor.addRow(new Object[] { paths.get(uri.getLastPathSegment()) });
			}
			return cursor;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			inserted.add(values);
			// Any non-null uri will do as the insert result.
			return Uri.withAppendedPath(uri, "new");
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			// Returns the number of rows removed: 1 for a known id, 0 otherwise.
			return paths.remove(uri.getLastPathSegment()) == null ? 0 : 1;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			// Updates change nothing and report 0 rows.
			return 0;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}
	}

	private final Application app = RuntimeEnvironment.getApplication();
	private final File storage = Environment.getExternalStorageDirectory();
	private Media media;

	@Before
	public void setUp() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Registers Media under the media authority, which
		// MediaStore.Images.Media.EXTERNAL_CONTENT_URI points to, so the app's queries reach it.
		media = Robolectric.setupContentProvider(Media.class, "media");
	}

	/** A 4x3 picture in DCIM, known to the gallery. */
	private Uri picture(String name) throws IOException {
		File file = new File(storage, "DCIM/" + name);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// A 4x3 PNG; the thumbnail and viewer tests check these sizes.
			Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Ids count up from the map size: the first picture gets "1" and the uri
		// EXTERNAL_CONTENT_URI + "/1".
		String id = String.valueOf(media.paths.size() + 1);
		media.paths.put(id, file.getPath());
		return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
	}

	/** The one screen started since the last call. */
	private Intent started(Class<?> screen) {
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// Fails if a second screen was also started, so exactly one start happened.
		assertNull(shadowOf(app).getNextStartedActivity());
		return intent;
	}

	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		// Lets work posted to the main thread finish before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Opens the folder list and taps its first folder, Main Folder. */
	private Activity openMainFolder(Intent intent) {
		Activity folders = open(FoldersActivity.class, intent);
		((ListView) folders.findViewById(R.id.lvFolders)).performItemClick(null, 0, 0);
		return open(BrowsePictureActivity.class, started(BrowsePictureActivity.class));
	}

	private void hide(Activity browse, Uri picture) {
		browse.findViewById(R.id.btnHidePicture).performClick();
		// The pick is started for result by the activity itself, so it is read from the activity's
		// queue.
		Intent pick = shadowOf(browse).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
		// Delivers the picked uri into onActivityResult as a RESULT_OK result.
		shadowOf(browse).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
	}

	private static List<String> rows(Activity browse) {
		ListView list = browse.findViewById(R.id.lvImages);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Reads each row's shown file name.
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tvImage)).getText().toString());
		}
		return names;
	}

	/** Hides cat.png into Main Folder and opens it in the viewer. */
	private Activity viewCat() throws IOException {
		Activity browse = openMainFolder(null);
		hide(browse, picture("cat.png"));
		((ListView) browse.findViewById(R.id.lvImages)).performItemClick(null, 0, 0);
		// The viewer is built from the intent the browser started, so it receives that picture's
		// extras.
		return open(ImageViewerActivity.class, started(ImageViewerActivity.class));
	}

	private static void confirm(Activity viewer, int button, int dialogButton) {
		viewer.findViewById(button).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// btnHideDialog confirms in both the unhide and the delete dialog; btnCancelDialog backs
		// out.
		dialog.findViewById(dialogButton).performClick();
	}

	private List<Image> hiddenInMain() {
		// Reads the rows straight from the database, not through any screen.
		return new DatabaseHandler(app).getImages("Main Folder");
	}

	@Test
	public void openFolderListsOnlyItsPicturesWithThumbnails() throws IOException {
		Activity browse = openMainFolder(null);
		hide(browse, picture("cat.png"));
		Image other = new Image();
		other.filename = "dog.png";
		other.foldername = "Trips";
		// A row in another folder with no file; it must not show in Main Folder.
		new DatabaseHandler(app).addImage(other);

		// Reopening lists from the database again, so the assert checks what was stored.
		browse = openMainFolder(null);
		assertEquals(List.of("cat.png"), rows(browse));
		ListView list = browse.findViewById(R.id.lvImages);
		ImageView thumbnail = list.getAdapter().getView(0, null, list).findViewById(R.id.imgImage);
		// The thumbnail is decoded from the moved file; width 4 shows that file was read.
		assertEquals(4, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void hidePictureMovesItOutOfTheGallery() throws IOException {
		Activity browse = openMainFolder(null);
		hide(browse, picture("cat.png"));

		assertFalse(new File(storage, "DCIM/cat.png").exists());
		assertTrue(new File(storage, ".hidepictures/Main Folder/cat.png").exists());
		// hidePicture deleted the picture's gallery entry.
		assertTrue(media.paths.isEmpty());
		// oldpath keeps its trailing slash: storage + "/DCIM/".
		assertEquals(storage + "/DCIM/", hiddenInMain().get(0).oldpath);
		assertEquals(List.of("cat.png"), rows(browse));
	}

	@Test
	public void sharedPictureGoesThroughThePinScreensIntoTheTappedFolder() throws IOException {
		// A saved PIN with PIN_STATE true makes PINActivity send the user to login instead of PIN
		// creation.
		app.getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit().putString("PIN", "7").putBoolean("PIN_STATE", true).commit();
		Uri shared = picture("shared.png");
		Intent send = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, shared);
		// The manifest routes an image share to PINActivity.
		assertEquals(PINActivity.class.getName(), app.getPackageManager().resolveActivity(send, 0).activityInfo.name);

		open(PINActivity.class, send);
		Activity login = open(LoginPINActivity.class, started(LoginPINActivity.class));
		// The shared uri travels on as the string extra imageUri.
		assertEquals(shared.toString(), login.getIntent().getStringExtra("imageUri"));
		// A one-digit PIN matches on its single key press; no OK press is needed.
		login.findViewById(R.id.btnSeven).performClick();
		Intent toFolders = started(FoldersActivity.class);
		assertEquals(shared.toString(), toFolders.getStringExtra("imageUri"));

		// The folder list is opened with the intent that carries imageUri, and the tapped folder
		// receives it, so BrowsePictureActivity hides the picture in onCreate.
		Activity browse = openMainFolder(toFolders);
		assertEquals(shared.toString(), browse.getIntent().getStringExtra("imageUri"));
		assertTrue(new File(storage, ".hidepictures/Main Folder/shared.png").exists());
		assertEquals(List.of("shared.png"), rows(browse));
	}

	@Test
	public void viewerShowsThePictureAndBackReturnsToItsFolder() throws IOException {
		Activity viewer = viewCat();
		Bitmap shown = ((BitmapDrawable) ((ImageView) viewer.findViewById(R.id.imgViewer)).getDrawable()).getBitmap();
		assertEquals(4, shown.getWidth());
		assertEquals(3, shown.getHeight());

		viewer.findViewById(R.id.btnBackwardArrow).performClick();
		// The back arrow starts the browser again for the picture's folder.
		assertEquals("Main Folder", started(BrowsePictureActivity.class).getStringExtra("foldername"));
	}

	@Test
	public void unhidePutsThePictureBackInTheGallery() throws IOException {
		Activity viewer = viewCat();
		File hidden = new File(storage, ".hidepictures/Main Folder/cat.png");
		File aside = new File(storage, "cat.png");
		// Moving the hidden file away makes this unhide fail: the row stays, nothing is put back
		// in the gallery and no screen starts.
		assertTrue(hidden.renameTo(aside));
		confirm(viewer, R.id.btnUnHide, R.id.btnHideDialog);
		assertEquals(1, hiddenInMain().size());
		assertTrue(media.inserted.isEmpty());
		assertNull(shadowOf(app).getNextStartedActivity());

		// With the file back in place, the same viewer's unhide succeeds.
		assertTrue(aside.renameTo(hidden));
		confirm(viewer, R.id.btnUnHide, R.id.btnHideDialog);

		assertTrue(new File(storage, "DCIM/cat.png").exists());
		assertFalse(hidden.exists());
		// The picture is put back in the gallery under its old path plus its file name.
		assertEquals(storage + "/DCIM/cat.png", media.inserted.get(0).getAsString(MediaStore.Images.Media.DATA));
		assertTrue(hiddenInMain().isEmpty());
		assertEquals("Main Folder", started(BrowsePictureActivity.class).getStringExtra("foldername"));
	}

	@Test
	public void deleteRemovesFileAndRowOnlyWhenConfirmed() throws IOException {
		Activity viewer = viewCat();
		File hidden = new File(storage, ".hidepictures/Main Folder/cat.png");
		// Cancelling leaves both the file and its row.
		confirm(viewer, R.id.btnRemove, R.id.btnCancelDialog);
		assertTrue(hidden.exists());
		assertEquals(1, hiddenInMain().size());

		confirm(viewer, R.id.btnRemove, R.id.btnHideDialog);
		assertFalse(hidden.exists());
		assertTrue(hiddenInMain().isEmpty());
		// After a delete the viewer starts exactly one screen, the folder's browser.
		started(BrowsePictureActivity.class);
	}
}
