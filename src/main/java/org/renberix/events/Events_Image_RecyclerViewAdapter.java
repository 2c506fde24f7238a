/*
 * Binds each album entry to a row with its English caption and image, and reports a tapped row's
 * position to Events_Details.imageClick. Image paths without "http" get the same host prefix as
 * the event header image.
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

public class Events_Image_RecyclerViewAdapter
        extends RecyclerView.Adapter<Events_Image_RecyclerViewAdapter.NotesViewHolders>{
    /**
     * Must be an Events_Details, because the click handler casts it to call imageClick.
     */
    private Activity activity;

    ArrayList<HashMap<String, String>> dataArray;


    public Events_Image_RecyclerViewAdapter(Activity activity, ArrayList<HashMap<String, String>> dataArray) {
        this.dataArray = dataArray;
        this.activity = activity;
    }

    @Override
    public NotesViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.event_image_list_adapter, null);
        NotesViewHolders gcvh = new NotesViewHolders(layoutView);
        return gcvh;
    }

    @Override
    public void onBindViewHolder(NotesViewHolders holder, int position) {

        // position indexes the list given at construction.
        HashMap<String, String> mHash = dataArray.get(position);

        String albume_eng = URLString.isNull(mHash.get(Events_Details.Key_album_eng));
        holder.txt.setText(albume_eng);


        String img = mHash.get(Events_Details.Key_album_img);
        String imgUrl = img;
        if (!img.toLowerCase().contains("http"))
            imgUrl = "https://events-site.example" + img ;

        // A placeholder is shown while loading and stays if loading fails.
        Picasso.get()
                .load(imgUrl)
                .placeholder(R.drawable.temp_image)
                .error(R.drawable.temp_image)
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
         * The position goes back to the activity, which opens the photo pager at it.
         */
        @Override
        public void onClick(View v) {
            ((Events_Details) activity).imageClick(getBindingAdapterPosition());
        }
    }

}
