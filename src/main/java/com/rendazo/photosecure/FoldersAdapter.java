/*
 * Binds each Folder to a folders_list_item row, showing its title in the custom font.
 */
package com.rendazo.photosecure;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rendazo.photosecure.variables.Folder;

import java.util.ArrayList;

public class FoldersAdapter extends ArrayAdapter<Folder>{ 

	private final Context context;
	/**
	 * The same list handed to ArrayAdapter; getView indexes it directly by position.
	 */
	private final ArrayList<Folder> values;
	
	public FoldersAdapter(Context context, ArrayList<Folder> values) {
		super(context, R.layout.folders_list_item, values);
		this.context = context;
		this.values = values;
	}

	/**
	 * Each call inflates a fresh row and loads the font from assets, then sets the title of the
	 * Folder at position.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    LayoutInflater inflater = (LayoutInflater) context
	        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    View rowView = inflater.inflate(R.layout.folders_list_item, parent, false);

	    TextView tvFolder = (TextView) rowView.findViewById(R.id.tvFolder);
	    tvFolder.setText(values.get(position).title);
	    ImageView myImage = (ImageView) rowView.findViewById(R.id.imgFolder);

		Typeface fonts = Typeface.createFromAsset(context.getAssets(),"fonts/LANENAR.ttf");
		tvFolder.setTypeface(fonts);
	    return rowView;
	  }
	
	
}
