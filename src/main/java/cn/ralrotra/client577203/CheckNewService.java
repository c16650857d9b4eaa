/*
 * Schedules the periodic new-content check. On creation, if background notification is enabled, it
 * sets a repeating wake-up alarm that broadcasts to CheckAlarmReceiver with this package's AppID.
 * On destruction it cancels that alarm. Binding returns a LocalBinder that gives clients in the
 * same process the service instance.
 */
package cn.ralrotra.client577203;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.os.SystemClock;

import cn.ralrotra.client577203.api.LogPrint;

public class CheckNewService extends Service {
	    AlarmManager am = null;
	    PendingIntent pii = null;
	    /**
	     * Six hours in milliseconds (1000*60*60*6 = 21,600,000). The field is static, so a value
	     * read from preferences in onCreate stays for later instances in the same process.
	     */
	    static long interval = 1000*60*60*6;

	    /**
	     * Class for clients to access.  Because we know this service always
	     * runs in the same process as its clients, we don't need to deal with
	     * IPC.
	     */
	    public class LocalBinder extends Binder {
	    	CheckNewService getService() {
	            return CheckNewService.this;
	        }
	    }

	    @Override
	    public void onCreate() {
			LogPrint.d("CheckNewService","service create");

			SharedPreferences pref = getSharedPreferences("cn.ralrotra.client577203_preferences", 0);
		    boolean backgroundnotification = pref.getBoolean("bgnotification", getString(R.string.BackgroundNotification).equals("1")?true:false);
			if(backgroundnotification)
			{
				LogPrint.d("CheckNewService","startING");
		        // The "interval" preference holds milliseconds as a string; when it is absent, the
		        // current static value is the default.
		        interval = Long.parseLong(pref.getString("interval",String.valueOf(interval)));
		        LogPrint.d("CheckNewService","interval:"+interval);
			    Intent i = new Intent(this, CheckAlarmReceiver.class);
			    // CheckAlarmReceiver drops broadcasts whose AppID extra is missing or different,
			    // so this extra is required.
			    i.putExtra("AppID", "cn.ralrotra.client577203");
			    am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
			    pii = PendingIntent.getBroadcast(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
				// The first alarm fires at once (the current elapsed time), then once every
				// interval. ELAPSED_REALTIME_WAKEUP alarms also fire while the device sleeps.
				am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,SystemClock.elapsedRealtime(),interval, pii); 
			}
			else
			{
				LogPrint.d("CheckNewService","service:bgnotification false");
			}
	    }

	    @Override
	    public IBinder onBind(Intent intent) {
			LogPrint.d("CheckNewService","service onBind");
	        return mBinder;
	    }
	    @Override

	    public void onDestroy() {
			LogPrint.d("CheckNewService","onDestroy");
	    	// Both fields stay null when background notification was off at creation, and then
	    	// there is nothing to cancel.
	    	if(am != null && pii != null)
	    	{
	    		am.cancel(pii);
	    	}
	        super.onDestroy();
	        
	    }

	    // This is the object that receives interactions from clients.
        private final IBinder mBinder = new LocalBinder();
	
}
