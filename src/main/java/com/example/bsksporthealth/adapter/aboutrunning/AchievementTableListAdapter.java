/*
 * Feeds an achievement ranking ListView. Each row shows one AchieveListBean with its avatar,
 * gender icon, name, location, distance, a rank badge and a total-distance summary. getView reuses
 * rows through the ViewHolder stored in the view tag, so it sets every bound field again on each
 * call. The two icon taps go to the listener passed to setListViewPassValuetoActivityListener,
 * with action 0 or 1, the row position and the "成就榜" label; that listener has to be set before a
 * row is tapped. The rank comes from list position, so the list must already be in rank order.
 */
package com.example.bsksporthealth.adapter.aboutrunning;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.bsksporthealth.R;
import com.example.bsksporthealth.bean.aboutrunning.AchieveListBean;
import com.example.bsksporthealth.common.UserSharedData;
import com.example.bsksporthealth.utils.ListViewPassValuetoActivityListener;
import com.jky.struct2.bitmap.FinalBitmap;
import com.jky.struct2.bitmap.FinalBitmapManager;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 	成就榜UI界面的ListView的适配器类
 * */
public class AchievementTableListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<AchieveListBean> list;
	private FinalBitmap finalBmp;
	/**
	 * Supplies the logged-in user's id, which is compared with each row's cid to hide the follow
	 * icon on the user's own row.
	 */
	private UserSharedData User;
	private ListViewPassValuetoActivityListener activityListener;
	
	/**
	 * Receives the row icon taps; until this is called, the click handlers in getView dereference
	 * a null field.
	 */
	public void setListViewPassValuetoActivityListener(ListViewPassValuetoActivityListener passValue){
		this.activityListener=passValue;
	}
	public AchievementTableListAdapter(Context context,List<AchieveListBean> recentList) {
		list=recentList;
		mInflater = LayoutInflater.from(context);
		finalBmp= FinalBitmapManager.getFinalBitmapManager(context).getFinalBitmap("img_small");
		User=new UserSharedData(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}
	
	@Override
	public Object getItem(int position) {
		// Returns the position as an Integer, not the bean, so callers that need the data index
		// into their own list.
		return position;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a fresh row is inflated and has its child views looked up, once. A recycled row
		// gets its holder back from the tag, which is why every view below is set on every call.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_about_running_achieve_list_layout, null);
			holder.llOwn=(LinearLayout)convertView.findViewById(R.id.adapter_about_running_list_ll_own);
			holder.ivHead=(ImageView)convertView.findViewById(R.id.adapter_about_running_list_iv_user_head);
			holder.ivSex=(ImageView)convertView.findViewById(R.id.adapter_about_running_list_iv_sex);
			holder.ivHisDong=(ImageView)convertView.findViewById(R.id.adapter_about_running_list_iv_his_dong);
			holder.ivAboutHim=(ImageView)convertView.findViewById(R.id.adapter_about_running_list_iv_about_him);
			holder.tvName=(TextView)convertView.findViewById(R.id.adapter_about_running_list_tv_name);
			holder.tvAddress=(TextView)convertView.findViewById(R.id.adapter_about_running_list_tv_address);
			holder.tvDistance=(TextView)convertView.findViewById(R.id.adapter_about_running_list_tv_distance);
			holder.tvAchieve=(TextView)convertView.findViewById(R.id.adapter_about_running_list_tv_achieve);
			holder.tvAchieveNum=(TextView)convertView.findViewById(R.id.adapter_about_running_list_tv_achieve_num);
			holder.tvAchievePrompt=(TextView)convertView.findViewById(R.id.adapter_about_running_list_tv_achieve_prompt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Gender 0 selects the male drawables and any other value selects the female ones. The
		// placeholder is set first so a recycled row does not keep the previous user's photo while
		// the remote head portrait loads, and the same drawable is passed to display as the
		// fallback.
		if(list.get(position).getGender()==0){//男
			holder.ivSex.setImageResource(R.drawable.ic_about_running_male_icon);
			holder.ivHead.setImageResource(R.drawable.ic_about_running_male_head);
			finalBmp.display(holder.ivHead,list.get(position).getHeadPortrait(),R.drawable.ic_about_running_male_head);
		}else{
			holder.ivSex.setImageResource(R.drawable.ic_about_running_female_icon);
			holder.ivHead.setImageResource(R.drawable.ic_about_running_female_head);
			finalBmp.display(holder.ivHead,list.get(position).getHeadPortrait(),R.drawable.ic_about_running_female_head);
		}
		// The name falls back from nickname to name. A name that is empty or the literal text
		// "null" gives an empty label, which also clears text left on a recycled row.
		if(TextUtils.isEmpty(list.get(position).getNickName())){
			if(!TextUtils.isEmpty(list.get(position).getName()) && !"null".equals(list.get(position).getName())){
				holder.tvName.setText(list.get(position).getName());
			}else{
				holder.tvName.setText("");
			}
		}else{
			holder.tvName.setText(list.get(position).getNickName());
		}
		holder.tvAddress.setText(list.get(position).getLocation());
		holder.tvDistance.setText(list.get(position).getDistance()+"km以内");
		// INVISIBLE rather than GONE keeps the row's layout width unchanged when the row is the
		// current user's own.
		if(list.get(position).getCid()==User.GetUserID()){
			holder.ivAboutHim.setVisibility(View.INVISIBLE);
		}else{
			holder.ivAboutHim.setVisibility(View.VISIBLE);
			holder.ivAboutHim.setBackgroundResource(R.drawable.ic_about_running_him_icon);
		}
		// Each bind installs a new listener that captures the final position, so a recycled row
		// reports its current position. Action 0 is the his-dong icon and 1 is the follow icon.
		holder.ivHisDong.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				 activityListener.doPassActionListener(null, 0, position,"成就榜");
			}
		});	
		holder.ivAboutHim.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				 activityListener.doPassActionListener(null, 1, position,"成就榜");
			}
		});
		// Positions 0 to 2 get their own badge backgrounds and hide the number. From position 3
		// on, a generic badge shows position+1, so position 3 shows "4".
		if(position==0){
			holder.tvAchieve.setBackgroundResource(R.drawable.ic_about_running_achieve_icon_1);
			holder.tvAchieveNum.setVisibility(View.GONE);
		}else if(position==1){
			holder.tvAchieve.setBackgroundResource(R.drawable.ic_about_running_achieve_icon_2);
			holder.tvAchieveNum.setVisibility(View.GONE);
		}else if(position==2){
			holder.tvAchieve.setBackgroundResource(R.drawable.ic_about_running_achieve_icon_3);
			holder.tvAchieveNum.setVisibility(View.GONE);
		}else{
			holder.tvAchieve.setBackgroundResource(R.drawable.ic_about_running_achieve_icon);
			holder.tvAchieveNum.setText(position+1+"");
			holder.tvAchieveNum.setVisibility(View.VISIBLE);
		}
		// The total distance is divided by 1000 and formatted to one decimal. For example, 12345
		// gives 12.345 and then "12.3", which the summary reads as km, followed by the day count.
		DecimalFormat def=new  DecimalFormat("0.0"); 
		String distance= def.format(list.get(position).getDistanceTotal().doubleValue()/1000.0);
		holder.tvAchievePrompt.setText("累计运动距离"+distance+"km，用时"+list.get(position).getDays()+"天");
		return convertView;
	}
	static class ViewHolder {
		LinearLayout llOwn;//本人
		ImageView ivHead;
		ImageView ivSex;
		ImageView ivHisDong;//他的动圈
		ImageView ivAboutHim;//关注他
		TextView tvName;
		TextView tvAddress;
		TextView tvDistance;
		TextView tvAchieve;
		TextView tvAchieveNum;
		TextView tvAchievePrompt;
	}
}
