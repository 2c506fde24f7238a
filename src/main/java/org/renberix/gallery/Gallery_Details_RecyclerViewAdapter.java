/*
 * Binds each gallery row to a grid cell that loads the row's thumbnail with Picasso and reports
 * taps back to the hosting Gallery_Details_Activity by adapter position.
 */
package org.renberix.gallery;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.renberix.R;
import org.utils.URLString;

public class Gallery_Details_RecyclerViewAdapter extends RecyclerView.Adapter<Gallery_Details_RecyclerViewAdapter.NotesViewHolders> {

    private Activity activity;
    /**
     * The caller's list, held by reference, so getItemCount reads its current size.
     */
    ArrayList<HashMap<String, String>> dataArray;

    public Gallery_Details_RecyclerViewAdapter(Activity activity,ArrayList<HashMap<String, String>> list) {
        this.dataArray = list;
        this.activity = activity;
    }

    @Override
    public NotesViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_details_recycle_adapter,null);

        NotesViewHolders rcv = new NotesViewHolders(v);
        return rcv;
    }

    @Override
    public void onBindViewHolder(final NotesViewHolders holder, int position) {

        // Thumbnail URL of this row, passed through URLString.isNull before use.
        String sImageUrl = URLString.isNull(dataArray.get(position).get(Gallery_Details_Activity.Key_gallery_image_thumb));
        // Encodes spaces only, e.g. "img/a b.jpg" becomes "img/a%20b.jpg"; other characters pass
        // through unchanged.
        sImageUrl = sImageUrl.replaceAll(" ","%20");
        Log.e("sImageUrl","="+sImageUrl);
        // Shows image_holder while the image loads and again if the load fails.
        Picasso.get()
                .load(sImageUrl)
                .placeholder(R.drawable.image_holder)
                .error(R.drawable.image_holder)
                .into(holder.img);

    }

    @Override
    public int getItemCount() {
        return this.dataArray.size();
    }

    public class NotesViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        ImageView img;

        public NotesViewHolders(View itemView) {
            super(itemView);

            // The whole cell listens for taps, not only the image.
            itemView.setOnClickListener(this);
            img = itemView.findViewById(R.id.img);

        }
        /**
         * The cast requires the adapter's activity to be a Gallery_Details_Activity.
         */
        @Override
        public void onClick(View v) {
            ((Gallery_Details_Activity)activity).imageClick(getBindingAdapterPosition());
        }
    }
}
