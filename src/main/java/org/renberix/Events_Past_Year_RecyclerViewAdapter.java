/*
 * Shows each year map as a single text row by reading Events_Past.Key_Year. A tap sends the row's
 * adapter position to Events_Past.clickYear, which starts loading that year's events. The hosting
 * activity must therefore be an Events_Past, or the cast in onClick fails.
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

public class Events_Past_Year_RecyclerViewAdapter extends RecyclerView.Adapter<Events_Past_Year_RecyclerViewAdapter.NotesViewHolders> {
    ArrayList<HashMap<String, String>> dataArray;
    private Activity activity;

    public Events_Past_Year_RecyclerViewAdapter(Activity activity, ArrayList<HashMap<String, String>> data) {
        this.dataArray = data;
        this.activity = activity;
    }

    @Override
    public NotesViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without a parent, so the layout parameters of the XML root are
        // dropped.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.events_year_recycle_adapter, null);
        NotesViewHolders rcv = new NotesViewHolders(v);
        return rcv;
    }

    @Override
    public void onBindViewHolder(NotesViewHolders holder, int position) {
        holder.txt.setText(dataArray.get(position).get(Events_Past.Key_Year));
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

        /**
         * Forwards the position, not the map. Events_Past looks the entry up in its own
         * firstArray, which must still be the list this adapter shows.
         */
        @Override
        public void onClick(View v) {
            ((Events_Past) activity).clickYear(getAdapterPosition());
        }
    }
}
