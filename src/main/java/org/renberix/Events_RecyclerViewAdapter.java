/*
 * Binds event maps to cards in the same way as Events_Past_RecyclerViewAdapter: title, date passed
 * through ConvertDate.yyTOdd2, and a thumbnail set through SetImage. The difference is that a tap
 * goes to Events_Activity.click, so this adapter works only inside an Events_Activity. Keys are
 * read from Events_Activity's static key fields.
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

import org.renberix.events.Events_Activity;
import org.utils.ConvertDate;

public class Events_RecyclerViewAdapter extends RecyclerView.Adapter<Events_RecyclerViewAdapter.NotesViewHolders> {
    /**
     * The list is held by reference, so a list the activity replaces is not seen until a new
     * adapter is built.
     */
    ArrayList<HashMap<String, String>> dataArray;
    private Activity activity;

    public Events_RecyclerViewAdapter(Activity activity, ArrayList<HashMap<String, String>> data) {
        this.dataArray = data;
        this.activity = activity;
    }

    @Override
    public NotesViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the same card layout as the past-events adapter, inflated without a parent.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.events_recycle_adapter, null);
        NotesViewHolders rcv = new NotesViewHolders(v);
        return rcv;
    }

    @Override
    public void onBindViewHolder(NotesViewHolders holder, int position) {
        holder.txt.setText(dataArray.get(position).get(Events_Activity.Key_event_title));

        holder.txtDate.setText(ConvertDate.yyTOdd2(dataArray.get(position).get(Events_Activity.Key_event_date)));

        // With the "" + prefix, a missing thumbnail key reaches SetImage.set as the string "null".
        String s = "" + dataArray.get(position).get(Events_Activity.Key_event_image_thumb);
        SetImage.set(activity, s, holder.img);
    }

    @Override
    public int getItemCount() {
        return this.dataArray.size();
    }

    public class NotesViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView txt;
        public TextView txtDate;
        ImageView img;
        CardView card_view;

        public NotesViewHolders(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);

            txt = (TextView) itemView.findViewById(R.id.txt);
            txtDate = (TextView) itemView.findViewById(R.id.txtDate);
            img = (ImageView) itemView.findViewById(R.id.img);
            card_view = (CardView) itemView.findViewById(R.id.card_view);
        }

        /**
         * The position goes to Events_Activity.click, which resolves it against its own list, so
         * that list must be the one this adapter was built from.
         */
        @Override
        public void onClick(View v) {
            ((Events_Activity) activity).click(getAdapterPosition());
        }
    }
}
