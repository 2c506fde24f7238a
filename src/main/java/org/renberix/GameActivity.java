/*
 * Shows the game layout and adds itself to BottomMenu.ActivityArray; it loads no data and handles
 * no input of its own.
 */
package org.renberix;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class GameActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activitygame);

        BottomMenu.ActivityArray.add(GameActivity.this);
    }

}
