/*
 * Robolectric tests that drive FoldersActivity through its views: opening the list, creating a
 * folder through its dialog and deleting one by long press. Background tasks run in place and the
 * main looper is idled after each action, so results are in place before the asserts. Outcomes are
 * read from toasts, from the directories under .hidepictures and from the titles the list rows
 * show.
 */
package com.rendazo.photosecure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The folder list, creating and deleting folders. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealDialogs.class)
public class FoldersTest {

	@Before
	public void runTasksInPlace() {
		// Runs each AsyncTask's work on the calling thread, so an action finishes inside the click
		// that starts it.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	private static Activity open() {
		Activity folders = Robolectric.buildActivity(FoldersActivity.class).setup().get();
		// Runs everything posted to the main thread, such as task results, before the activity is
		// handed back.
		shadowOf(Looper.getMainLooper()).idle();
		return folders;
	}

	private static File hidden(String name) {
		// A folder's directory under .hidepictures on the emulated external storage.
		return new File(Environment.getExternalStorageDirectory(), ".hidepictures/" + name);
	}

	/** The titles that the list's rows show. */
	private static List<String> rows(Activity folders) {
		ListView list = folders.findViewById(R.id.lvFolders);
		ListAdapter adapter = list.getAdapter();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Builds each row view through the adapter and reads its text, so the test checks what
			// the row shows, not only the stored data.
			titles.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.tvFolder)).getText().toString());
		}
		return titles;
	}

	private static void create(Activity folders, String name) {
		folders.findViewById(R.id.btnNewFolder).performClick();
		// The dialog the button just opened; with RealDialogs it is built and prepared as Android
		// would do it.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.txtCreateNewFolder)).setText(name);
		dialog.findViewById(R.id.btnOKFolder).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void delete(Activity folders, int position) {
		ListView list = folders.findViewById(R.id.lvFolders);
		// Calls the listener directly, with no row view. Position 0 is Main Folder, which answers
		// with a toast and no dialog, so the dialog click is skipped for it.
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, 0);
		if (position > 0) {
			ShadowDialog.getLatestDialog().findViewById(R.id.btnDeleteFolder).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void mainFolderIsMadeAndListedOnce() {
		// Opened twice so the assert below proves a second start does not add Main Folder again.
		open();
		Activity folders = open();
		// The marker file .nomedia is expected inside Main Folder.
		assertTrue(new File(hidden("Main Folder"), ".nomedia").exists());
		assertEquals(Arrays.asList("Main Folder"), rows(folders));
	}

	@Test
	public void createFolderMakesItsDirectoryAndRow() {
		Activity folders = open();
		create(folders, "Trips");
		assertEquals("folder Trips created", ShadowToast.getTextOfLatestToast());
		assertTrue(hidden("Trips").isDirectory());
		// New folders are listed after Main Folder, in the order they were made.
		assertEquals(Arrays.asList("Main Folder", "Trips"), rows(folders));
	}

	@Test
	public void createFolderRefusesEmptyAndExistingNames() {
		Activity folders = open();
		create(folders, "");
		assertEquals("Folder Name can't be empty!", ShadowToast.getTextOfLatestToast());
		create(folders, "Main Folder");
		assertEquals("Folder Main Folder already exists", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("Main Folder"), rows(folders));
	}

	@Test
	public void deleteRemovesOnlyAnEmptyFolderOtherThanMain() throws Exception {
		Activity folders = open();
		create(folders, "Empty");
		create(folders, "Full");
		// Gives Full a file so it is not empty.
		assertTrue(new File(hidden("Full"), "kept.png").createNewFile());

		delete(folders, 0);
		assertEquals("Main Folder can't be modified", ShadowToast.getTextOfLatestToast());
		// Once Empty is gone, Full moves up to position 1, so the next delete(folders, 1) targets
		// Full.
		delete(folders, 1);
		assertEquals("Folder Removed", ShadowToast.getTextOfLatestToast());
		assertFalse(hidden("Empty").exists());
		delete(folders, 1);
		// A folder holding a file is refused; its directory and row both stay.
		assertEquals("Folder Couldn't be removed!", ShadowToast.getTextOfLatestToast());
		assertTrue(hidden("Full").exists());
		assertEquals(Arrays.asList("Main Folder", "Full"), rows(folders));
	}
}
