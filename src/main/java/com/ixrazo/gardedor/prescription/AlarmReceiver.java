/*
 * Turns an alarm broadcast into the alarm screen by copying the familyname and medicalname extras
 * onto the intent that starts AlarmActivity.
 */
package com.ixrazo.gardedor.prescription;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver {

	private String medical_name;
	private String family_name;
	@Override
	public void onReceive(Context context, Intent intent) {
		
		family_name =intent.getStringExtra("familyname");
		medical_name=intent.getStringExtra("medicalname");
        Intent i = new Intent(context,AlarmActivity.class);
        // Required because the receiver's context is not an activity, so the new screen needs its
        // own task.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
        i.putExtra("familyname",family_name);
        i.putExtra("medicalname", medical_name);
        context.startActivity(i);
	}

}
