package com.pelrenex.eurokey.android;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Takes one more photo for the report form: hosts the camera of TabMeldenFragment, which hands the
 * photo back in "previewFilename_" + the slot "photo_nr" of this activity's intent.
 */
public class MeldenPhotoActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A recreated activity has its camera fragment back, but not the fragment's fields.
		TabMeldenFragment cameraFragment = (TabMeldenFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
		if (cameraFragment == null) {
			cameraFragment = new TabMeldenFragment();
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, cameraFragment).commit();
		}
		cameraFragment.setParentIdentifier(MeldenStep2Activity.class.getSimpleName());
	}
}
