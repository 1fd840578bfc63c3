/*
 * Stores folders and hidden pictures in two SQLite tables, folders with unique titles and images
 * with one row per hidden picture. Each method opens the database, runs one insert, delete or
 * query and closes it again, so no connection is kept between calls. An image belongs to a folder
 * only through its foldername text, which getImages matches exactly. deleteFolder touches only the
 * folders table.
 */
package com.rendazo.photosecure;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rendazo.photosecure.variables.Folder;
import com.rendazo.photosecure.variables.Image;

import java.util.ArrayList;

/**
 * Keeps the folders under .hidepictures and the pictures hidden in them.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

	/**
	 * SQLiteOpenHelper runs onCreate only when the file has no database yet; the version is stored
	 * with it.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "photosecure.db";
	private static final String TABLE_FOLDERS = "folders";
	private static final String TABLE_IMAGES = "images";

	public DatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// A title is kept once: adding one that is already there is ignored.
		db.execSQL("CREATE TABLE " + TABLE_FOLDERS
				+ " (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT UNIQUE NOT NULL)");
		// No unique column apart from id, so the same filename can be stored more than once, in
		// one folder or in several.
		db.execSQL("CREATE TABLE " + TABLE_IMAGES
				+ " (id INTEGER PRIMARY KEY AUTOINCREMENT, filename TEXT, oldpath TEXT, newpath TEXT, foldername TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void addFolder(String title) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("title", title);
		// When the title already exists, insertWithOnConflict returns -1 and writes nothing; the
		// result is not checked.
		db.insertWithOnConflict(TABLE_FOLDERS, null, values, SQLiteDatabase.CONFLICT_IGNORE);
		db.close();
	}

	public void deleteFolder(String title) {
		SQLiteDatabase db = getWritableDatabase();
		// Exact title match; rows in images that name this folder stay as they are.
		db.delete(TABLE_FOLDERS, "title = ?", new String[] { title });
		db.close();
	}

	/**
	 * All folders, in the order they were added.
	 */
	public ArrayList<Folder> getFolderDetails() {
		ArrayList<Folder> folders = new ArrayList<Folder>();
		SQLiteDatabase db = getReadableDatabase();
		// Ordered by the autoincrement id, so folders come back in creation order, e.g. Main
		// Folder before Trips.
		Cursor cursor = db.query(TABLE_FOLDERS, new String[] { "id", "title" }, null, null, null, null, "id");
		while (cursor.moveToNext()) {
			Folder folder = new Folder();
			// The integer id is read as text through getString.
			folder.id = cursor.getString(0);
			folder.title = cursor.getString(1);
			folders.add(folder);
		}
		cursor.close();
		db.close();
		return folders;
	}

	public void addImage(Image image) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("filename", image.filename);
		values.put("oldpath", image.oldpath);
		values.put("newpath", image.newpath);
		values.put("foldername", image.foldername);
		// The new row id returned by insert is discarded, so the passed Image keeps its id unset.
		db.insert(TABLE_IMAGES, null, values);
		db.close();
	}

	/**
	 * The pictures hidden in one folder, in the order they were hidden.
	 */
	public ArrayList<Image> getImages(String foldername) {
		ArrayList<Image> images = new ArrayList<Image>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(TABLE_IMAGES, new String[] { "id", "filename", "oldpath", "newpath", "foldername" },
				"foldername = ?", new String[] { foldername }, null, null, "id");
		while (cursor.moveToNext()) {
			Image image = new Image();
			image.id = cursor.getString(0);
			image.filename = cursor.getString(1);
			image.oldpath = cursor.getString(2);
			image.newpath = cursor.getString(3);
			image.foldername = cursor.getString(4);
			images.add(image);
		}
		cursor.close();
		db.close();
		return images;
	}

	/**
	 * Removes the row of a picture by its file name, after it was unhidden or deleted.
	 */
	public void delete(String filename) {
		SQLiteDatabase db = getWritableDatabase();
		// Deletes every row with this filename, in any folder.
		db.delete(TABLE_IMAGES, "filename = ?", new String[] { filename });
		db.close();
	}
}
