/*
 * A styled pop-up offering three image choices. Tapping one reports its number to the
 * onSelectListener given at construction and then closes the dialog; the numbers are 1, 2 and 3,
 * in layout order from img1 to img3. Window settings are applied in the constructor, while the
 * views are looked up and wired in onCreate after the gallery_dialog layout is set.
 */
package org.renberix;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

public class Gallery_Dialog extends Dialog {

    public Activity mActivity;
    ImageView img1, img2, img3;
    private onSelectListener onSelectListener;

    public Gallery_Dialog(Activity activity, onSelectListener onSelectListener) {
        super(activity, R.style.MYDIALOG);
        // A fully transparent window background, so only the layout's own background shows around
        // the content.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Both a touch outside and the back key close the dialog without any choice reaching
        // onSuccess.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        // Keeps the soft keyboard from opening when the dialog appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        this.mActivity = activity;
        this.onSelectListener = onSelectListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_dialog);

        img1 = (ImageView) findViewById(R.id.img1);
        img2 = (ImageView) findViewById(R.id.img2);
        img3 = (ImageView) findViewById(R.id.img3);

        img1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called before dismiss, so it runs while the dialog is still
                // showing.
                onSelectListener.onSuccess(1);
                dismiss();
            }
        });

        img2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSelectListener.onSuccess(2);
                dismiss();
            }
        });

        img3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSelectListener.onSuccess(3);
                dismiss();
            }
        });

    }

    public interface onSelectListener {
        void onSuccess(int type);

        void onCancel();
    }
}
