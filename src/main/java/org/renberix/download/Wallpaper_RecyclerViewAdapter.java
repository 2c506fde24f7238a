/*
 * Binds a list of string maps to RecyclerView cards, each showing a name, a readable file size and
 * a thumbnail, and passes taps to the hosting activity. A tap on the card calls the activity's
 * click, and a tap on the download area calls clickDownload. Both cast the activity to
 * WallPaper_Activity, so the adapter must be built with that activity.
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
import org.renberix.SetImage;

public class Wallpaper_RecyclerViewAdapter extends RecyclerView.Adapter<Wallpaper_RecyclerViewAdapter.NotesViewHolders> {

    ArrayList<HashMap<String, String>> dataArray = new ArrayList<>();
    private Activity activity;

    public Wallpaper_RecyclerViewAdapter(Activity activity, ArrayList<HashMap<String, String>> dataArray) {
        // The caller's list itself is kept, not a copy, so getItemCount follows its current size.
        this.dataArray = dataArray;
        this.activity = activity;
    }

    @Override
    public NotesViewHolders onCreateViewHolder(ViewGroup viewGroup, int i) {
        View layoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.wallpaper_recycle_adapter, null);
        NotesViewHolders rcv = new NotesViewHolders(layoutView);
        return rcv;
    }

    @Override
    public void onBindViewHolder(NotesViewHolders notesViewHolders, final int i) {
        notesViewHolders.txt.setText(dataArray.get(i).get(WallPaper_Activity.Key_dl_name));
        notesViewHolders.txtSize.setText(getSize(dataArray.get(i).get(WallPaper_Activity.Key_dl_filesize)));
        // String concatenation turns a missing thumbnail value into the text "null" rather than a
        // null reference.
        String strUrl = "" + dataArray.get(i).get(WallPaper_Activity.Key_dl_img_thumb);

        SetImage.set(activity, strUrl, notesViewHolders.img);
        // The listener captures the position at bind time, and each rebind replaces it.
        notesViewHolders.layDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((WallPaper_Activity) activity).clickDownload(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataArray.size();
    }

    public class NotesViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView txt;
        public TextView txtSize;
        ImageView img;
        CardView card_view;
        RelativeLayout layDownload;

        public NotesViewHolders(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            layDownload = (RelativeLayout) itemView.findViewById(R.id.layDownload);
            txtSize = (TextView) itemView.findViewById(R.id.txtSize);
            txt = (TextView) itemView.findViewById(R.id.txt);
            img = (ImageView) itemView.findViewById(R.id.img);
            card_view = (CardView) itemView.findViewById(R.id.card_view);
        }

        /**
         * Reads the position at tap time, unlike the download listener, which uses the position
         * captured when bound.
         */
        @Override
        public void onClick(View view) {
            ((WallPaper_Activity) activity).click(getAdapterPosition());
        }
    }

    /**
     * Converts a byte count string to whole units by repeated integer division by 1024. For
     * example, "1572864" gives 1536 KB, which is not below 1024, so one more division gives "1
     * MB". Text that does not parse, including null, leaves the count at 0 and yields "0 bytes".
     */
    public String getSize(String l) {
        long bytes = 0;
        try {
            bytes = Long.parseLong(l);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        if (bytes < 1024)
            return (bytes + " bytes");
        bytes = bytes / 1024;
        if (bytes < 1024)
            return (bytes + " KB");
        bytes = bytes / 1024;
        if (bytes < 1024)
            return (bytes + " MB");
        bytes = bytes / 1024;
        if (bytes < 1024)
            return (bytes + " GB");

        // At 1024 GB or more, the value has been divided four times and is returned with no unit.
        return (bytes + "");
    }
}
