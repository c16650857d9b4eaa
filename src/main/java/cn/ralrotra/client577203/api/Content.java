package cn.ralrotra.client577203.api;

import android.content.Context;

import org.json.JSONObject;

public class Content {
	/** Asks the server for the content after LastID: the count and the newest item. A network failure throws. */
	public static Model.NewCheck NewCheck(Context context, String LastID) throws Exception {
		JSONObject json = new JSONObject(new String(Func.HttpGet(URLParam.GetURL(context, "NewCheck", "LastID", LastID)), "UTF-8"));
		Model.NewCheck info = new Model.NewCheck();
		info.Status = new Model.StatusInfo(json.getJSONObject("Status"));
		info.NewCount = json.optInt("NewCount");
		info.NewLastID = json.optString("NewLastID");
		info.NewContent = json.optString("NewContent");
		info.ZhuiType = json.optInt("ZhuiType");
		info.ZhuiID = json.optInt("ZhuiID");
		return info;
	}
}
