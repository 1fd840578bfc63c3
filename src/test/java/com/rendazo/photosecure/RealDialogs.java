package com.rendazo.photosecure;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.ForType;

/**
 * Robolectric's ShadowActivity prepares a managed dialog before its content is made, and only
 * the first time; Android makes it first and prepares it on every showDialog. This shadow hands
 * showDialog back to Android's own code.
 */
@Implements(Activity.class)
public class RealDialogs extends ShadowActivity {
	@RealObject
	private Activity activity;

	@Implementation
	@Override
	protected boolean showDialog(int id, Bundle args) {
		// The direct reflector calls Activity's own showDialog, so onCreateDialog and then
		// onPrepareDialog run on every show, as on a device.
		return reflector(AndroidActivity.class, activity).showDialog(id, args);
	}

	/**
	 * direct = true reaches the real method and not this shadow again, which would call itself
	 * without end.
	 */
	@ForType(value = Activity.class, direct = true)
	interface AndroidActivity {
		boolean showDialog(int id, Bundle args);
	}
}
