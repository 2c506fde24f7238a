package org.FCM;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.renberix.BackAction;
import org.renberix.BottomMenu;
import org.renberix.R;

/**
 * Notification list opened from the bell; nothing stores or fetches notifications, so it shows its empty text.
 */
public class NotificationList extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_list);
        BottomMenu.ActivityArray.add(this);

        TextView txtTitle=findViewById(R.id.txtTitle);
        txtTitle.setText("Notifications");

        // With no adapter set the list counts as empty, so txtEmpty is shown
        ListView listView=findViewById(R.id.listView);
        listView.setEmptyView(findViewById(R.id.txtEmpty));
    }

    @Override
    public void onStart() {
        super.onStart();
        BackAction.Config(NotificationList.this);
    }
}
