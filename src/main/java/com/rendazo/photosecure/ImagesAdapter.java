/*
 * Adapts a list of Image records to list rows, each showing the file name and a small thumbnail of
 * the file at newpath + filename. getView inflates a new row for each call and decodes the
 * thumbnail on the calling thread, with its own decodeFile that targets 200 pixels.
 */
package com.rendazo.photosecure;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rendazo.photosecure.variables.Image;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ImagesAdapter extends ArrayAdapter<Image>
{

	private final Context context;

	/**
	 * The same list handed to ArrayAdapter, read directly by position in getView.
	 */
	private final ArrayList<Image> values;
	public ImagesAdapter(Context context, ArrayList<Image> values)
	{
		super(context, R.layout.images_list_item, values);
		this.context = context;
		this.values = values;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated against parent with attachToRoot false, so the row's layout parameters apply
		// without adding it twice.
		View rowView = inflater.inflate(R.layout.images_list_item, parent,
				false);
		TextView tvImage = (TextView) rowView.findViewById(R.id.tvImage);
		ImageView imgImage = (ImageView) rowView.findViewById(R.id.imgImage);

		tvImage.setText(values.get(position).filename);
		// newpath must end with a separator, because it is joined directly with filename.
		File f = new File(values.get(position).newpath+ values.get(position).filename);
		
		try {
			Bitmap bitmapImage = decodeFile(f);
			imgImage.setImageBitmap( bitmapImage );
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		Log.d("TEST", values.get( position ).newpath + values.get(position).filename);
		Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/LANENAR.ttf");
		tvImage.setTypeface(typeface);
		return rowView;
	}
	
	/**
	 * Works like the viewer's decoder but with a 200 pixel target. Example: 1000x800 gives
	 * log(200/1000)/log(0.5) ≈ 2.32, ceil 3, scale 8, so a 125x100 thumbnail.
	 */
	private Bitmap decodeFile(File f) throws IOException {
	    //Decode image size
	    BitmapFactory.Options o = new BitmapFactory.Options();
	    o.inJustDecodeBounds = true;

	    FileInputStream stream1=new FileInputStream(f);
	    BitmapFactory.decodeStream(stream1,null,o);
	    stream1.close();

	    //Find the correct scale value. It should be the power of 2.
	    final int REQUIRED_SIZE=200;
	    int width_tmp=o.outWidth, height_tmp=o.outHeight;
	    int scale=1;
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
}
