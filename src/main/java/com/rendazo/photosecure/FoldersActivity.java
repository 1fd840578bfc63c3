/*
 * Lists the folders kept in a hidden directory on external storage, and lets the user create,
 * delete and open them. On start it makes the hidden root and its "Main Folder" if they are
 * absent, and registers that folder in the DatabaseHandler store. It then runs GetFolders, which
 * loads the folder rows off the main thread and binds them to the list through FoldersAdapter. The
 * add button opens the create dialog. A long press on any folder except "Main Folder" stores its
 * title in foldername and opens the delete dialog, which reads that field. Each change on disk is
 * followed by the matching database call and a fresh GetFolders run, so the list is rebuilt from
 * the database.
 */
package com.rendazo.photosecure;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.rendazo.photosecure.variables.Folder;

import java.io.File;
import java.util.ArrayList;

public class FoldersActivity extends Activity{

	Button btnAddFolder;
	ListView lvFolders;
	Typeface typeface;
	/**
	 * Dialog ids passed to showDialog and switched on in onCreateDialog and onPrepareDialog.
	 */
	private static final int DIALOG = 1;
	private static final int DIALOG2 = 2;	
	private static final int DIALOG3 = 3;
	ArrayList<Folder> folders;
	/**
	 * Title of the folder last long-pressed; it is set before DIALOG2 is shown and read by that
	 * dialog's delete button.
	 */
	String foldername;
	private ActionBar actionBar;
	String image;
	String price;
	String name;
	String details;
	String amount;
	String t_num;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.folders_home);

		actionBar= getActionBar();
		actionBar.hide();
		
		ShowAdmobAd();
		
		btnAddFolder = (Button) findViewById(R.id.btnNewFolder);
		lvFolders = (ListView) findViewById(R.id.lvFolders);
		// Loaded once here and reused for the button and for every view in the dialogs.
		typeface = Typeface.createFromAsset(getAssets(),"fonts/LANENAR.ttf");
		folders = new ArrayList<Folder>();

		btnAddFolder.setTypeface(typeface);
		btnAddFolder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(DIALOG);
			}
		});

		// create folder
		boolean success = true;
		// mkdir runs only when the root is missing, and success stays true when it already exists,
		// so the subfolder step still runs on later starts.
		File folder = new File(Environment.getExternalStorageDirectory() + "/.hidepictures");
		if (!folder.exists()) {
			success = folder.mkdir();
		}

		if (success) {
			File subfolder = new File(Environment.getExternalStorageDirectory() + "/.hidepictures/Main Folder");
			boolean suc = false;
			if (!subfolder.exists()) {
				suc = subfolder.mkdir();
			}

			// suc is true only on the run that creates "Main Folder", so its database row is added
			// then and not on every start.
			if (suc)
			{
				DatabaseHandler db = new DatabaseHandler(getApplicationContext());
				db.addFolder("Main Folder");	
				File newFile = new File(Environment.getExternalStorageDirectory()+ "/.hidepictures/Main Folder/",".nomedia");
				boolean suc2 = false;
				if(!newFile.exists()){
					suc2 = newFile.mkdir();
				}
				if(suc2)
					Log.d("NO MEDIA!!", "NO MEDIA");
			}
		}  

		// GetFolders reads the database in the background and fills folders only in onPostExecute,
		// on the UI thread.
		GetFolders get = new GetFolders();
		get.execute();

		if(folders.isEmpty()){
			DatabaseHandler db = new DatabaseHandler(getApplicationContext());
			db.addFolder("Main Folder");

			GetFolders get2 = new GetFolders();
			get2.execute();
		}
	}

	/**
	 * Shows the interstitial as soon as it has loaded, using the unit id from Constant; the other
	 * callbacks do nothing, so a failed load simply shows no ad.
	 */
	protected void ShowAdmobAd()
    {
        final InterstitialAd interstitialAd = new InterstitialAd(this);
        final AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.setAdUnitId(Constant.getAdmobAdsInId(this));
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {

			@Override
            public void onAdLoaded() 
			{
				Log.d("ads", "onAdLoaded");
				interstitialAd.show();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) 
			{

            }

            @Override
            public void onAdOpened() 
			{

            }

            @Override
            public void onAdClosed() 
			{

            }

            @Override
            public void onAdLeftApplication() 
			{

            }
		});
    }

	@SuppressWarnings("unused")
	private void deleteFile(String inputPath, String inputFile) {
		try {

			// delete the original file
			new File(inputPath + inputFile).delete();

		} 	catch (Exception e) {
			Log.e("tag", e.getMessage());
		}
	}

	/**
	 * Only inflates and wraps each layout; ids other than the two handled return null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		AlertDialog MainDialogDetails = null;

		switch (id) {
		case DIALOG:
			// onCreateDialog runs once per id, so listeners and fonts are attached in
			// onPrepareDialog, which runs on every showDialog.
			final View inflatedView1 = LayoutInflater.from(this).inflate(R.layout.create_folder_dialog,null);
			AlertDialog.Builder dialogbuilder1;
			dialogbuilder1 = new AlertDialog.Builder(this);
			dialogbuilder1.setView(inflatedView1);
			MainDialogDetails = dialogbuilder1.create();
			break;

		case DIALOG2:

			final View inflatedView2 = LayoutInflater.from(this).inflate(R.layout.modify_folder_dialog,null);
			AlertDialog.Builder dialogbuilder2;
			dialogbuilder2 = new AlertDialog.Builder(this);
			dialogbuilder2.setView(inflatedView2);
			MainDialogDetails = dialogbuilder2.create();
			break;

		}

		return MainDialogDetails;
	}

	/**
	 * Rebinds fonts and click handlers on the dialog's views each time a dialog is shown.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch(id)
		{
		case DIALOG:
			final AlertDialog alertDialog = ((AlertDialog) dialog);
			final EditText txtFolderName  = (EditText) alertDialog.findViewById(R.id.txtCreateNewFolder);
			final TextView tvCreateFolder = (TextView) alertDialog.findViewById(R.id.tvCreateFolder);
			final Button btnOK = (Button) alertDialog.findViewById(R.id.btnOKFolder);
			final Button btnCancel = (Button) alertDialog.findViewById(R.id.btnCancel);
			txtFolderName.setTypeface(typeface);
			tvCreateFolder.setTypeface(typeface);
			btnOK.setTypeface(typeface);
			btnCancel.setTypeface(typeface);

			btnOK.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// An empty name is rejected with a toast and the dialog stays open.
					if(!txtFolderName.getText().toString().isEmpty()){
						boolean success = false;
						// The typed name is appended to the root path as given, so the folder is
						// made directly under .hidepictures.
						File folders = new File(Environment.getExternalStorageDirectory()+ "/.hidepictures/"
								+txtFolderName.getText().toString());

						if (!folders.exists()) {
							success = folders.mkdir();
						}
						// success is false both when the folder already exists and when mkdir
						// fails; either way the "already exists" toast shows and nothing is
						// written to the database.
						if (success){
							Toast f1 = Toast.makeText(getApplicationContext(), "folder "+txtFolderName.getText().toString()+" created",Toast.LENGTH_SHORT);
							f1.setGravity(Gravity.CENTER, 0, 0);
							f1.show();
							// The database row is added only after the directory exists, then the
							// list is reloaded.
							DatabaseHandler db = new DatabaseHandler(getApplicationContext());
							db.addFolder(txtFolderName.getText().toString());
							GetFolders get = new GetFolders();
							get.execute();
							alertDialog.dismiss();
						}
						else {
							Toast f2 = Toast.makeText(getApplicationContext(), "Folder "+txtFolderName.getText().toString()+" already exists",Toast.LENGTH_SHORT);
							f2.setGravity(Gravity.CENTER, 0, 0);
							f2.show();
							alertDialog.dismiss();
						} 
					} else {
						Toast f3 = Toast.makeText(getApplicationContext(), "Folder Name can't be empty!",Toast.LENGTH_SHORT);
						f3.setGravity(Gravity.CENTER, 0, 0);
						f3.show();
					}
				}
			});

			btnCancel.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
				}
			});

		break;

		case DIALOG2: 
			final AlertDialog alertDialog2 = ((AlertDialog) dialog);
			final Button btnDeleteFolder = (Button) alertDialog2.findViewById(R.id.btnDeleteFolder);
			btnDeleteFolder.setTypeface(typeface);
			btnDeleteFolder.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// File.delete removes a directory only when it is empty, so a folder that
					// still holds files stays on disk and in the database, and the failure toast
					// shows.
					File folderToDelete = new File(Environment.getExternalStorageDirectory()+ "/.hidepictures/"+foldername);

					if(folderToDelete.delete()){
						Toast.makeText(getApplicationContext(), "Folder Removed", Toast.LENGTH_SHORT).show();			
						alertDialog2.dismiss();
						// The row is removed only after the directory is gone, keeping the list in
						// step with disk.
						DatabaseHandler db = new DatabaseHandler(getApplicationContext());
						db.deleteFolder(foldername);
						GetFolders get = new GetFolders();
						get.execute();
					} else{
						Toast.makeText(getApplicationContext(), "Folder Couldn't be removed!", Toast.LENGTH_SHORT).show();
						alertDialog2.dismiss();
					}
				}
			});
			break;

			}
	}

	/**
	 * Loads the folder rows from DatabaseHandler off the UI thread, then rebuilds the list adapter
	 * and its click handlers from the result.
	 */
	private class GetFolders extends AsyncTask<Void,Void,ArrayList<Folder>> {
		@Override
		protected ArrayList<Folder> doInBackground(Void... params) {
			DatabaseHandler db = new DatabaseHandler(getApplicationContext());
			return db.getFolderDetails();
		}
		@Override
		protected void onPostExecute(final ArrayList<Folder> result) {
			super.onPostExecute(result);
			// Clears the previous list, which the old adapter holds, before swapping in result;
			// from here folders and result are the same list, so both handlers index the rows on
			// screen.
			folders.clear();
			folders = result;
			FoldersAdapter ad = new FoldersAdapter(getApplicationContext(), folders);
			lvFolders.setAdapter(ad);
			lvFolders.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
			{
				@Override
				public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
						int position, long id) {

					// The title check keeps "Main Folder" out of the delete dialog; returning true
					// consumes the long press so no ordinary click follows.
					if(result.get(position).title.equals("Main Folder")){
						Toast f = Toast.makeText(getApplicationContext(), "Main Folder can't be modified",Toast.LENGTH_SHORT);
						f.setGravity(Gravity.CENTER, 0, 0);
						f.show();
					}
					else{
						foldername = result.get(position).title;
						showDialog(DIALOG2);
					}
					return true;
				}
			});
			lvFolders.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position,long id) {
					// Opens BrowsePictureActivity for the tapped folder with its id and title, and
					// passes on any imageUri extra this activity was started with.
					String folderid = folders.get(position).id;
					String title = result.get(position).title;
					Intent i = new Intent(getApplicationContext(), BrowsePictureActivity.class);
					i.putExtra("id", folderid);
					i.putExtra("foldername", title);
					i.putExtra("imageUri", getIntent().getStringExtra("imageUri"));
					startActivity(i);
				}
			});    
		}
	}
}
