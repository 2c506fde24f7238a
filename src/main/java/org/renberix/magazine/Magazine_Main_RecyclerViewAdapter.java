package org.renberix.magazine;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import org.renberix.R;
import org.utils.ConvertDate;
import org.utils.URLString;

/**
 * Grid of magazines. Each cell shows the month and year, and a tap is forwarded to the
 * activity.
 */
public class Magazine_Main_RecyclerViewAdapter extends RecyclerView.Adapter<Magazine_Main_RecyclerViewAdapter.NotesViewHolders> {
    ArrayList<HashMap<String, String>> dataArray;
    /**
     * Must be a Magazine_Main_Activity, because clicks cast it to call its onClick.
     */
    private Activity activity;

    public Magazine_Main_RecyclerViewAdapter(Activity activity, ArrayList<HashMap<String, String>> list) {
        this.dataArray = list;
        this.activity = activity;
    }

    @NonNull
    @Override
    public NotesViewHolders onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.magazine_main_recycle_adapter, null);
        NotesViewHolders rcv = new NotesViewHolders(layoutView);
        return rcv;
    }

    @Override
    public void onBindViewHolder(@NonNull NotesViewHolders notesViewHolders, int position) {
        HashMap<String, String> tempHash = dataArray.get(position);
        // The day is fixed at 01 so that month and year form a day-month-year string, e.g. month
        // "3" and year "21" give "01-3-21".
        String date="01-"+URLString.isNull(tempHash.get(Magazine_Main_Activity.Key_mz_month))+"-"+URLString.isNull(tempHash.get(Magazine_Main_Activity.Key_mz_year));
        notesViewHolders.txt.setText(ConvertDate.dmy2mmmyy(date));
    }

    @Override
    public int getItemCount() {
        return this.dataArray.size();
    }

    public class NotesViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView img;
        TextView txt;

        public NotesViewHolders(@NonNull View view) {
            super(view);
            // The whole cell is clickable, with the holder itself as the listener.
            view.setOnClickListener(this);
            img = (ImageView) view.findViewById(R.id.img);
            txt = (TextView) view.findViewById(R.id.txt);
        }

        @Override
        public void onClick(View view) {
            ((Magazine_Main_Activity) activity).onClick(getBindingAdapterPosition());
        }
    }
}
