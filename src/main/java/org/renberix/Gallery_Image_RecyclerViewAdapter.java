/*
 * Feeds the gallery images to the staggered grid in Gallery_Image. Each card shows only the
 * thumbnail stored under Key_gallery_image_thumb, loaded by SetImage. A tap on a card sends its
 * adapter position to Gallery_Image.click, which opens the zoom viewer, so the host activity must
 * be a Gallery_Image.
 */
package org.renberix;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

public class Gallery_Image_RecyclerViewAdapter extends RecyclerView.Adapter<Gallery_Image_RecyclerViewAdapter.NotesViewHolders> {

    /**
     * This is the same list object the activity passed in, so positions here match the indices
     * that click uses against its dataArray.
     */
    ArrayList<HashMap<String, String>> dataArray;

    private Activity activity;

    public Gallery_Image_RecyclerViewAdapter(Activity context, ArrayList<HashMap<String, String>> dataArray) {
        this.dataArray = dataArray;
        this.activity = context;
    }

    @NonNull
    @Override
    public NotesViewHolders onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_image_recycle_adapter, null);
        NotesViewHolders rcv = new NotesViewHolders(layoutView);
        return rcv;
    }

    @Override
    public void onBindViewHolder(@NonNull final NotesViewHolders holder, final int position) {


        // Prefixing with an empty string turns a missing key into the text "null" rather than a
        // null reference.
        String dataStr = "" + dataArray.get(position).get(Gallery_Image.Key_gallery_image_thumb);

        SetImage.set(activity, dataStr, holder.img);

    }

    @Override
    public int getItemCount() {
        return dataArray.size();
    }


    public class NotesViewHolders extends RecyclerView.ViewHolder implements
            View.OnClickListener {

        CardView card_view;
        ImageView img;

        public NotesViewHolders(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            img = (ImageView) itemView.findViewById(R.id.img);
            card_view = (CardView) itemView.findViewById(R.id.card_view);
        }

        /**
         * The cast fails with a ClassCastException for any host other than Gallery_Image.
         */
        @Override
        public void onClick(View v) {

            ((Gallery_Image) activity).click(getAdapterPosition());
        }
    }
}
