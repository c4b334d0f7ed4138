/*
 * Full-screen medication alarm: on creation it wakes the screen, lifts the keyguard and loops a
 * sound until the user taps alarm_ok. The message is built from the medicalname and familyname
 * extras that AlarmReceiver passes on. The keyguard lock is kept in a static field so that
 * onDestroy can re-enable it and release the media player, whichever way the screen closes.
 */
package com.ixrazo.gardedor.prescription;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.widget.TextView;

import com.ixrazo.gardedor.R;

public class AlarmActivity extends Activity
{
    private TextView alarm_ok;
    private TextView alarm_msg;
    private TextView alarm_title;
    MediaPlayer alarmMusic;
    /**
     * Static so that wakeUpAndUnlock, a static method, can hand the lock to onDestroy; it holds
     * only the latest lock.
     */
    private static KeyguardManager.KeyguardLock keyguardLock;
    private String medical_name;
    private String family_name;
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm);
       
        alarm_ok = (TextView) findViewById(R.id.alarm_ok);
        alarm_msg = (TextView) findViewById(R.id.alarm_msg);
        alarm_title = (TextView) findViewById(R.id.alarm_title);
        wakeUpAndUnlock(AlarmActivity.this);
        medical_name=getIntent().getStringExtra("medicalname");
        family_name=getIntent().getStringExtra("familyname");
        // Loops until alarm_ok is tapped or the screen is closed.
        alarmMusic = MediaPlayer.create(AlarmActivity.this, R.raw.yinyue);
        alarmMusic.setLooping(true);
        
        alarmMusic.start();
        
        alarm_title.setText("温馨提示");
        // A missing extra shows up as "null" through string concatenation.
        alarm_msg.setText("亲爱的"+family_name+"该吃"+medical_name+"了");
        alarm_ok.setOnClickListener(new View.OnClickListener()
        {

            
            public void onClick(View v)
            {
                alarmMusic.stop();
                AlarmActivity.this.finish();
            }
        });

    }

    protected void onDestroy()
    {
        alarmMusic.release();
        if (keyguardLock != null)
        {
            keyguardLock.reenableKeyguard();
            keyguardLock = null;
        }
        super.onDestroy();
    }
    //唤醒手机
	public static void wakeUpAndUnlock(Context context) {
		KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		KeyguardManager.KeyguardLock kl = km.newKeyguardLock("unLock");
		kl.disableKeyguard();
		keyguardLock = kl;
		// The wake lock is acquired and released at once; ACQUIRE_CAUSES_WAKEUP makes the acquire
		// switch the screen on, and the lock is not used to keep it on.
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wl = pm.newWakeLock( PowerManager.ACQUIRE_CAUSES_WAKEUP | 
				PowerManager.SCREEN_DIM_WAKE_LOCK, "bright");
		wl.acquire();
		wl.release();

	}

}
