package cn.ralrotra.client577203.api;

import android.content.Context;

import org.json.JSONObject;

public class User {
	/**
	 * Asks the server to rename the signed-in user (URLParam.LoginStr). The answer holds the
	 * user's new login string when it succeeds. A network failure throws.
	 */
	public static Model.LoginStatusInfo UserNameEdit(Context context, String pwd, String newUsername) throws Exception {
		String url = URLParam.GetURL(context, "UserNameEdit", "LoginStr", URLParam.LoginStr, "Pwd", pwd, "NewName", newUsername);
		JSONObject json = new JSONObject(new String(Func.HttpGet(url), "UTF-8"));
		Model.LoginStatusInfo info = new Model.LoginStatusInfo();
		info.Status = new Model.StatusInfo(json.getJSONObject("Status"));
		info.LoginStr = json.optString("LoginStr");
		return info;
	}
}
