/*
 * Shows a cancelable dialog that lists string maps and filters them as the user types in a search
 * box. Each edit calls callSearchDialog, which starts at most one SearchDialogAsync at a time and
 * remembers one pending request. The task copies matching maps from dataArrayList into a fresh
 * searchDataArrayList. It then installs a new DynamicList_Adapter over that list. Tapping a row
 * hands its map to onSelectListener.onSelect, and the cancel card calls onCancel, before the
 * dialog dismisses.
 */
package org.renberix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import java.util.ArrayList;
import java.util.HashMap;

public class DynamicListDialog extends Dialog  {
    public Activity mActivity;
    String sTitle;

    CardView crdDCancel;
    EditText edDSearch;
    TextView txtDTitle;
    ListView listViewD;

    /**
     * Replaced by the caller's list in the constructor; the background task reads it while the
     * dialog is open.
     */
    ArrayList<HashMap<String, String>> dataArrayList = new ArrayList<>();
    /**
     * Each search task assigns a new list here before filling it, so an adapter already shown
     * keeps its own list unchanged.
     */
    ArrayList<HashMap<String, String>> searchDataArrayList = new ArrayList<>();

    /* For search process */
    SearchDialogAsync searchDialogAsync;
    /**
     * Set when the text changes while a search is running, so one more search runs after it ends.
     */
    boolean isPendingDialog = false;
    boolean isSearchingDialog = false;
    private onSelectListener onSelectListener;

    /**
     * Map keys whose values fill the first and second text rows of each item; an empty key leaves
     * that row hidden.
     */
    String key1,key2;
    /**
     * Keeps the caller's list reference rather than a copy. Touching outside or pressing back
     * closes the dialog without calling onSelectListener.onCancel.
     */
    public DynamicListDialog(Activity c, String title, ArrayList<HashMap<String, String>> dataArrayList, String key1,String key2, onSelectListener onSelectListener) {
        super(c, R.style.MYDIALOG);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        mActivity = c;
        sTitle = title;
        this.dataArrayList = dataArrayList;
        this.key1 = key1;
        this.key2 = key2;
        this.onSelectListener = onSelectListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dynamic_list_dialog);

        txtDTitle = findViewById(R.id.txtDTitle);
        crdDCancel = findViewById(R.id.crdDCancel);

        edDSearch = findViewById(R.id.edDSearch);
        listViewD = findViewById(R.id.listViewD);

        txtDTitle.setText(sTitle);

        // This first task is never executed; it only gives callSearchDialog a non-null object to
        // check and cancel.
        searchDialogAsync = new SearchDialogAsync();

        edDSearch.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                callSearchDialog();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        listViewD.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the list of the adapter shown, not dataArrayList, nor the
                // new list that a search still running is filling.
                onSelectListener.onSelect(((DynamicList_Adapter) parent.getAdapter()).data.get(position));
                dismiss();
            }
        });

        crdDCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onSelectListener.onCancel();
                dismiss();
            }
        });

        // Runs the first search with the empty box, which matches every map, so the full list
        // appears on open.
        callSearchDialog();
    }

    /**
     * Keeps searches from overlapping. Typing "abc" quickly starts a search for "a", while "b" and
     * "c" only set isPendingDialog. When "a" finishes, onPostExecute starts one more search, which
     * reads the full text "abc".
     */
    public void callSearchDialog() {
        if (!isSearchingDialog) {
            isSearchingDialog = true;
            isPendingDialog = false;
            if (!searchDialogAsync.isCancelled()) {
                searchDialogAsync.cancel(true);
            }
            searchDialogAsync = new SearchDialogAsync();
            searchDialogAsync.execute();
        } else {
            isPendingDialog = true;
        }
    }

    private class SearchDialogAsync extends AsyncTask<Void, Void, Void> {
        String sSearch = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread, so the search text is read here once, before the background
            // pass starts.
            searchDataArrayList = new ArrayList<>();
            sSearch = edDSearch.getText().toString().toLowerCase();
        }

        @Override
        protected Void doInBackground(Void... params) {
            for (int i = 0; i < dataArrayList.size(); i++) {
                HashMap<String, String> map = dataArrayList.get(i);
                // Matches against the lowercased toString of the whole map, which holds both keys
                // and values. A map {name=Apple} therefore matches both "app" and "name".
                if (map.toString().toLowerCase().contains(sSearch) || sSearch.equals("")) {
                    searchDataArrayList.add(map);
                }
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Building a new adapter for each result swaps the whole list in one step on the UI
            // thread.
            DynamicList_Adapter adapter = new DynamicList_Adapter(mActivity, searchDataArrayList);
            adapter.notifyDataSetChanged();
            listViewD.setAdapter(adapter);

            // Cleared before the pending check so the callSearchDialog call below starts a task
            // instead of only queueing again.
            isSearchingDialog = false;

            if (isPendingDialog) {
                isPendingDialog = false;
                callSearchDialog();
            }
        }
    }


    /**
     * Binds each map to a two-line row. getItem returns the position rather than the map, so the
     * click handler reads data directly.
     */
    public class DynamicList_Adapter extends BaseAdapter {
        private LayoutInflater inflater = null;
        private Activity activity;
        private ArrayList<HashMap<String, String>> data;

        public DynamicList_Adapter(Activity activity, ArrayList<HashMap<String, String>> dataArrayList) {
            this.activity = activity;
            data = dataArrayList;
            inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return data.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses recycled rows through the MyHolderView stored in the view tag, inflating only
         * when no row is supplied.
         */
        public View getView(final int position, View vi, ViewGroup parent) {
            MyHolderView holder = null;
            if (vi == null) {
                vi = inflater.inflate(R.layout.dynamic_list_adapter, null);
                holder = new MyHolderView(vi);
                vi.setTag(holder);
            } else {
                holder = (MyHolderView) vi.getTag();
            }

            HashMap<String, String> map = data.get(position);
            String sName = "";
            String sValue = "";

            // Concatenating a missing value yields the text "null". With key1 "name" and a map
            // lacking it, sName becomes "null" and the row is hidden. A null key1 throws inside
            // the try, and sName stays empty.
            try {
                if (!key1.equals("")) {
                    sName += map.get(key1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (!key2.equals("")) {
                    sValue += map.get(key2);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Hides the row for an empty key, a missing value, or a value whose text is "null" in
            // any letter case.
            if (sName.equals("") || sName.toLowerCase().equals("null")) {
                holder.txt1.setVisibility(View.GONE);
            } else {
                holder.txt1.setText(sName);
                holder.txt1.setVisibility(View.VISIBLE);
            }

            if (sValue.equals("") || sValue.toLowerCase().equals("null")) {
                holder.txt2.setVisibility(View.GONE);
            } else {
                holder.txt2.setText(sValue);
                holder.txt2.setVisibility(View.VISIBLE);
            }

            return vi;
        }

        class MyHolderView {
            TextView txt1,txt2;

            MyHolderView(View v) {
                txt1 = v.findViewById(R.id.txt1);
                txt2 = v.findViewById(R.id.txt2);
            }
        }

    }

    /**
     * Callback for the dialog's outcome: onSelect receives the tapped row's map, and onCancel
     * fires only from the cancel card.
     */
    public interface onSelectListener {
        void onSelect(HashMap<String, String> hashMapSelect);
        void onCancel();
    }
}
