/*
 * Shows one hidden picture full-screen and lets the user unhide it, delete it or go back to the
 * folder list. onCreate reads five intent extras and wires the buttons only when all are present.
 * Unhide and Delete set the shared status flag and then open one managed dialog, whose
 * onPrepareDialog reads that flag to choose the text and the confirm action. Unhide goes through
 * moveFile and a MediaStore insert, delete goes through deleteFile, and both then drop the
 * database row keyed by file name. Leaving the screen by any route finishes the activity in
 * onPause.
 */
package com.rendazo.photosecure;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageViewerActivity extends Activity
{
	/**
	 * Copied from the intent extras in onCreate; the handlers mostly re-read the extras directly,
	 * and only the unhide path uses foldername from here.
	 */
	String id;
	String filename;
	String oldpath;
	String newpath;
	String foldername;
	/**
	 * Chooses the dialog's action: true means unhide, false means delete. It must be set before
	 * showDialog, because onPrepareDialog reads it on every show.
	 */
	boolean status = false;
	
	Button btnUnHide;
	Button btnBackward;
	Button btnDelete;
	Typeface typeface;
	ImageView imgViewer;
	ActionBar actionBar;
	
	/**
	 * Holds the preview decoded for the dialog, replaced each time the dialog is prepared.
	 */
	Bitmap bitmap;
	/**
	 * Id passed to showDialog, onCreateDialog and onPrepareDialog for the single confirm dialog.
	 */
	private static final int DIALOG = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.image_viewer );
		
		// For ActionBar
		actionBar = getActionBar();
		actionBar.hide();
		
		btnBackward = (Button) findViewById(R.id.btnBackwardArrow);
		btnUnHide = (Button) findViewById(R.id.btnUnHide);
		btnDelete = (Button) findViewById(R.id.btnRemove);
		imgViewer =(ImageView) findViewById(R.id.imgViewer);
		
		typeface = Typeface.createFromAsset(getAssets(), "fonts/LANENAR.ttf");
		
		btnUnHide.setTypeface(typeface);
		btnDelete.setTypeface(typeface);
		// All five extras must be non-null. Otherwise no image is shown and none of the three
		// buttons gets a listener, so the screen does nothing.
		if(getIntent().getStringExtra("id") != null 
				&& getIntent().getStringExtra("filename") != null
				&& getIntent().getStringExtra("oldpath") != null
				&& getIntent().getStringExtra("newpath") != null
				&& getIntent().getStringExtra("foldername") != null)
		{
			this.id = getIntent().getStringExtra("id");
			this.filename = getIntent().getStringExtra("filename");
			this.oldpath = getIntent().getStringExtra("oldpath");
			this.newpath = getIntent().getStringExtra("newpath");
			this.foldername = getIntent().getStringExtra("foldername");
			
			try {
				// newpath and filename are joined with no separator, so newpath must end with one.
				// If decoding fails the image view stays empty.
				Bitmap bitmapImage = decodeFile( new File(getIntent().getStringExtra("newpath") + getIntent().getStringExtra("filename")));
				imgViewer.setImageBitmap( bitmapImage );
			} catch (IOException e) {
				e.printStackTrace();
			}
			Log.d("IMAGE VIEWER :D", getIntent().getStringExtra("newpath")+getIntent().getStringExtra("foldername")+getIntent().getStringExtra("filename"));
			
			btnDelete.setOnClickListener( new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					status = false;
					// Managed dialogs are built once by onCreateDialog, while onPrepareDialog runs
					// on every show. That is why the flag set just above takes effect on reuse.
					showDialog(DIALOG);
				}
			});
			
			btnUnHide.setOnClickListener( new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					status = true;
					showDialog(DIALOG);
				}
			});
			
			btnBackward.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent it = new Intent(getApplicationContext(), BrowsePictureActivity.class );
					it.putExtra( "foldername", getIntent().getStringExtra( "foldername" ) );
					startActivity( it );
					// Started after the browse activity is launched; the ad shows itself only once
					// it has loaded.
					ShowAdmobAd();
				}
			});
			
		}
	}
	
	/**
	 * Builds a new interstitial on each call, with its unit id taken from Constant. The listener
	 * shows the ad as soon as it loads, and the other callbacks do nothing.
	 */
	protected void ShowAdmobAd()
	{
		  final InterstitialAd interstitialAd;
		  interstitialAd = new InterstitialAd( ImageViewerActivity.this);
		  // Create ad request.
		  AdRequest adRequest = new AdRequest.Builder().build();

		  // Begin loading your interstitial.
		  interstitialAd.setAdUnitId(Constant.getAdmobAdsInId( ImageViewerActivity.this ) );
		  interstitialAd.loadAd(adRequest);
		  interstitialAd.setAdListener( new AdListener()
		  {
		    @Override
		    public void onAdLoaded()
		    {
		    	Log.d("ads", "onAdLoaded");
		    	interstitialAd.show();
		    }
			@Override
			public void onAdFailedToLoad(int errorCode) {
				
			}
			@Override
			public void onAdOpened() {
				
				
			}
			@Override
			public void onAdClosed() {
				
				
			}
			@Override
			public void onAdLeftApplication() {
				
				
			}
		  });
	}
	
	/**
	 * Decodes the file twice: first only its bounds, then the pixels, subsampled by a power of two
	 * so the longer side ends up at or below 1500. Example: 4000x3000 gives
	 * log(1500/4000)/log(0.5) ≈ 1.42, ceil 2, scale 4, so a 1000x750 bitmap.
	 */
	private Bitmap decodeFile(File f) throws IOException {
	    //Decode image size
	    BitmapFactory.Options o = new BitmapFactory.Options();
	    o.inJustDecodeBounds = true;

	    FileInputStream stream1=new FileInputStream(f);
	    BitmapFactory.decodeStream(stream1,null,o);
	    stream1.close();

	    //Find the correct scale value. It should be the power of 2.
	    final int REQUIRED_SIZE=1500;
	    int width_tmp=o.outWidth, height_tmp=o.outHeight;
	    int scale=1;
	    // Pictures whose sides are both within 1500 keep scale 1 and are decoded at full size.
	    if (width_tmp>REQUIRED_SIZE || height_tmp>REQUIRED_SIZE) {
	        int newsize = Math.max(width_tmp, height_tmp);
	        scale = (int) Math.pow(2, (int) Math.ceil(Math.log(REQUIRED_SIZE /
	               (double) newsize) / Math.log(0.5)));
	    }

	    //Decode with inSampleSize
	    BitmapFactory.Options o2 = new BitmapFactory.Options();
	    o2.inSampleSize=scale;
	    FileInputStream stream2=new FileInputStream(f);
	    Bitmap bitmap=BitmapFactory.decodeStream(stream2, null, o2);
	    stream2.close();
	    return bitmap;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Finishing on pause keeps this viewer off the back stack. Starting BrowsePictureActivity
		// or showing the ad therefore ends it.
		ImageViewerActivity.this.finish();
	}
	@Override
	protected Dialog onCreateDialog(int id)
	{
		// Any id other than DIALOG returns null, which means no dialog is created.
		AlertDialog dialogDetails = null;
		
		switch(id)
		{
			case DIALOG:
				LayoutInflater inflater = LayoutInflater.from(this);
				// The layout is inflated without a parent because AlertDialog.Builder.setView
				// hosts it.
				View dialogview = inflater.inflate(R.layout.hide_dialog, null);
				AlertDialog.Builder dialogbuilder = new AlertDialog.Builder(this);
				dialogbuilder.setView(dialogview);
				dialogDetails = dialogbuilder.create();
				break;
		}
		return dialogDetails;
	}
	
	@Override
	protected void onPrepareDialog(int id, final Dialog dialog)
	{
		switch(id)
		{
			case DIALOG:
				final AlertDialog alertDialog = (AlertDialog) dialog;
				TextView tvImageName = (TextView) alertDialog.findViewById(R.id.tvImageName);
				TextView tvDialog = (TextView) alertDialog.findViewById(R.id.tvDialog);
				ImageView imgImage = (ImageView) alertDialog.findViewById(R.id.imgHideDialog);
				
				Button btnHideDialog = (Button) alertDialog.findViewById(R.id.btnHideDialog);
				Button btnCancelDialog = (Button) alertDialog.findViewById(R.id.btnCancelDialog);
				
				tvImageName.setTypeface(typeface);
				tvDialog.setTypeface(typeface);
				btnHideDialog.setTypeface(typeface);
				btnCancelDialog.setTypeface(typeface);
				
				if(status)
				{
					tvDialog.setText("Are you sure want to unhide this image?");
					tvImageName.setText(filename);
					btnHideDialog.setText("Unhide");
				}
				else
				{
					tvDialog.setText("Are you sure want to delete this image?");
					tvImageName.setText(filename);
					btnHideDialog.setText("Delete");
				}
				
				// Decodes the same file again for the dialog preview; a failure leaves the preview
				// blank but the dialog still works.
				try {
					bitmap = decodeFile( new File(newpath + filename ));
					imgImage.setImageBitmap( bitmap );
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				if(status)
				{
					// Listeners are set again on every prepare, so the confirm button always
					// matches the current status.
					btnHideDialog.setOnClickListener( new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							// Unhide copies the file back to oldpath, then deletes the hidden
							// copy. Only after that is the original path registered with
							// MediaStore, so the gallery sees the image again. Finally the
							// database row keyed by file name is removed. If the move fails,
							// the picture stays hidden and listed.
							if(!moveFile(getIntent().getStringExtra("newpath"), getIntent().getStringExtra("filename"), getIntent().getStringExtra("oldpath") ))
							{
								Toast.makeText(getApplicationContext(), "Image " + getIntent().getStringExtra("filename") + " couldn't be unhided!", Toast.LENGTH_SHORT).show();
								return;
							}
							ContentValues image = new ContentValues();
							image.put( MediaStore.Images.Media.DATA, getIntent().getStringExtra("oldpath") + getIntent().getStringExtra("filename"));
							// lastModified is read after the copy, so the date taken is the copy
							// time, not the original capture time.
							image.put( MediaStore.Images.Media.DATE_TAKEN, new File(getIntent().getStringExtra("oldpath") + getIntent().getStringExtra("filename")).lastModified() );
							getContentResolver().insert( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image );
							getContentResolver().notifyChange(Uri.parse("file://"+getIntent().getStringExtra("oldpath") + getIntent().getStringExtra("filename")), null);
							DatabaseHandler db = new DatabaseHandler( getApplicationContext() );
							db.delete(getIntent().getStringExtra("filename") );
							Toast toast = Toast.makeText(getApplicationContext(), "Image " + getIntent().getStringExtra("filename") + " unhided!", Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
							Intent it = new Intent(getApplicationContext(), BrowsePictureActivity.class );
							it.putExtra( "foldername", foldername);
							// The dialog is not dismissed here. onPause then finishes the activity
							// once the browse screen opens.
							startActivity( it );
						}
					});
					btnCancelDialog.setOnClickListener( new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							alertDialog.dismiss();
						}
					});
				}
				else
				{
					btnHideDialog.setOnClickListener( new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							// Two-argument helper defined below, separate from
							// Context.deleteFile(String). The database row is removed even if the
							// file delete did not happen.
							deleteFile(getIntent().getStringExtra("newpath"), getIntent().getStringExtra("filename"));
							DatabaseHandler db = new DatabaseHandler( getApplicationContext() );
							db.delete(getIntent().getStringExtra("filename") );
							Toast toast = Toast.makeText(getApplicationContext(), "Image " + getIntent().getStringExtra("filename") + " removed!", Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
							alertDialog.dismiss();
							Intent it = new Intent(getApplicationContext(), BrowsePictureActivity.class );
							it.putExtra( "foldername", getIntent().getStringExtra( "foldername" ) );
							startActivity( it );
							alertDialog.dismiss();
						}
					});
					btnCancelDialog.setOnClickListener( new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							alertDialog.dismiss();
						}
					});
				}
				break;
		}
	}
	
	/**
	 * Joins folder and name with no separator. File.delete reports failure by returning false, not
	 * by throwing, so the catch only covers exceptions such as a null path.
	 */
	private void deleteFile(String inputFile, String fileName)
	{
	    try
	    {
	        File file = new File( inputFile + fileName );
	        file.delete();
	    }
	    catch(Exception e)
	    {
	        Log.e("tag", e.getMessage());
	    }   
	}

	/**
	 * Copies in 1 KB chunks, then deletes the source. This works across storage volumes, where a
	 * rename would not. Any failure is logged and returns false, and the source is deleted only
	 * after both streams close successfully.
	 */
	private boolean moveFile(String inputFile, String fileName, String outputFile)
	{
	    InputStream in = null;
	    OutputStream out = null;
	    try
	    {
	        //create output directory if it doesn't exist
	        File dir = new File (outputFile); 
	        // mkdirs also creates any missing parent folders, so unhiding works even if the
	        // original folder was removed.
	        if (!dir.exists())
	        {
	            dir.mkdirs();
	        }

	        in = new FileInputStream(inputFile + fileName);        
	        out = new FileOutputStream(outputFile + fileName);

	        byte[] buffer = new byte[1024];
	        int read;
	        // read returns -1 at end of stream. Only the bytes actually read are written, so a
	        // short last chunk is copied exactly.
	        while ((read = in.read(buffer)) != -1){
	          out.write(buffer, 0, read);
	        }
	        in.close();
	        in = null;
	        out.flush();
	        out.close();
	        out = null;
	        new File( inputFile + fileName ).delete(); 
	        return true;
	    }
	  catch (FileNotFoundException fnfe1)
	  {
	        Log.e("tag", fnfe1.getMessage());
	    }
	    catch (Exception e)
	    {
	        Log.e("tag", e.getMessage());
	    }      
	    finally
	    {
	        // Reached on failure with whichever streams are still open, so they are closed before
	        // false is returned.
	        try
	        {
	            if (in != null) in.close();
	            if (out != null) out.close();
	        }
	        catch (IOException e)
	        {
	            Log.e("tag", e.getMessage());
	        }
	    }
	    return false;
	}
}
