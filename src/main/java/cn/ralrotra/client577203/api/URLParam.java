package cn.ralrotra.client577203.api;

import android.content.Context;

import cn.ralrotra.client577203.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class URLParam {
	/** The signed-in user's login string, empty when nobody is signed in. */
	public static String LoginStr = "";

	/**
	 * The URL of a server call: the ServerURL setting, the call's name, then the names and values
	 * given in pairs, encoded.
	 */
	public static String GetURL(Context context, String action, String... nameValues) throws UnsupportedEncodingException {
		StringBuilder url = new StringBuilder(context.getString(R.string.ServerURL)).append(action);
		for (int i = 0; i < nameValues.length; i += 2)
			url.append(i == 0 ? '?' : '&').append(nameValues[i]).append('=').append(URLEncoder.encode(nameValues[i + 1], "UTF-8"));
		return url.toString();
	}
}
