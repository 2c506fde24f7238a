/*
 * Turns a list of string maps into video cards that show a title, a converted date and a
 * thumbnail, and reports row clicks to the hosting activity by adapter position. Each holder
 * listens for clicks on its whole row view.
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

import org.utils.ConvertDate;

/**
 * Binds rows using Divine_Katha keys, while clicks are sent to the hosting Divine_Katha or
 * Divine_Katha_New.
 */
public class Video_RecyclerViewAdapter extends RecyclerView.Adapter<Video_RecyclerViewAdapter.NotesViewHolders> {
    ArrayList<HashMap<String, String>> dataArray;
    private Activity activity;

    public class NotesViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener

    {
        public TextView txt, txtDate;
        ImageView img;
        CardView card_view;

        public NotesViewHolders(View view) {
            super(view);
            view.setOnClickListener(this);

            txt = (TextView) view.findViewById(R.id.txt);
            txtDate = (TextView) view.findViewById(R.id.txtDate);
            img = (ImageView) view.findViewById(R.id.img);
            card_view = (CardView) view.findViewById(R.id.card_view);


        }

        @Override
        public void onClick(View view) {


            // Any host that is not Divine_Katha is cast to Divine_Katha_New, so the adapter must
            // be created from one of those two activities.
            if (activity instanceof Divine_Katha) {
                ((Divine_Katha) activity).click(getAdapterPosition());
            } else {
                ((Divine_Katha_New) activity).click(getAdapterPosition());
            }
        }
    }


    /**
     * Stores the caller's list reference rather than a copy, so later changes to that list appear
     * once the adapter is notified.
     */
    public Video_RecyclerViewAdapter(Activity a, ArrayList<HashMap<String, String>> dataArray) {
        this.dataArray = dataArray;
        this.activity = a;
    }

    @Override
    public Video_RecyclerViewAdapter.NotesViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflating with a null parent means the parent does not apply the root element's layout
        // parameters.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_recycle_adapter, null);

        Video_RecyclerViewAdapter.NotesViewHolders gv = new Video_RecyclerViewAdapter.NotesViewHolders(layoutView);
        return gv;
    }

    @Override
    public void onBindViewHolder(Video_RecyclerViewAdapter.NotesViewHolders holders, int position) {


        holders.txt.setText(dataArray.get(position).get(Divine_Katha.Key_vid_title));
        holders.txtDate.setText(ConvertDate.yyTOdd2(dataArray.get(position).get(Divine_Katha.Key_vid_date)));


        {
            // Prefixing "" turns a missing thumbnail into the text "null" instead of passing null
            // to SetImage.
            String imageUrl = "" + dataArray.get(position).get(Divine_Katha.Key_vid_thumb);
            SetImage.set(activity, imageUrl, holders.img);
        }


    }

    @Override
    public int getItemCount() {
        return dataArray.size();
    }


}
