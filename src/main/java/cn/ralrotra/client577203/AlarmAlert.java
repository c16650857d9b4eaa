/*
 * Shows the message in a dialog titled with the app name that back presses and outside taps cannot
 * cancel, so only its close button ends the screen.
 */
package cn.ralrotra.client577203;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Opened from the new-content notification: shows the pushed message (the "NewContent" extra).
 */
public class AlarmAlert extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new AlertDialog.Builder(this)
			.setTitle(R.string.app_name)
			.setMessage(getIntent().getStringExtra("NewContent"))
			.setCancelable(false)
			.setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Finishing closes the activity together with its dialog.
					finish();
				}
			})
			.show();
	}
}
