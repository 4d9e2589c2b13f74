package com.drasalin.dyt;

import android.content.Intent;
import android.view.View;

import com.drasalin.dyt.broke.activity.PaiUploadpicActivity;

class PaiMyPai$1 implements View.OnClickListener{
	final PaiMyPai activity;

	PaiMyPai$1(PaiMyPai mypai){
		activity  = mypai;
	}

	@Override
	public void onClick(View v) {
		// Opens the upload screen. This screen stays on the back stack underneath it.
		Intent upPhotoIntent = new Intent(activity,PaiUploadpicActivity.class);
		activity.startActivity(upPhotoIntent);
		
	}
}
