/*
 * Screen for one video entry, Video_Main_Activity.selectedVideoMap, which the main list opens when
 * the entry has more than one child. The header shows that entry's title and image. The child list
 * comes from the entry's Key_vid_child value on a background task behind a progress dialog that
 * cannot be dismissed, and the task then fills a staggered grid. Tapping a grid item or the header
 * image stores the child in the static selectedChilVideoMap and opens Youtube_Player_Activity with
 * its id. The play-list row instead opens VideoView with the parent's Key_vid_code.
 */
package org.renberix.video;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.renberix.BackAction;
import org.renberix.BottomMenu;
import org.renberix.R;
import org.renberix.events.VideoView;
import org.utils.ConverPIXtoDPI;
import org.utils.GetJsonData;
import org.utils.MyAsync;
import org.utils.URLString;

public class Video_Child_Activity extends AppCompatActivity
{
    RecyclerView recyclerView;
    ImageView imgVideo;
    TextView txtVideoTitle;
    LinearLayout layCompletePlayList;
    ArrayList<HashMap<String, String>> dataArray = new ArrayList<>();
    /**
     * Shared static: set on each child tap and also to the first child once loading ends.
     */
    public static HashMap<String, String> selectedChilVideoMap = new HashMap<>();
    DataAsync dataAsync;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_child_activity);
        BottomMenu.ActivityArray.add(this);

        TextView txtTitle = findViewById(R.id.txtTitle);
        txtTitle.setText(Video_Main_Activity.selectedVideoMap.get(Video_Main_Activity.Key_vid_title));

        recyclerView = findViewById(R.id.recyclerView);
        imgVideo = findViewById(R.id.imgVideo);
        txtVideoTitle = findViewById(R.id.txtVideoTitle);
        layCompletePlayList = findViewById(R.id.layCompletePlayList);

        String imgpath = Video_Main_Activity.selectedVideoMap.get(Video_Main_Activity.Key_vid_img);
        // Encodes spaces so Picasso gets a usable URL, e.g. "a b.jpg" becomes "a%20b.jpg".
        imgpath = imgpath.replaceAll(" ", "%20");
        Picasso.get().load(imgpath).placeholder(R.drawable.image_holder).error(R.drawable.image_holder).into(imgVideo);

        imgVideo.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Plays the child at index 0, the same entry whose title labels this image once
                // loading finishes. Before that, or with no children, a tap does nothing.
                if (dataArray.size() > 0)
                {
                    onClickVideo(0);
                }
            }
        });
        layCompletePlayList.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent in = new Intent(Video_Child_Activity.this, VideoView.class);
                // Passes the parent entry's code, not a child id.
                in.putExtra("VID", Video_Main_Activity.selectedVideoMap.get(Video_Main_Activity.Key_vid_code));
                startActivity(in);
            }
        });

        // A task must exist before callData, because callData reads dataAsync.isCancelled() first.
        dataAsync = new DataAsync();
        callData();
    }

    public void onClickVideo(int poss)
    {
        // The static map is set before the player starts, so other code reading it sees this
        // child.
        selectedChilVideoMap = dataArray.get(poss);
        Intent in = new Intent(Video_Child_Activity.this, Youtube_Player_Activity.class);
        in.putExtra("VID", selectedChilVideoMap.get(Video_Main_Activity.Key_Child_vidid));
        startActivity(in);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        BackAction.Config(Video_Child_Activity.this);
        BottomMenu.Config(Video_Child_Activity.this);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    /**
     * Cancelling stops the pending onPostExecute, which would otherwise touch this activity's
     * views, and onCancelled still closes the progress dialog.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (!dataAsync.isCancelled())
        {
            dataAsync.cancel(true);
        }
    }

    /**
     * Any earlier task is cancelled first. A new DataAsync is made because an AsyncTask instance
     * can be executed only once.
     */
    public void callData()
    {
        if (!dataAsync.isCancelled())
        {
            dataAsync.cancel(true);
        }
        dataAsync = new DataAsync();
        MyAsync.callAsync(dataAsync);
    }

    private class DataAsync extends AsyncTask<Void, Void, Void>
    {
        ProgressDialog pd;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            pd = new ProgressDialog(Video_Child_Activity.this);
            pd.setMessage("Please Wait...");
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            // Clears the list on the UI thread before the background fetch replaces it.
            dataArray = new ArrayList<>();
        }

        @Override
        protected Void doInBackground(Void... voids)
        {
            // Builds the children from the parent's Key_vid_child text, so no network URL is built
            // here.
            dataArray = GetJsonData.getData(Video_Main_Activity.selectedVideoMap.get(Video_Main_Activity.Key_vid_child));
            return null;
        }

        @Override
        protected void onCancelled()
        {
            // A cancelled task skips onPostExecute, so its dialog is closed here.
            try
            {
                if (pd != null && pd.isShowing())
                {
                    pd.dismiss();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(Void result)
        {
            try
            {
                if (pd.isShowing())
                {
                    pd.dismiss();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            StaggeredGridLayoutManager layoutManager = null;
            // Three columns on tablets, two otherwise.
            if (ConverPIXtoDPI.isTablet(Video_Child_Activity.this))
            {
                layoutManager = new StaggeredGridLayoutManager(3, RecyclerView.VERTICAL);
            }
            else
            {
                layoutManager = new StaggeredGridLayoutManager(2, RecyclerView.VERTICAL);
            }
            recyclerView.setLayoutManager(layoutManager);
            Video_Child_RecyclerViewAdapter adapter = new Video_Child_RecyclerViewAdapter(Video_Child_Activity.this, dataArray);
            adapter.notifyDataSetChanged();
            recyclerView.setAdapter(adapter);

            if (dataArray.size() > 0)
            {
                // With no children the header title keeps its layout value and the static map
                // keeps its earlier value.
                selectedChilVideoMap = dataArray.get(0);
                String title = URLString.isNull(selectedChilVideoMap.get(Video_Main_Activity.Key_Child_title));
                txtVideoTitle.setText(title);
            }
        }
    }
}
