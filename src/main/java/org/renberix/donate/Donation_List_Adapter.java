/*
 * Renders each flattened donation account map as one ListView row and hides every field row whose
 * value is empty. getView inflates or reuses a row and caches its child views in a MyHolderView
 * tag. It reads each field by the key constants of Donation_Activity, passes the value through
 * URLString.isNull, sets the texts, and then uses the checkIsVisible overloads to set each field's
 * visibility. Because Donation_Activity puts main_title only on the first account of a group, the
 * heading appears once per group.
 */
package org.renberix.donate;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.renberix.R;
import org.utils.URLString;

public class Donation_List_Adapter extends BaseAdapter {

	private Activity activity;
	/**
	 * After construction this holds the caller's list itself, the same bankArray reference that
	 * Donation_Activity passes in.
	 */
	ArrayList<HashMap<String, String>> dataArray = new ArrayList<>();
	private static LayoutInflater inflater = null;

	public Donation_List_Adapter(Activity a, ArrayList<HashMap<String, String>> dataArray) {
		activity = a;
		// The list is assigned by reference, so the adapter and the activity see the same object.
		this.dataArray = dataArray;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	public int getCount() {
		return dataArray.size();
	}

	public Object getItem(int position) {
		// Returns the position index, not the row's map.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		MyHolderView holder = null;
		// A reused row already carries its holder as a tag, so the findViewById lookups run only
		// once per inflated row.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.donation_list_adapter, null);
			holder = new MyHolderView(convertView);
			convertView.setTag(holder);
		} else {
			holder = (MyHolderView) convertView.getTag();
		}

		final HashMap<String, String> map = dataArray.get(position);
		// Every field goes through URLString.isNull before it is displayed and compared with empty
		// in checkIsVisible.
		final String main_title = URLString.isNull(map.get(Donation_Activity.Key_main_title)),
                title = URLString.isNull(map.get(Donation_Activity.Key_title)),

                strACName = URLString.isNull(map.get(Donation_Activity.Key_ACName)),
                ACNo = URLString.isNull(map.get(Donation_Activity.Key_ACNo)),
                ACType = URLString.isNull(map.get(Donation_Activity.Key_ACType)),
                Bank_Name = URLString.isNull(map.get(Donation_Activity.Key_Bank_Name)),
                Branch_Name = URLString.isNull(map.get(Donation_Activity.Key_Branch_Name)),
                IFSC_Code = URLString.isNull(map.get(Donation_Activity.Key_IFSC_Code)),
                MICR_Code = URLString.isNull(map.get(Donation_Activity.Key_MICR_Code)),
                otherinfo = URLString.isNull(map.get(Donation_Activity.Key_otherinfo));



		holder.txtMainTitle.setText(main_title);
		// txtTitle gets no visibility check, unlike the other fields.
		holder.txtTitle.setText(title);
		holder.txtACName.setText(strACName);
		holder.txtACNo.setText(ACNo);
		holder.txtIFSCCode.setText(IFSC_Code);
		holder.txtACType.setText(ACType);
		holder.txtBankName.setText(Bank_Name);
		holder.txtBranchName.setText(Branch_Name);
		holder.txtMICRCode.setText(MICR_Code);
		holder.txtMoreInfo.setText(otherinfo);

		// Visibility is set again on every bind because a reused row keeps the last row's state. A
		// heading row reused for the second account of a group has its heading hidden again here.
		checkIsVisible(main_title,holder.txtMainTitle);
		checkIsVisible(strACName,holder.layACName);
		checkIsVisible(ACNo,holder.layACNo);
		checkIsVisible(IFSC_Code,holder.layIFSCCode);
		checkIsVisible(ACType,holder.layACType);
		checkIsVisible(Bank_Name,holder.layBankName);
		checkIsVisible(Branch_Name,holder.layBranchName);
		checkIsVisible(MICR_Code,holder.layMICRCode);
		checkIsVisible(otherinfo,holder.layMoreInfo);

		return convertView;
	}

    /**
     * Caches the row's text views and the layouts that wrap each field, so getView can toggle a
     * field's whole row.
     */
    class MyHolderView {
        TextView txtMainTitle,txtTitle,txtACName,txtACNo,txtIFSCCode,txtACType,txtBankName,
                txtBranchName,txtMICRCode,txtMoreInfo;

        LinearLayout layACName,layACNo,layIFSCCode,layACType,layBankName,
                layBranchName,layMICRCode,layMoreInfo;

        MyHolderView(View view) {
            txtMainTitle = (TextView) view.findViewById(R.id.txtMainTitle);
            txtTitle = (TextView) view.findViewById(R.id.txtTitle);
            txtACName = (TextView) view.findViewById(R.id.txtACName);
            txtACNo = (TextView) view.findViewById(R.id.txtACNo);
            txtIFSCCode = (TextView) view.findViewById(R.id.txtIFSCCode);
            txtACType = (TextView) view.findViewById(R.id.txtACType);
            txtBankName = (TextView) view.findViewById(R.id.txtBankName);
            txtBranchName = (TextView) view.findViewById(R.id.txtBranchName);
            txtMICRCode = (TextView) view.findViewById(R.id.txtMICRCode);
            txtMoreInfo = (TextView) view.findViewById(R.id.txtMoreInfo);


            layACName = (LinearLayout) view.findViewById(R.id.layACName);
            layACNo = (LinearLayout) view.findViewById(R.id.layACNo);
            layACNo = (LinearLayout) view.findViewById(R.id.layACNo);
            layIFSCCode = (LinearLayout) view.findViewById(R.id.layIFSCCode);
            layACType = (LinearLayout) view.findViewById(R.id.layACType);
            layBankName = (LinearLayout) view.findViewById(R.id.layBankName);
            layMoreInfo = (LinearLayout) view.findViewById(R.id.layMoreInfo);
            layBranchName = (LinearLayout) view.findViewById(R.id.layBranchName);
            layMICRCode = (LinearLayout) view.findViewById(R.id.layMICRCode);
        }
    }

    /**
     * An empty string hides the layout completely (GONE, taking no space). Any other value shows
     * it. A null here would throw, so callers pass values already run through URLString.isNull.
     */
    public void checkIsVisible(String checkString,LinearLayout layout){
		if(checkString.equals(""))
			layout.setVisibility(View.GONE);
		else
			layout.setVisibility(View.VISIBLE);
	}

	/**
	 * Same rule as the layout overload, applied to a single TextView such as the group heading.
	 */
	public void checkIsVisible(String checkString,TextView txt){
		if(checkString.equals(""))
			txt.setVisibility(View.GONE);
		else
			txt.setVisibility(View.VISIBLE);
	}
}
