/*
 * Grid adapter for the video list in Video_Main_Activity. Each item shows the entry's
 * Key_vid_title and loads its Key_vid_img, with spaces encoded and a placeholder image shown while
 * loading and on error. A tap calls Video_Main_Activity.onClick with the item's position. So the
 * adapter must be built with that activity and must show the activity's own dataArray, which
 * onClick indexes.
 */
package org.renberix.video;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.renberix.R;
import org.utils.URLString;

public class Video_Main_RecyclerViewAdapter extends RecyclerView.Adapter<Video_Main_RecyclerViewAdapter.NotesViewHolders>
{
    ArrayList<HashMap<String, String>> dataArray;
    private Activity activity;

    public Video_Main_RecyclerViewAdapter(Activity _activity, ArrayList<HashMap<String, String>> fillData)
    {
        dataArray = fillData;
        activity = _activity;
    }

    @Override
    public NotesViewHolders onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_main_recycle_adapter, null);
        NotesViewHolders rcv = new NotesViewHolders(layoutView);
        return rcv;
    }

    @Override
    public void onBindViewHolder(NotesViewHolders holder, int position)
    {
        final HashMap<String, String> mapData = dataArray.get(position);

        String title = mapData.get(Video_Main_Activity.Key_vid_title);
        // URLString.isNull is applied to the title before it is shown.
        title = URLString.isNull(title);
        String path = mapData.get(Video_Main_Activity.Key_vid_img);
        // URLString.isNull is applied before replaceAll. For example, "x y.png" becomes
        // "x%20y.png".
        path = URLString.isNull(path).replaceAll(" ", "%20");
        Picasso.get().load(path).placeholder(R.drawable.image_holder).error(R.drawable.image_holder).into(holder.img);
        holder.txt.setText(title);
    }

    @Override
    public int getItemCount()
    {
        return dataArray.size();
    }

    public class NotesViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        ImageView img;
        TextView txt;

        public NotesViewHolders(View itemView)
        {
            super(itemView);
            itemView.setOnClickListener(this);
            img = itemView.findViewById(R.id.img);
            txt = itemView.findViewById(R.id.txt);
        }

        /**
         * The position is read at tap time, so it follows the item's place in this adapter.
         */
        @Override
        public void onClick(View view)
        {
            ((Video_Main_Activity) activity).onClick(getBindingAdapterPosition());
        }
    }
}
