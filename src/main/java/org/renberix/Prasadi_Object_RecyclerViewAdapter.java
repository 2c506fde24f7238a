/*
 * Binds prasadi item maps to cards showing the item's name and image. A card tap sends the adapter
 * position back to the hosting Prasadi_Object activity.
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

public class Prasadi_Object_RecyclerViewAdapter extends RecyclerView.Adapter<Prasadi_Object_RecyclerViewAdapter.NotesViewHolders> {
	
	private Activity activity;
	ArrayList<HashMap<String,String>> dataArray;
	
	/**
	 * The list is kept by reference. Prasadi_Object passes in its own dataArray.
	 */
	public Prasadi_Object_RecyclerViewAdapter(Activity activity,ArrayList<HashMap<String,String>> dataArray){
		this.dataArray=dataArray;
		this.activity=activity;
	}
	
	public class NotesViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener{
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
		/**
		 * The activity is cast to Prasadi_Object, so this adapter can only be hosted by that
		 * screen.
		 */
		@Override
		public void onClick(View v) {
			((Prasadi_Object)activity).click(getAdapterPosition());
		}
	}
	
	@Override
	public NotesViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
		// The view is inflated with no parent, so layout_ attributes on the item's root are not
		// applied.
		View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.prasadi_object_recycle_adapter, null);
		NotesViewHolders rcv = new NotesViewHolders(layoutView);
		return rcv;
	}
	
	@Override
	public void onBindViewHolder(NotesViewHolders holder, final int position) {
		
		holder.txt.setText(dataArray.get(position).get(Prasadi_Object.Key_prasadi_name));
			
		// Prefixing "" turns a missing key into the text "null" instead of a null reference, so
		// replaceAll below cannot throw.
		String msImgPath = "" + dataArray.get(position).get(Prasadi_Object.Key_prasadi_images); 
		// Spaces are encoded for the URL, for example "a b.jpg" becomes "a%20b.jpg".
		String mimgUri=msImgPath.replaceAll(" ", "%20");
		SetImage.set(activity,mimgUri, holder.img);
		
	}
	
	
	@Override
	public int getItemCount() {
		return this.dataArray.size();
	}
}
