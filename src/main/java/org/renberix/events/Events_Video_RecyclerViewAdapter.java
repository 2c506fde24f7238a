/*
 * Binds each video entry to a row with its title and a thumbnail URL built by URLString.getThumb
 * from the video id. A tapped row's position goes to Events_Details.videoClick, which opens the
 * player for that entry.
 */
package org.renberix.events;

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

public class Events_Video_RecyclerViewAdapter
        extends RecyclerView.Adapter<Events_Video_RecyclerViewAdapter.NotesViewHolders>{
    /**
     * Must be an Events_Details, because the click handler casts it to call videoClick.
     */
    private Activity activity;

    ArrayList<HashMap<String, String>> dataArray;


    public Events_Video_RecyclerViewAdapter(Activity activity, ArrayList<HashMap<String, String>> dataArray) {
        this.dataArray = dataArray;
        this.activity = activity;
    }

    @Override
    public NotesViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.event_video_list_adapter, null);
        NotesViewHolders gcvh = new NotesViewHolders(layoutView);
        return gcvh;
    }

    @Override
    public void onBindViewHolder(NotesViewHolders holder, int position) {
        // position indexes the list given at construction.
        HashMap<String, String> mHash = dataArray.get(position);

        String vidId = URLString.isNull(mHash.get(Events_Details.Key_VideoList_vidid));
        String title = URLString.isNull(mHash.get(Events_Details.Key_VideoList_title));

        // The thumbnail comes only from the video id, so an entry with an empty id still gets a
        // row.
        String imgUrl = URLString.getThumb(vidId);

        holder.txt.setText(title);

        // A placeholder is shown while loading and stays if loading fails.
        Picasso.get()
                .load(imgUrl)
                .placeholder(R.drawable.image_holder)
                .error(R.drawable.image_holder)
                .into(holder.img);
    }

    @Override
    public int getItemCount() {
        // Counts the list given at construction.
        return this.dataArray.size();
    }

    public class NotesViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView txt;
        ImageView img;

        public NotesViewHolders(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            txt = (TextView) itemView.findViewById(R.id.txt);
            img = (ImageView) itemView.findViewById(R.id.img);

        }

        /**
         * The position goes back to the activity, which starts the player with that entry's id.
         */
        @Override
        public void onClick(View v) {
            ((Events_Details) activity).videoClick(getBindingAdapterPosition());
        }
    }

}
