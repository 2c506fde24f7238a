/*
 * Shows albums in a RecyclerView, binding each map's album name and thumbnail URL from
 * Gallery_Album keys through SetImage. When isEvents is false, a tap passes the adapter position
 * to the host activity's click method.
 */
package org.renberix;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

public class EventGallery_Album_RecyclerViewAdapter extends RecyclerView.Adapter<EventGallery_Album_RecyclerViewAdapter.NotesViewHolders> {
    ArrayList<HashMap<String, String>> dataArray;
    private Activity activity;
    /**
     * Decides whether taps do anything; when false, the activity passed in must be a Blog_Details,
     * since onClick casts it.
     */
    boolean isEvents=true;
    public EventGallery_Album_RecyclerViewAdapter(Activity context, ArrayList<HashMap<String, String>> dataArrayList,boolean isEvents) {
        this.dataArray = dataArrayList;
        this.activity = context;
        this.isEvents = isEvents;
    }

    @Override
    public NotesViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates each row with no parent attached.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.event_gallery_album_recycle_adapter, null);
        NotesViewHolders rcv = new NotesViewHolders(layoutView);
        return rcv;
    }

    @Override
    public void onBindViewHolder(NotesViewHolders holder, final int position) {
        holder.txt.setText(dataArray.get(position).get(Gallery_Album.Key_album_name));
        // Prefixing "" turns a missing thumbnail value into the text "null" before it reaches
        // SetImage.
        String sURL = "" + dataArray.get(position).get(Gallery_Album.Key_album_image_thumb);
        SetImage.set(activity,sURL,holder.img);

    }

    @Override
    public int getItemCount() {
        return dataArray.size();
    }

    public class NotesViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView txt;
        ImageView img;
        CardView card_view;
        public NotesViewHolders(View itemView) {
            super(itemView);
            // The holder itself handles taps on the whole row.
            itemView.setOnClickListener(this);
            txt = itemView.findViewById(R.id.txt);
            img = itemView.findViewById(R.id.img);
            card_view = itemView.findViewById(R.id.card_view);
        }

        @Override
        public void onClick(View view) {
            // Taps are ignored when isEvents is true.
            if(!isEvents) {
                ((Blog_Details) activity).click(getAdapterPosition());
            }
        }
    }
}
