/*
 * Binds temple maps to the cells of the list screen's staggered grid; each cell is a square card
 * of the width that Temple_Activity.setAdapter computed. A tap on any cell is sent back through
 * Temple_Activity.onClick with the cell's adapter position, so the adapter works only inside that
 * activity. The constructor stores the caller's list reference rather than a copy.
 */
package org.renberix.temple;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.renberix.R;
import org.utils.RoundedTransformation;

public class Temple_List_RecyclerViewAdapter extends RecyclerView.Adapter<Temple_List_RecyclerViewAdapter.NotesViewHolders> {

    ArrayList<HashMap<String, String>> dataArray;
    private Activity activity;
    int mWidth = 0;

    public Temple_List_RecyclerViewAdapter(Activity activity, int mWidth, ArrayList<HashMap<String, String>> dataArray) {
        this.dataArray = dataArray;
        this.activity = activity;
        this.mWidth = mWidth;
    }

    @Override
    public NotesViewHolders onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // Inflated with no parent, so the root's XML layout params are not applied; the holder
        // sets crdMain's size itself.
        View layoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.temple_list_recycle_adapter, null);
        NotesViewHolders notesViewHolders = new NotesViewHolders(layoutView);
        return notesViewHolders;
    }

    @Override
    public void onBindViewHolder(NotesViewHolders holder, final int position) {

        HashMap<String, String> map = dataArray.get(position);

        String img = map.get(Temple_Activity.Key_temple_imageapp_thumb);
        String mName = map.get(Temple_Activity.Key_temple_name_eng);

        // Spaces in the thumbnail URL become %20 before Picasso loads it; image_holder2 covers
        // both loading and failure.
        img = img.replaceAll(" ", "%20");
        Picasso.get().load(img).placeholder(R.drawable.image_holder2).error(R.drawable.image_holder2).transform(new RoundedTransformation(50, 0)).into(holder.img);
        holder.txt.setText(mName);

    }

    @Override
    public int getItemCount() {
        return dataArray.size();
    }

    public class NotesViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView img;
        TextView txt;
        CardView crdMain;

        public NotesViewHolders(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            img = (ImageView) itemView.findViewById(R.id.img);
            txt = (TextView) itemView.findViewById(R.id.txt);
            crdMain = (CardView) itemView.findViewById(R.id.crdMain);

            // The size comes from the width passed at construction, so every card is the same
            // square, for example 486 by 486 on a 1080 pixel phone.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mWidth, mWidth);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            crdMain.setLayoutParams(layoutParams);
            crdMain.requestLayout();

        }

        /**
         * The cast ties the adapter to Temple_Activity; the binding position at click time indexes
         * the list that the activity also holds.
         */
        @Override
        public void onClick(View view) {
            ((Temple_Activity) activity).onClick(getBindingAdapterPosition());
        }
    }
}
