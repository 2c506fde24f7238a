/*
 * Binds publication item maps to grid cells for Publication_Activity, showing each item's name and
 * cover, and sends taps back to that activity. A tap calls click with the cell's adapter position.
 * click indexes the activity's own dataArray, the same list this adapter was built with, so the
 * activity passed in must be a Publication_Activity.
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

public class Publication_RecyclerViewAdapter extends RecyclerView.Adapter<Publication_RecyclerViewAdapter.NotesViewHolders> {

    private Activity activity;
    ArrayList<HashMap<String, String>> dataArray;

    public Publication_RecyclerViewAdapter(Activity activity, ArrayList<HashMap<String, String>> dataArray) {
        this.dataArray = dataArray;
        this.activity = activity;
    }

    @Override
    public NotesViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout_ attributes of the item layout's root are not
        // applied.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.publication_recycle_adapter, null);
        NotesViewHolders nvh = new NotesViewHolders(layoutView);
        return nvh;
    }

    @Override
    public void onBindViewHolder(NotesViewHolders holder, int position) {
        holder.txt.setText(dataArray.get(position).get(Publication_Activity.Key_pub_name));

        // The "" prefix turns a missing cover path into the text "null" before SetImage builds the
        // local and remote paths.
        String coverPath = "" + dataArray.get(position).get(Publication_Activity.Key_pub_coverpath);
        SetImage.set(activity, coverPath, holder.img);

    }

    @Override
    public int getItemCount() {
        return this.dataArray.size();
    }


    public class NotesViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView txt;
        ImageView img;
        CardView card_view;

        public NotesViewHolders(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            txt = (TextView) itemView.findViewById(R.id.txt);
            img = (ImageView) itemView.findViewById(R.id.img);
            card_view = (CardView) itemView.findViewById(R.id.card_view);
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time, so it matches the list the holder is currently
            // bound to.
            int pos = getAdapterPosition();
            ((Publication_Activity) activity).click(pos);
        }
    }
}
