package cn.ralrotra.client577203;

import android.content.Context;
import android.content.Intent;

import cn.ralrotra.client577203.api.Model;

public class ActionHandle {
	/** The ActionID of the change-username screen (the menu in arrays names it by this number). */
	public static final int ACTION_CHANGEUSERNAME = 1;

	/**
	 * The intent of the app's screen for the item's ActionID, null when the app has none. The
	 * screens open inside the tab, so no flags are set.
	 */
	public static Intent GetIntent(Context context, Model.ActionItem item, String param) {
		switch (item.ActionID) {
		case ACTION_CHANGEUSERNAME:
			return new Intent(context, ChangeUsernameActivity.class);
		}
		return null;
	}
}
