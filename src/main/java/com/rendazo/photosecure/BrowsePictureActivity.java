/*
 * Lists the pictures hidden in one folder and moves new ones into it. onCreate reads the folder
 * name, sends the hide button to a gallery pick and list taps to the viewer, hides a shared
 * picture if the intent carries one, then fills the list. A pick comes back through
 * onActivityResult, which hides the picture and then lists again. Hiding moves the file and then
 * writes a row through DatabaseHandler. showPictures rereads the rows into images, which the tap
 * handler indexes by list position.
 */
package com.rendazo.photosecure;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.rendazo.photosecure.variables.Image;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the pictures hidden in one folder (the "foldername" extra) and hides new ones into it:
 * one picked from the gallery, or one shared into the app (the "imageUri" extra).
 */
public class BrowsePictureActivity extends Activity {

	/**
	 * Request code for the gallery pick; onActivityResult acts only on a result that carries this
	 * code.
	 */
	private static final int PICK_IMAGE = 1;
	Button btnHidePicture;
	ListView lvImages;
	Typeface typeface;
	ActionBar actionBar;
	String foldername;
	/**
	 * The same list that showPictures hands to the adapter, so a tapped position selects the row
	 * drawn there; it is replaced on every showPictures call.
	 */
	ArrayList<Image> images;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browse_picture);

		actionBar = getActionBar();
		actionBar.hide();

		foldername = getIntent().getStringExtra("foldername");
		btnHidePicture = (Button) findViewById(R.id.btnHidePicture);
		lvImages = (ListView) findViewById(R.id.lvImages);
		typeface = Typeface.createFromAsset(getAssets(), "fonts/LANENAR.ttf");
		btnHidePicture.setTypeface(typeface);

		btnHidePicture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(pick, PICK_IMAGE);
			}
		});

		lvImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
				// Valid only while images is the adapter's list; showPictures sets both together.
				Image image = images.get(position);
				Intent i = new Intent(getApplicationContext(), ImageViewerActivity.class);
				// Every Image field goes out as its own extra, so the viewer gets id, name, both
				// paths and folder without a database query.
				i.putExtra("id", image.id);
				i.putExtra("filename", image.filename);
				i.putExtra("oldpath", image.oldpath);
				i.putExtra("newpath", image.newpath);
				i.putExtra("foldername", image.foldername);
				startActivity(i);
			}
		});

		// The shared picture is hidden before the first showPictures, so its row is in the first
		// listing.
		if (getIntent().getStringExtra("imageUri") != null) {
			hidePicture(Uri.parse(getIntent().getStringExtra("imageUri")));
		}
		showPictures();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or a result with no data does nothing; the list stays as it was.
		if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null) {
			hidePicture(data.getData());
			// Listing again after each hide shows the new row; if the move failed, the rows are
			// unchanged.
			showPictures();
		}
	}

	/**
	 * Finds the picture's file through MediaStore, moves it into this folder, removes its gallery
	 * entry and adds its row.
	 */
	private void hidePicture(Uri uri) {
		String path = null;
		// Asks only for the DATA column, so the file path is at column 0 of the first row.
		Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		// No cursor, or an id the provider does not know: nothing is moved and no row is written.
		if (path == null) {
			return;
		}

		File file = new File(path);
		Image image = new Image();
		image.filename = file.getName();
		// Both paths keep a trailing "/" so they join straight to filename; for storage +
		// "/DCIM/cat.png", filename is cat.png and oldpath is storage + "/DCIM/".
		image.oldpath = file.getParent() + "/";
		image.newpath = Environment.getExternalStorageDirectory() + "/.hidepictures/" + foldername + "/";
		image.foldername = foldername;
		// renameTo returns false on failure rather than throwing. The gallery entry is removed and
		// the row added only after the move succeeds, so a failed move leaves the picture where it
		// was and unrecorded.
		if (file.renameTo(new File(image.newpath + image.filename))) {
			// Drops the gallery entry for this uri so the moved picture is no longer listed there.
			getContentResolver().delete(uri, null, null);
			DatabaseHandler db = new DatabaseHandler(getApplicationContext());
			db.addImage(image);
		}
	}

	private void showPictures() {
		DatabaseHandler db = new DatabaseHandler(getApplicationContext());
		// A fresh query each time, ordered by id, so pictures show in the order they were hidden.
		images = db.getImages(foldername);
		lvImages.setAdapter(new ImagesAdapter(getApplicationContext(), images));
	}
}
