package com.rendazo.photosecure;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The PIN field of the create and login screens; the keypad fills it through setText.
 */
public class CustomEditText extends EditText {

	/**
	 * These three constructors let the field be built in code or inflated from layout XML.
	 */
	public CustomEditText(Context context) {
		super(context);
	}

	public CustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
