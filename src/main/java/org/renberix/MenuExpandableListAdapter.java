/*
 * Feeds a two-level menu to an ExpandableListView. Each group row takes its title from the
 * "Header" value of a map in HeaderListArray. That title is also the key into ChildListArray,
 * whose maps hold the child text under "Child". Group rows get an icon chosen by exact title match
 * and a background color. They also get an arrow that is hidden when the header has no children,
 * and points up on a darker background when the group is expanded. Group and child ids are simply
 * their positions.
 */
package org.renberix;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.utils.GetResources;

public class MenuExpandableListAdapter extends BaseExpandableListAdapter {

	private Context _context;
	/**
	 * Each "Header" value labels a group and also keys ChildListArray. Every title must therefore
	 * match a key there exactly, and titles should not repeat.
	 */
	ArrayList<HashMap<String, String>> HeaderListArray = new ArrayList<>();
	HashMap<String, ArrayList<HashMap<String, String>>> ChildListArray = new HashMap<>();

	public MenuExpandableListAdapter(Context context, ArrayList<HashMap<String, String>> HeaderListArray,HashMap<String, ArrayList<HashMap<String, String>>> ChildListArray) {
		this._context = context;
		this.HeaderListArray = HeaderListArray;
		this.ChildListArray = ChildListArray;
	}

	
	@Override
	public Object getChild(int groupPosition, int childPosititon) {
		// Resolves group position to title, title to child list, then child position to its
		// "Child" text. A header without an entry in ChildListArray makes this chained lookup
		// throw.
		return this.ChildListArray.get(this.HeaderListArray.get(groupPosition).get("Header")).get(childPosititon).get("Child");
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {
		View vi=convertView;
		String child = ChildListArray.get(HeaderListArray.get(groupPosition).get("Header")).get(childPosition).get("Child");

		if (vi == null) {
			LayoutInflater infalInflater = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Only inflated when no recycled view is passed in; a recycled convertView is reused
			// and only its text is reset.
			vi = infalInflater.inflate(R.layout.menu_list_item, null);
		}
		TextView txtChild = (TextView) vi.findViewById(R.id.txtChild);
		txtChild.setText(child);
		return vi;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Unlike the other lookups, a header missing from ChildListArray is caught here and
		// reported as zero children.
		try{
		return this.ChildListArray.get(this.HeaderListArray.get(groupPosition).get("Header")).size();
		}catch(Exception e){ e.printStackTrace(); }
		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this.HeaderListArray.get(groupPosition).get("Header");
	}

	@Override
	public int getGroupCount() {
		return this.HeaderListArray.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,View convertView, ViewGroup parent) {
		final String headerTitle = HeaderListArray.get(groupPosition).get("Header");
		headerTitle.toLowerCase();
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.menu_list_group, null);
		}
		ImageView img=(ImageView) convertView.findViewById(R.id.img);
		ImageView imgAerrow=(ImageView) convertView.findViewById(R.id.imgAerrow);
		TextView txtHeader =(TextView) convertView.findViewById(R.id.txtHeader);
		txtHeader.setText(headerTitle);
		RelativeLayout layMain=(RelativeLayout) convertView.findViewById(R.id.layMain);
				
		// Matching is exact and case-sensitive. Several titles share an icon, and any title not
		// listed falls back to menuicon1.
		if(headerTitle.equals("Profile")){
			img.setImageResource(R.drawable.menuicon1);
			
		}else if(headerTitle.equals("Leadership")){
			img.setImageResource(R.drawable.menuicon2);
			
		}else if(headerTitle.equals("Daily Darshan")){
			img.setImageResource(R.drawable.menuicon2);

		}else if(headerTitle.equals("Prasadi")){
			img.setImageResource(R.drawable.menuicon3);
			
		}else if(headerTitle.equals("Events")){
			img.setImageResource(R.drawable.menuicon4);
						
		}else if(headerTitle.equals("Temple")){
			img.setImageResource(R.drawable.menuicon2);
			
		}else if(headerTitle.equals("Activity")){
			img.setImageResource(R.drawable.menuicon5);
			
		}else if(headerTitle.equals("Gallery")){
			img.setImageResource(R.drawable.menuicon6);
			
		}else if(headerTitle.equals("Publication")){
			img.setImageResource(R.drawable.menuicon7);
			
		}else if(headerTitle.equals("Chintan Magazine")){
			img.setImageResource(R.drawable.menuicon8);
			
		}else if(headerTitle.equals("Katha - Kirtan")){
			img.setImageResource(R.drawable.menuicon9);
			
		}else if(headerTitle.equals("Video Gallery")){
			img.setImageResource(R.drawable.menuicon6);
			
		}else if(headerTitle.equals("Blog")){
			img.setImageResource(R.drawable.menuicon13);
			
		}else if(headerTitle.equals("Download")){
			img.setImageResource(R.drawable.menuicon11);
			
		}else if(headerTitle.equals("Golden Thoughts")){
			img.setImageResource(R.drawable.menuicon12);
			
		}else if(headerTitle.equals("Play Games")){
			img.setImageResource(R.drawable.game_menu);
			
		}else if(headerTitle.equals("Contact Us")){
			img.setImageResource(R.drawable.menuicon1);
			
		}else if(headerTitle.equals("Logout")){
			img.setImageResource(R.drawable.logout_icon);
			
		}else{
			img.setImageResource(R.drawable.menuicon1);
		}
			
		// Unlike getChildrenCount, this needs a child list, possibly empty, for every header,
		// because size() is called on it below.
		ArrayList<HashMap<String, String>> ChildArray=ChildListArray.get(headerTitle);
			
		// Rows are recycled, so the collapsed color is set first on every call. Otherwise a view
		// last shown expanded would keep colorPrimary.
		layMain.setBackgroundColor(GetResources.getColor(_context, R.color.colorPrimary2));
		
		if(ChildArray.size()==0){
			imgAerrow.setVisibility(View.GONE);
		}else{
			imgAerrow.setVisibility(View.VISIBLE);
			if (isExpanded) {
				imgAerrow.setImageResource(R.drawable.aerrow_up);
				layMain.setBackgroundColor(GetResources.getColor(_context, R.color.colorPrimary));
			}else{
				imgAerrow.setImageResource(R.drawable.aerrow_bottom);
			}
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, so they change whenever the lists change and cannot be declared
		// stable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
		return true;
	}

}
