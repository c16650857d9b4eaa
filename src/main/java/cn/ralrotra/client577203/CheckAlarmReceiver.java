/*
 * Handles the repeating broadcast scheduled by CheckNewService. It goes on only when background
 * notification is enabled, the broadcast carries this package's AppID, the network is usable and
 * the current hour lies inside the configured window. It then starts a thread that asks
 * Content.NewCheck for content newer than the stored lastID. A usable new lastID is saved back to
 * preferences, and a nonzero count raises one auto-cancelling notification that opens AlarmAlert
 * with the push details as extras. The context from onReceive is kept in a field because
 * CheckIsNetworkConnect reads it, so that method only works after onReceive has set it.
 */
package cn.ralrotra.client577203;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import cn.ralrotra.client577203.api.Content;
import cn.ralrotra.client577203.api.LogPrint;
import cn.ralrotra.client577203.api.Model;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CheckAlarmReceiver extends BroadcastReceiver {
	Context _context;
    NotificationManager mNotificationManager;
    /**
     * A fixed id means each new notification replaces the previous one instead of adding another.
     */
    static final int NOTIFY_ID = 1;
    /**
     * Static, so it keeps adding up new counts across broadcasts for as long as the process lives;
     * this class never reads or resets it.
     */
    public static int ShowCount = 0;
	@Override
	public void onReceive(Context context, Intent intent) {
		
		    _context = context;
			LogPrint.d("CheckNewService","CheckAlarmReceiver:onReceive");
		    mNotificationManager =
	         (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		    SharedPreferences pref = context.getSharedPreferences("cn.ralrotra.client577203_preferences", 0);
		    // The user's "bgnotification" setting takes priority; the BackgroundNotification
		    // resource equal to "1" only supplies the default.
		    boolean backgroundnotification = pref.getBoolean("bgnotification", context.getString(R.string.BackgroundNotification).equals("1")?true:false);
		    
			if(backgroundnotification)
			{

				try
				{
		        	// A broadcast without extras throws here and is dropped by the catch, just
		        	// like a missing or foreign AppID. Only alarms set up with this package's
		        	// AppID get through.
		        	String AppID= intent.getExtras().getString("AppID");
		        	if(AppID==null)
		        	{
		        		LogPrint.d("CheckNewService","CheckAlarmReceiver:Extras:AppID:null");
		        		return;
		        	}
				    else if(AppID!=null&&!AppID.equals("cn.ralrotra.client577203"))
					{
		        		LogPrint.d("CheckNewService","CheckAlarmReceiver:Extras:AppID:"+AppID);
		        		return;
					}
				}
				catch(Exception ez)
				{
					return;
				}
			
			    // The hours are stored as strings; the defaults give a window from 7 to 20.
			    int starttime = Integer.parseInt(pref.getString("starttime", "7"));
			    int endtime = Integer.parseInt(pref.getString("endtime", "20"));
			    LogPrint.d("CheckNewService","starttime:"+starttime+",endtime"+endtime);
				SimpleDateFormat hourFormat = new SimpleDateFormat("HH");
				Date date = new Date();

			    // "HH" gives the hour from 0 to 23 in the default time zone. Both ends of the
			    // window are inclusive: with 7 and 20, 20:45 gives Hour 20 and passes, while 21:05
			    // gives 21 and is skipped.
			    int Hour = Integer.parseInt(hourFormat.format(date));

				if(!this.CheckIsNetworkConnect())
				{
					LogPrint.d("CheckNewService","Network not connect");
					return;
				}
				else if(Hour<starttime||Hour>endtime)
				{
					LogPrint.d("CheckNewService","Time error");
					return;
				}

			    Thread checkThread = new Thread(){
			    public void run(){
			    	try
			    	{
					    LogPrint.d("CheckNewService","Checking new content...");
					    SharedPreferences pref = context.getSharedPreferences("cn.ralrotra.client577203_preferences", 0);
					    boolean vibrate = pref.getBoolean("vibrate", false);
					    // "0" is the value used when no lastID has been saved yet.
					    String LastID = pref.getString("lastID", "0");
					    Model.NewCheck info = Content.NewCheck(context, LastID);
					    Model.Tuisong tuisong = new Model.Tuisong();
					    tuisong.NewContent = info.NewContent;
					    // This is parsed before the status check. A non-numeric NewLastID such as
					    // "" throws here, the catch only logs it, and no notification follows.
					    tuisong.NewLastID = Long.parseLong(info.NewLastID);
					    tuisong.ZhuiType = info.ZhuiType;
					    tuisong.ZhuiID = info.ZhuiID;
					    LogPrint.d("CheckNewService","OK,LastID:"+info.NewLastID+",newCount:"+info.NewCount);
						if(info.Status.Status)
						{
						    // Only a real id moves the stored lastID forward. A reply of "0" or ""
						    // leaves the previous value for the next check.
						    if(!info.NewLastID.equals("0")&&!info.NewLastID.equals(""))
						    {
						    	LastID = info.NewLastID;
							    Editor e = pref.edit();
							    e.putString("lastID", LastID);
							    e.commit();
						    }
						    int newCount = info.NewCount;
						    LogPrint.d("CheckNewService","OK,LastID:"+LastID+",newCount:"+newCount);
							if(newCount!=0)
							{
								ShowCount+=newCount;
								CharSequence ticker=context.getString(R.string.app_name);
								long timeStamp=System.currentTimeMillis(); 
								CharSequence title=context.getString(R.string.new_)+context.getString(R.string.app_name)+context.getString(R.string.message);
								CharSequence content=info.NewContent;
								Intent i=new Intent(context, AlarmAlert.class);
								Bundle bundle = new Bundle(); 
					   			bundle.putInt("SCID",tuisong.SCID);
					   			bundle.putInt("SoftID", tuisong.SoftID);
								bundle.putLong("NewLastID",tuisong.NewLastID);
								bundle.putString("NewContent",tuisong.NewContent);
								bundle.putInt("ZhuiType",tuisong.ZhuiType);
								bundle.putInt("ZhuiID",tuisong.ZhuiID);
								i.putExtras(bundle);
								// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending
								// intent and replaces its extras, which matches the single
								// notification id.
								PendingIntent contentIntent=PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT); 
								Notification notification=new Notification(R.drawable.icon32x32,ticker,timeStamp); 
								// Sound is always on; vibration is added only when the "vibrate"
								// preference is set.
								notification.defaults|=Notification.DEFAULT_SOUND;
								if(vibrate)
									notification.defaults|=Notification.DEFAULT_VIBRATE; 
								notification.flags|=Notification.FLAG_AUTO_CANCEL;
	
								notification.setLatestEventInfo(context, title, content, contentIntent);
								LogPrint.d("CheckNewService","Ready notify:"+newCount);
							    CheckAlarmReceiver.this.mNotificationManager.notify(NOTIFY_ID, notification);
							}
						}
			    	}
			    	catch(Exception err)
			    	{
			    		LogPrint.d("CheckNewService","error2:"+err.getMessage());
			    	}
			    }
			    };
			    checkThread.start();
				

				
			}
	}
	
	/*
	检测网络连接状态。
	前提：增加权限 android.permission.ACCESS_NETWORK_STATE
	*/
    public boolean CheckIsNetworkConnect(){  
        //得到网络连接信息  
        ConnectivityManager manager = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
        TelephonyManager tm = (TelephonyManager)_context.getSystemService(Context.TELEPHONY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();   
        boolean bac = manager.getBackgroundDataSetting(); 
        boolean isnetgood=false;
	    // The network counts as usable only when background data is allowed and an active network
	    // exists. Wi-Fi then only has to be connected. Mobile also needs a known subtype and no
	    // roaming. Any other network type yields false.
	    if(networkInfo == null ||!bac) 
	    {    
	    	isnetgood = false;
	    }     
	    else
	    {
            int nType = networkInfo.getType();
            int nsubType = networkInfo.getSubtype();
            if(nType == ConnectivityManager.TYPE_WIFI)
            {
            	isnetgood = networkInfo.isConnected();
            }
            else if(nType == ConnectivityManager.TYPE_MOBILE && nsubType > TelephonyManager.NETWORK_TYPE_UNKNOWN && !tm.isNetworkRoaming())
            {
    			isnetgood = networkInfo.isConnected();
            }
	    }
	    return isnetgood;
    }  
}
