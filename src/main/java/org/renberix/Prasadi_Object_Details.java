/*
 * Shows one prasadi object chosen on the list screen. Its name, HTML details and image path are
 * read from the shared TempData.map, which must be filled before this activity starts. Tapping the
 * image opens ImageZoom_Dialog with the same path. That dialog closes with the back key but not
 * with an outside touch.
 */
package org.renberix;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.utils.ImageZoom_Dialog;

public class Prasadi_Object_Details extends AppCompatActivity {
	
	ImageView img;
	TextView txtTitle1,txtDetails;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prasadi_object_details);
		BottomMenu.ActivityArray.add(this);
				
		((TextView) findViewById(R.id.txtTitle)).setText("Prasadi Object Details");
		txtTitle1 =(TextView) findViewById(R.id.txtTitle1);
		txtDetails =(TextView) findViewById(R.id.txtDetails);
		img =(ImageView) findViewById(R.id.img);
		
		txtTitle1.setText(TempData.map.get(Prasadi_Object.Key_prasadi_name));
		String description = TempData.map.get(Prasadi_Object.Key_prasadi_details);
		String simages = TempData.map.get(Prasadi_Object.Key_prasadi_images);
		// API 24 and up takes an explicit flag; older versions use the single-argument form. Both
		// parse the details in legacy mode.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
		txtDetails.setText(Html.fromHtml(description, Html.FROM_HTML_MODE_LEGACY));
		} else {
		    txtDetails.setText(Html.fromHtml(description));
		}
		
		// The raw path is used here, while the list adapter first encodes spaces as %20.
		SetImage.set(getApplicationContext(),simages, img);
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ImageZoom_Dialog imageZoom_Dialog=new ImageZoom_Dialog(Prasadi_Object_Details.this,simages);
				imageZoom_Dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				imageZoom_Dialog.setCanceledOnTouchOutside(false);
				imageZoom_Dialog.setCancelable(true);
				imageZoom_Dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
				imageZoom_Dialog.show();
	
			}
		});
	
	}

	@Override
	public void onStart() {
		super.onStart();
		BackAction.Config(this);
		BottomMenu.Config(this);
	}
	@Override
	public void onBackPressed() {
		// Back navigation is passed on only when DrawerAction.isBack() returns true.
		if(DrawerAction.isBack()){
			super.onBackPressed();
		}
	}
	
}
