/*
 * Shows one bitmap full screen in a TouchImageView dialog. The constructor sets a transparent
 * window background, keeps the soft keyboard hidden, and allows closing with Back but not by
 * touching outside. onCreate drops the title bar, stretches the window to the screen, and displays
 * the bitmap.
 */
package org.renberix.magazine;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import org.renberix.R;
import org.utils.TouchImageView;

public class ImageZoom_Bitmap_Dialog extends Dialog {
   Bitmap bitmap;
   TouchImageView img_fullscreen;
   public Context c;

   public ImageZoom_Bitmap_Dialog(Context c, Bitmap bitmap) {
      super(c);
      // The bitmap is only held here and is first shown in onCreate, which runs when the dialog is
      // first shown.
      this.bitmap = bitmap;
      this.c = c;
      getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
      setCanceledOnTouchOutside(false);
      setCancelable(true);
      getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // This must come before setContentView, otherwise Android throws an AndroidRuntimeException.
      this.requestWindowFeature(Window.FEATURE_NO_TITLE);
      setContentView(R.layout.fullscreenimage_dialog);
      // Runs after setContentView so that the window fills the screen instead of wrapping the
      // content.
      this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
      img_fullscreen = (TouchImageView) findViewById(R.id.img_fullscreen);
      img_fullscreen.setImageBitmap(bitmap);
   }
}
