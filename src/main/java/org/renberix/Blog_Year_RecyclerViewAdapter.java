/*
 * Binds year entries, each a string map, to one-line text rows and sends taps to the hosting
 * screen. The list is kept by reference and read at bind time. The activity must be a
 * Blog_Activity, because a tap casts it and calls clickYear with the row's adapter position.
 */
package org.renberix;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

public class Blog_Year_RecyclerViewAdapter extends RecyclerView.Adapter<Blog_Year_RecyclerViewAdapter.NotesViewHolders> {
    ArrayList<HashMap<String, String>> dataArray;
    private Activity activity;

    public Blog_Year_RecyclerViewAdapter(Activity activity, ArrayList<HashMap<String, String>> dataArray) {
        this.dataArray = dataArray;
        this.activity = activity;
    }

    @Override
    public NotesViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {

        View layoutView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.bloag_year_recycle_adapter, null);
        NotesViewHolders rcv = new NotesViewHolders(layoutView);
        return rcv;
    }

    @Override
    public void onBindViewHolder(NotesViewHolders holder, int position) {

        holder.txt.setText(dataArray.get(position).get(Blog_Activity.Key_Year));
    }

    @Override
    public int getItemCount() {
        return this.dataArray.size();
    }


    public class NotesViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView txt;



        public NotesViewHolders(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            txt = (TextView) itemView.findViewById(R.id.txt);



        }

        @Override
        public void onClick(View view) {
            ((Blog_Activity) activity).clickYear(getAdapterPosition());
        }

    }


}
