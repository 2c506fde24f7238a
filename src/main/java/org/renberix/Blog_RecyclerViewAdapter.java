/*
 * Binds blog entries, each a string map, to card rows that show a title, a formatted date and a
 * thumbnail, and sends taps back to the hosting screen. The list is kept by reference and read at
 * bind time. The activity given must be a Blog_Activity, because a tap casts it and calls its
 * click with the row's adapter position.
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

public class Blog_RecyclerViewAdapter extends RecyclerView.Adapter<Blog_RecyclerViewAdapter.NotesViewHolders> {
    ArrayList<HashMap<String, String>> dataArray;
    private Activity activity;

    public Blog_RecyclerViewAdapter(Activity activity, ArrayList<HashMap<String, String>> dataArray) {
        this.dataArray = dataArray;
        this.activity = activity;
    }

    @Override
    public NotesViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflating with a null parent means the row root's layout parameters are not resolved
        // against the RecyclerView.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.blog_recycle_adapter, null);
        NotesViewHolders rcv = new NotesViewHolders(layoutView);
        return rcv;
    }

    @Override
    public void onBindViewHolder(NotesViewHolders holder, int position) {

        holder.txt.setText(dataArray.get(position).get(Blog_Activity.Key_blog_title));

        holder.txtDate.setText(ConvertDate.yyTOdd2(dataArray.get(position).get(Blog_Activity.Key_blog_date)));

        // A missing thumbnail key becomes the text "null" before it is passed to SetImage.
        final String imageThumb = "" + dataArray.get(position).get(Blog_Activity.Key_blog_image_thumb);
        SetImage.set(activity, imageThumb, holder.img);

    }

    @Override
    public int getItemCount() {
        return this.dataArray.size();
    }


    public class NotesViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView txt;
        public TextView txtDate;
        CardView card_view;
        ImageView img;
        public NotesViewHolders(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            txt = (TextView) itemView.findViewById(R.id.txt);
            txtDate = (TextView) itemView.findViewById(R.id.txtDate);
            img = (ImageView) itemView.findViewById(R.id.img);
            card_view = (CardView) itemView.findViewById(R.id.card_view);


        }

        @Override
        public void onClick(View view) {
            ((Blog_Activity) activity).click(getAdapterPosition());
        }

    }


}
