/*
 * Feeds an album list to a RecyclerView: each row of dataArray, a map of strings, becomes one card
 * showing the album name and a thumbnail loaded by SetImage. Tapping a card hands its adapter
 * position back to the hosting activity through Gallery_Album.click, so the activity passed in
 * must be a Gallery_Album.
 */
package org.renberix;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

public class Gallery_Album_RecyclerViewAdapter extends RecyclerView.Adapter<Gallery_Album_RecyclerViewAdapter.NotesViewHolders> {

    /**
     * Held by reference, since the constructor stores the list it is given. Rows are read by
     * position on every bind, so changes to the list need a notify call before they show.
     */
    ArrayList<HashMap<String, String>> dataArray;

    private Activity activity;

    public Gallery_Album_RecyclerViewAdapter(Activity context, ArrayList<HashMap<String, String>> dataArray) {
        this.dataArray = dataArray;
        this.activity = context;
    }

    @NonNull
    @Override
    public NotesViewHolders onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_album_recycle_adapter, null);
        NotesViewHolders rcv = new NotesViewHolders(layoutView);
        return rcv;
    }

    @Override
    public void onBindViewHolder(@NonNull final NotesViewHolders holder, final int position) {

        holder.txt.setText(dataArray.get(position).get(Gallery_Album.Key_album_name));

        // Concatenating with an empty string turns a missing thumbnail key into the text "null"
        // rather than a null reference before it reaches SetImage.
        String url = "" + dataArray.get(position).get(Gallery_Album.Key_album_image_thumb);

        SetImage.set(activity, url, holder.img);

    }

    @Override
    public int getItemCount() {
        return dataArray.size();
    }


    public class NotesViewHolders extends RecyclerView.ViewHolder implements
            View.OnClickListener {

        public TextView txt;
        CardView card_view;
        ImageView img;

        public NotesViewHolders(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            txt = (TextView) itemView.findViewById(R.id.txt);
            img = (ImageView) itemView.findViewById(R.id.img);
            card_view = (CardView) itemView.findViewById(R.id.card_view);
        }

        /**
         * getAdapterPosition gives the row's current position. The cast to Gallery_Album fails
         * with a ClassCastException for any other host activity.
         */
        @Override
        public void onClick(View v) {

            ((Gallery_Album) activity).click(getAdapterPosition());
        }
    }
}
