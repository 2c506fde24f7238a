/*
 * Shows a cancelable dialog with a transparent background that lists the video categories read
 * from the session entry "VideoCategory" under the key "videotype". Tapping a row puts that row's
 * map in Video_Main_Activity.selectedTypeMap, closes the dialog, then calls the listener's
 * onSelect, so the listener reads the chosen category from that static field.
 */
package org.renberix.video;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.HashMap;

import org.renberix.R;
import org.utils.ExpandableHeightListView;
import org.utils.GetJsonData;
import org.utils.MySession;

public class Video_Category_Dialog extends Dialog
{
    public Activity mActivity;
    /**
     * Receives onSelect after every row tap.
     */
    private onSelectListener onSelectListener;
    ArrayList<HashMap<String, String>> videoCategoryArray = new ArrayList<>();
    ExpandableHeightListView listView;

    public Video_Category_Dialog(Activity a, onSelectListener onCompleteListener)
    {
        super(a, R.style.MYDIALOG);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        this.mActivity = a;
        this.onSelectListener = onCompleteListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_category_dialog);
        listView = findViewById(R.id.listView);
        listView.setExpanded(true);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {
                // Index i matches videoCategoryArray because setAdapter hands this same list to
                // the adapter.
                Video_Main_Activity.selectedTypeMap = videoCategoryArray.get(i);
                dismiss();
                // Runs after the static map is set, so the listener already sees the new category.
                onSelectListener.onSelect();
            }
        });
        setAdapter();
    }

    /**
     * Must run after onCreate has found listView; each call reloads the list from the session.
     */
    public void setAdapter()
    {
        videoCategoryArray = GetJsonData.getData(MySession.get(mActivity, "VideoCategory"), "videotype");
        Video_Category_List_Adapter adapter = new Video_Category_List_Adapter(mActivity, videoCategoryArray);
        listView.setAdapter(adapter);
    }

    public interface onSelectListener
    {
        void onSelect();

        void onCancel();
    }
}
