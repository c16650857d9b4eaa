/*
 * Shows a tab bar of action items across the top and hosts the chosen item's activity inside the
 * Container layout. The items come from the "zidinfo" extra when it is present, otherwise from
 * "mitem", so one of the two must be supplied. SwitchActivity turns an item into an intent through
 * ActionHandle.GetIntent and then either launches it on its own or embeds its window. The adapter
 * highlights the tab whose position equals DefaultIndex, so that field also records the current
 * selection.
 */
package cn.ralrotra.client577203;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralrotra.client577203.api.Func;
import cn.ralrotra.client577203.api.ImageDownloaderTask;
import cn.ralrotra.client577203.api.Model;
import cn.ralrotra.client577203.api.URLParam;

import com.cnzz.mobile.android.sdk.MobileProbe;
import com.nd.analytics.NdAnalytics;

import java.util.ArrayList;

public class ContentActivityGroup extends ActivityGroup {
    public LinearLayout container;
	private GridView gvTopBar;
	private ImageTextAdapter topImgAdapter;
	TextView title;
	Model.ZIDInfo item;
	Model.MItem mitem;

	int CurrentTabIndex = 0;
	int ZID = 0;
	int itemwidth = 60;
	/**
	 * First set to the tab marked DefaultAction, then overwritten by every SwitchActivity call;
	 * the adapter uses it to pick the highlighted tab.
	 */
	int DefaultIndex=0;
	private ImageDownloaderTask imageDownload;
	@Override  
	public void onCreate(Bundle savedInstanceState) {  
	    super.onCreate(savedInstanceState);
		if(getString(R.string.AnalyticsType).equals("2"))
			MobileProbe.onCreate(this);
        MyApplication.mApp.addActivity(this);
		// Restores the session string from the "login" preferences written by
		// ChangeUsernameActivity when the in-memory value is empty.
		if(URLParam.LoginStr.equals(""))
		{
			URLParam.LoginStr = getSharedPreferences("login",
						0).getString("loginstr","");
		}
	    item = (Model.ZIDInfo)getIntent().getSerializableExtra("zidinfo");
	    mitem = (Model.MItem)getIntent().getSerializableExtra("mitem");
	    setContentView(R.layout.contenttab);

	    imageDownload = new ImageDownloaderTask(this);
	    gvTopBar =(GridView)findViewById(R.id.TopBar);	

	    if(item!=null)
	    	gvTopBar.setNumColumns(item.ActionItems.size());
	    else
	    	gvTopBar.setNumColumns(mitem.ActionItems.size());
		gvTopBar.setGravity(Gravity.CENTER);
		if(item!=null)
		{
			itemwidth = getWindowManager().getDefaultDisplay().getWidth()/item.ActionItems.size();
		}
		else
		{
			itemwidth = getWindowManager().getDefaultDisplay().getWidth()/mitem.ActionItems.size();
		}
		
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels-40;

		// The column width that is finally used depends only on the screen width in pixels. Up to
		// 320 gives 60. Up to 480 gives (width-40)/4, so 480 gives 110. Wider screens give 120.
		if(dm.widthPixels<=320)
			itemwidth = 60;
		else if(dm.widthPixels<=480)
			itemwidth = screenWidth/4;
		else
			itemwidth = 120;
		if(itemwidth < 60) itemwidth = 60;
		gvTopBar.setColumnWidth(itemwidth);
		container = (LinearLayout)findViewById(R.id.Container);

	    DefaultIndex = 0;
	    if(item!=null)
	    {
		    // The first item flagged DefaultAction wins; if none is flagged, tab 0 is shown.
		    for (int i = 0; i < item.ActionItems.size(); i++) {
		    	if(item.ActionItems.get(i).DefaultAction)
		    	{
		    		DefaultIndex = i;
		    		break;
		    	}
		    }
	    	topImgAdapter = new ImageTextAdapter(this, item.ActionItems,itemwidth,55,0);
	    }
	    else
	    {
		    for (int i = 0; i < mitem.ActionItems.size(); i++) {
		    	if(mitem.ActionItems.get(i).DefaultAction)
		    	{
		    		DefaultIndex = i;
		    		break;
		    	}
		    }
	    	topImgAdapter = new ImageTextAdapter(this, mitem.ActionItems,itemwidth,55,0);
	    }
	    gvTopBar.setAdapter(topImgAdapter);
	    
	    SwitchActivity(DefaultIndex);
	}
	protected void onResume() {
		super.onResume();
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
	void SwitchActivity(int index)
	{
		DefaultIndex = index;
		Intent intent;
		if(item!=null)
		{
			intent = ActionHandle.GetIntent(this,item.ActionItems.get(index),"");
		}
		else
		{
			intent = ActionHandle.GetIntent(this,mitem.ActionItems.get(index),"");
		}
		
		// An intent whose flags equal exactly 10239 is started as a separate activity and the
		// embedded content is left as it was. Any other intent replaces the container's content.
		if(intent.getFlags()==10239)
		{
			this.startActivity(intent);
		}
		else
		{
			container.removeAllViews();
			// These extras tell the hosted activity that it is embedded and give it the group's
			// title: ZName for a ZIDInfo, Title for an MItem.
			intent.putExtra("innerGroup", true);
			if(item!=null)
				intent.putExtra("innerBasicTitle", item.ZName);
			else
				intent.putExtra("innerBasicTitle", mitem.Title);
		    // Each tab index gets its own id in the local activity manager. The returned window's
		    // decor view is what gets attached to fill the container.
		    Window subActivity = getLocalActivityManager().startActivity("subActivity" + index, intent);
		    container.addView(subActivity.getDecorView(), ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		    // Redraws the tabs so the highlight moves to the new DefaultIndex.
		    topImgAdapter.notifyDataSetChanged();
		}
	    
	}
	class ImageTextAdapter extends BaseAdapter {
		private Context mContext;

		private LayoutInflater mInflater;

		ArrayList<Model.ActionItem> ActionItems;
		
		@Override
		public int getCount() {
			return ActionItems.size();
		}
		
		@Override
		public Object getItem(int position) {
			// getItem and getItemId both return the position rather than the ActionItem.
			return position;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		public ImageTextAdapter(Context c, ArrayList<Model.ActionItem> list, int nw, int h, int style) {
			mContext = c;
			ActionItems = list;
			mInflater = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
			private class Holder {
				ImageView tabicon;
				TextView  tabtext;
			}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view=null;
			Holder holder;
			// A recycled view keeps its Holder in the tag, so the child lookups happen only when a
			// tab view is first inflated.
			if (convertView == null) {
				holder = new Holder();
				view = mInflater.inflate(R.layout.tabitem, null);
				holder.tabicon = (ImageView) view.findViewById(R.id.tabicon);
				holder.tabtext = (TextView) view.findViewById(R.id.tabtext);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (Holder)view.getTag();
			}
			int icon = 0;
			// Looks up a drawable named "toolbar_" plus the item's ActionID. A result of 0 is
			// treated as "no such drawable", and toolbar_0 is used instead.
			if(item!=null)
				icon = Func.getDrawableID(mContext,"toolbar_"+item.ActionItems.get(position).ActionID);
			else
				icon = Func.getDrawableID(mContext,"toolbar_"+mitem.ActionItems.get(position).ActionID);
			if(icon == 0)
				icon = R.drawable.toolbar_0;
			holder.tabicon.setImageResource(icon);
			// A non-empty IMG additionally has the image downloader load into the same icon view.
			if(!ActionItems.get(position).IMG.equals(""))
			{
	        	imageDownload.download(mContext,ActionItems.get(position).IMG,holder.tabicon,R.drawable.icon,0,0,null,0);
			}
			holder.tabtext.setText(ActionItems.get(position).ActionName);
			// The background is set on every bind because a recycled view may still carry the
			// colour of another tab.
			if(DefaultIndex == position)
				view.setBackgroundColor(view.getResources().getColor(R.color.navitempressColor));
			else
				view.setBackgroundColor(view.getResources().getColor(R.color.navitemunpressColor));
			view.setClickable(true);
			// Clicking a tab switches the hosted activity to that position.
			view.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v) {
					SwitchActivity(position);
				}
	        });
			return view;  
		}
	}
}
