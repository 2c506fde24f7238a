/*
 * Starts the Download service when a broadcast arrives and Download is not among the running
 * services. A failed start is printed and dropped.
 */
package org.talroro;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RestoreServiceReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!isMyServiceRunning(context)){
            try {
                Intent i = new Intent(context, Download.class);
                context.startService(i);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    private boolean isMyServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service. A match on Download's full class name
        // counts as running.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (Download.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
