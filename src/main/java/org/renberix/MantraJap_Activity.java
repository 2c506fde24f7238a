/*
 * Runs the mantra counting screen, which keeps the tally, the vibrate choice and the last upload
 * date in MySession rather than in fields. Every handler writes to the session first and then
 * calls setMantraData, the only method that copies session values into the views. The upload goes
 * through MantraJap_Update_Dialog, and only its success callback resets the tally and stores the
 * date.
 */
package org.renberix;

import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.utils.ConvertDate;
import org.utils.MySession;

/**
 * Mantra Lekhan: counts mantras on tap in the session tally and uploads it with MantraJap_Update_Dialog.
 */
public class MantraJap_Activity extends AppCompatActivity {

    //class
    Vibrator vibrator;

    //Xml
    LinearLayout layCount,layVibrate,layUpdate;
    TextView txtCount,txtVibrate,txtUpdateDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mantrajap_activity);
        BottomMenu.ActivityArray.add(this);

        TextView txtTitle=findViewById(R.id.txtTitle);
        txtTitle.setText("Mantra Lekhan");

        // Fetched once here; it is used only when the session's vibrate flag is on at the moment
        // of a tap.
        vibrator=(Vibrator)getSystemService(Context.VIBRATOR_SERVICE);

        layCount=findViewById(R.id.layCount);
        layVibrate=findViewById(R.id.layVibrate);
        layUpdate=findViewById(R.id.layUpdate);
        txtCount=findViewById(R.id.txtCount);
        txtVibrate=findViewById(R.id.txtVibrate);
        txtUpdateDate=findViewById(R.id.txtUpdateDate);

        // Called before any tap so that a tally and date stored on an earlier visit show as soon
        // as the screen opens.
        setMantraData();

        // Each tap adds one to the stored tally
        layCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MySession.setMantraCount(getApplicationContext(),1,false);
                if(MySession.getVibrate(getApplicationContext())){
                    // A 100 ms buzz on each counted tap.
                    vibrator.vibrate(100);
                }
                setMantraData();
            }
        });

        layVibrate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setVibrate is given no value, so the label that setMantraData redraws next shows
                // whatever state the session now holds.
                MySession.setVibrate(getApplicationContext());
                setMantraData();
            }
        });

        layUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callUpdate();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        BackAction.Config(MantraJap_Activity.this);
        // Both run on every start, so they are set up again each time the user comes back to this
        // screen.
        BottomMenu.Config(MantraJap_Activity.this);
    }

    //Opens the update dialog with the tally typed in; a successful post clears the tally and keeps the date
    public void callUpdate(){
        MantraJap_Update_Dialog dialog=new MantraJap_Update_Dialog(MantraJap_Activity.this, new MantraJap_Update_Dialog.onSelectListener() {
            @Override
            public void onSuccess() {
                MySession.setMantraCount(getApplicationContext(),0,true);
                // The date is stored as "dd-MM-yyyy", so setMantraData later shows, for example,
                // "Last update: 05-03-2024".
                MySession.set(getApplicationContext(),MySession.Share_MantraUpdateDate,ConvertDate.getCurrendDate());
                setMantraData();
            }

            // Cancelling leaves the tally and the date as they were.
            @Override
            public void onCancel() {
            }
        });
        dialog.show();
        // edCount is set in the dialog's onCreate, which show() runs
        dialog.edCount.setText(MySession.getMatraCount(getApplicationContext())+"");
    }

    //Shows the tally, the vibrate state and the date of the last upload from the session
    public void setMantraData(){
        txtCount.setText(MySession.getMatraCount(getApplicationContext())+"");
        if(MySession.getVibrate(getApplicationContext())){
            txtVibrate.setText("Vibrate On");
        }else{
            txtVibrate.setText("Vibrate Off");
        }
        String updateDate=MySession.get(getApplicationContext(),MySession.Share_MantraUpdateDate);
        // An empty stored date clears the label, so the screen never shows "Last update: " on its
        // own.
        if(updateDate.equals("")){
            txtUpdateDate.setText("");
        }else{
            txtUpdateDate.setText("Last update: "+updateDate);
        }
    }
}
