/*
 * Binds ringtone download maps to grid cards, showing each entry's name and a readable file size,
 * and routes taps to Ringtone_Activity.clickDownload. Two paths lead there: the download area's
 * listener, set on each bind with the bound position, and the whole card's click handler, which
 * uses the holder's current adapter position. The activity passed in must be a Ringtone_Activity,
 * because both click paths cast to it.
 */
package org.renberix.download;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import org.renberix.R;

public class Ringtone_RecyclerViewAdapter extends RecyclerView.Adapter<Ringtone_RecyclerViewAdapter.NotesViewHolders> {
    ArrayList<HashMap<String, String>> dataArray;
    private Activity activity;

    public Ringtone_RecyclerViewAdapter(Activity activity, ArrayList<HashMap<String, String>> dataArray) {
        this.dataArray = dataArray;
        this.activity = activity;
    }

    @Override
    public NotesViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ringtone_recycle_adapter, null);
        NotesViewHolders rcv = new NotesViewHolders(layoutView);
        return rcv;
    }

    @Override
    public void onBindViewHolder(NotesViewHolders holder, final int position) {
        holder.txt.setText(dataArray.get(position).get(Ringtone_Activity.Key_dl_name));
        // The raw byte count string is turned into a single unit by getSize.
        holder.txtSize.setText(getSize(dataArray.get(position).get(Ringtone_Activity.Key_dl_filesize)));

        // The listener captures the position from this bind, and a click here is handled by this
        // view rather than by the card's own listener.
        holder.layDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Ringtone_Activity) activity).clickDownload(position);
            }
        });
    }

    /**
     * Divides by 1024 with truncation until the value drops below 1024. For example, 3,500,000
     * gives 3417 KB, which becomes "3 MB". A null or non-numeric input throws
     * NumberFormatException, leaves size at 0, and returns "0 bytes".
     */
    public String getSize(String i_strSize) {
        long size = 0;
        try {
            size = Long.parseLong(i_strSize);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        if (size < 1024) {
            return "" + size + " bytes";
        } else {
            long kb = size / 1024;
            if (kb < 1024)
                return "" + kb + " KB";
            else {
                long mb = kb / 1024;
                if (mb < 1024)
                    return "" + mb + " MB";
                else {
                    long gb = mb / 1024;
                    if (gb < 1024)
                        return "" + gb + " GB";
                    else {
                        // At 1024 GB or more, the bare GB count is returned with no unit.
                        return "" + gb;
                    }
                }
            }
        }

    }

    @Override
    public int getItemCount() {
        return dataArray.size();
    }

    /**
     * The whole card is clickable through onClick, which reads getAdapterPosition at click time
     * instead of a bound position.
     */
    public class NotesViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener {
        RelativeLayout layDownload;
        public TextView txt, txtSize;
        ImageView img;
        CardView card_view;

        public NotesViewHolders(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            layDownload = (RelativeLayout) itemView.findViewById(R.id.layDownload);
            txt = (TextView) itemView.findViewById(R.id.txt);
            txtSize = (TextView) itemView.findViewById(R.id.txtSize);
            img = (ImageView) itemView.findViewById(R.id.img);
            card_view = (CardView) itemView.findViewById(R.id.card_view);
        }

        @Override
        public void onClick(View view) {
            ((Ringtone_Activity) activity).clickDownload(getAdapterPosition());

        }
    }
}
