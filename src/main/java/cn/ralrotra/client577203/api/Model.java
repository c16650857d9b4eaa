package cn.ralrotra.client577203.api;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The data the app exchanges with its server and hands between screens.
 */
public class Model {
	/** The outcome of a server call: whether it succeeded, and the server's word on it. */
	public static class StatusInfo {
		public boolean Status;
		public String ReturnCode;

		public StatusInfo(JSONObject json) {
			Status = json.optBoolean("Status");
			ReturnCode = json.optString("ReturnCode");
		}
	}

	/** The answer to a sign-in or a username change; LoginStr is the user's new login string. */
	public static class LoginStatusInfo {
		public StatusInfo Status;
		public String LoginStr;
	}

	/** The answer to the new-content check: the count of items after the asked id and the newest of them. */
	public static class NewCheck {
		public StatusInfo Status;
		public int NewCount;
		public String NewLastID;
		public String NewContent;
		public int ZhuiType;
		public int ZhuiID;
	}

	/** A pushed message, as the notification hands it to AlarmAlert. */
	public static class Tuisong {
		public int SCID;
		public int SoftID;
		public long NewLastID;
		public String NewContent;
		public int ZhuiType;
		public int ZhuiID;
	}

	/** A menu: its title and one tab per action. */
	public static class MItem implements Serializable {
		public String Title;
		public ArrayList<ActionItem> ActionItems = new ArrayList<ActionItem>();
	}

	/** A column: its name and one tab per action. */
	public static class ZIDInfo implements Serializable {
		public String ZName;
		public ArrayList<ActionItem> ActionItems = new ArrayList<ActionItem>();
	}

	/** One tab: the screen it opens (see ActionHandle), its name, and the URL of a remote icon or "". */
	public static class ActionItem implements Serializable {
		public int ActionID;
		public String ActionName;
		public String IMG = "";
		public boolean DefaultAction;
	}
}
