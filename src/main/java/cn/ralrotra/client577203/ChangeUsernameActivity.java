/*
 * Lets the user change their username by entering their password and the new name. The confirm
 * button runs User.UserNameEdit on a worker thread and posts the returned code back to the UI
 * thread as a toast. On success it stores the new login string in URLParam.LoginStr and in the
 * "login" preferences, then closes. The AnalyticsType string resource decides which analytics SDK,
 * if any, receives the lifecycle calls.
 */
package cn.ralrotra.client577203;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.ralrotra.client577203.api.Model;
import cn.ralrotra.client577203.api.URLParam;
import cn.ralrotra.client577203.api.User;

import com.cnzz.mobile.android.sdk.MobileProbe;
import com.nd.analytics.NdAnalytics;

public class ChangeUsernameActivity extends Activity {
	/**
	 * Created with the activity on the main thread, so runnables posted to it run on the UI
	 * thread, where toasts have to be shown.
	 */
	private Handler handler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getString(R.string.AnalyticsType).equals("2"))
			MobileProbe.onCreate(this);
        MyApplication.mApp.addActivity(this);
		setContentView(R.layout.cname);
		final EditText cpwd = (EditText)findViewById(R.id.cpwd);
		final EditText newname = (EditText)findViewById(R.id.newname);
		Button btn_usernameconfirm = (Button)findViewById(R.id.mnameconfirm);
		
     	btn_usernameconfirm.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				new Thread(new Runnable()
				{
					@Override
					public void run() {
						try{
							String pwd = cpwd.getText().toString();
							String newUsername = newname.getText().toString();
					    	// Network request; it runs on the thread started by the click so the
					    	// main thread is not blocked.
					    	Model.LoginStatusInfo status = User.UserNameEdit(ChangeUsernameActivity.this,pwd,newUsername);
					    	final String RC = status.Status.ReturnCode;
						    handler.post(new Runnable() {
								public void run() {
									Toast.makeText(ChangeUsernameActivity.this, RC,Toast.LENGTH_LONG).show();
								}
							});
							if(status.Status.Status)
							{
								// The global and the stored login string are both replaced. Later
								// requests use the new session, and ContentActivityGroup reloads
								// "loginstr" from these preferences when the global is empty.
								URLParam.LoginStr = status.LoginStr;
								Editor e = ChangeUsernameActivity.this.getSharedPreferences("login",
										0).edit();
								e.putString("loginstr", status.LoginStr);
								e.putString("username", newUsername);
								e.commit();
					    	    finish();

							}
			    	    }
						catch(final Exception ex)
						{
							// Any failure is shown to the user as a toast carrying the exception
							// message.
							handler.post(new Runnable() {
								public void run() {
									Toast.makeText(ChangeUsernameActivity.this, ex.getMessage(),Toast.LENGTH_LONG).show();
								}
							});
						}
					}
				}).start();
			}
			
    	});
	}
	protected void onResume() {
		super.onResume();
		// A value of "1" starts and stops NdAnalytics sessions and "2" forwards to MobileProbe;
		// any other value sends no analytics calls.
		if(getString(R.string.AnalyticsType).equals("1"))
			NdAnalytics.onStartSession(this);
		else if(getString(R.string.AnalyticsType).equals("2"))
			MobileProbe.onResume(this);
	}
	protected void onPause() {
		super.onPause();
		if(getString(R.string.AnalyticsType).equals("1"))
			NdAnalytics.onStopSession(this);
		else if(getString(R.string.AnalyticsType).equals("2"))
			MobileProbe.onPause(this);
	}
}
