/*
 * Starts the check service, builds a menu titled with the app name from two parallel resource
 * arrays, hands it to the tab screen as the "mitem" extra and finishes, so the launcher does not
 * stay in the back stack.
 */
package cn.ralrotra.client577203;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.ralrotra.client577203.api.Model;

/**
 * The launcher: starts the background check and opens the tab screen with the app's menu.
 */
public class MainActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startService(new Intent(this, CheckNewService.class));
		Model.MItem mitem = new Model.MItem();
		mitem.Title = getString(R.string.app_name);
		int[] ids = getResources().getIntArray(R.array.MenuActionIDs);
		String[] names = getResources().getStringArray(R.array.MenuActionNames);
		// Entries pair up by index, so names needs at least as many entries as ids or the loop
		// throws.
		for (int i = 0; i < ids.length; i++) {
			Model.ActionItem action = new Model.ActionItem();
			action.ActionID = ids[i];
			action.ActionName = names[i];
			mitem.ActionItems.add(action);
		}
		Intent intent = new Intent(this, ContentActivityGroup.class);
		intent.putExtra("mitem", mitem);
		startActivity(intent);
		finish();
	}
}
