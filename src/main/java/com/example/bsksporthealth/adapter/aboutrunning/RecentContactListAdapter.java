/*
 * Binds recent-contact AboutRunningListBean rows to a ListView with the same row layout used for
 * nearby runners: avatar, gender icon, name, location, distance and two icons. Rows are recycled
 * through a ViewHolder held in the view tag, and getView rewrites every shown field on each call.
 * Icon taps are forwarded to the listener given through setListViewPassValuetoActivityListener,
 * carrying action 0 or 1, the position and the "动友圈" label, so that listener has to be set before
 * any tap.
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
import com.example.bsksporthealth.bean.aboutrunning.AboutRunningListBean;
import com.example.bsksporthealth.utils.ListViewPassValuetoActivityListener;
import com.jky.struct2.bitmap.FinalBitmap;
import com.jky.struct2.bitmap.FinalBitmapManager;

import java.util.List;

/**
 * 	最近联系人UI界面的ListView的适配器类
 * */
public class RecentContactListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<AboutRunningListBean> list;
	private FinalBitmap finalBmp;
	/**
	 * Receives both icon taps and is null until the setter below runs.
	 */
	private ListViewPassValuetoActivityListener activityListener;
	
	public void setListViewPassValuetoActivityListener(ListViewPassValuetoActivityListener passValue){
		this.activityListener=passValue;
	}
	public RecentContactListAdapter(Context context,List<AboutRunningListBean> recentList) {
		list=recentList;
		mInflater = LayoutInflater.from(context);
		finalBmp= FinalBitmapManager.getFinalBitmapManager(context).getFinalBitmap("img_small");
	}

	@Override
	public int getCount() {
		return list.size();
	}
	
	@Override
	public Object getItem(int position) {
		// Hands back the position itself rather than the bean; the data stays in the caller's
		// list.
		return position;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a new row is inflated and scanned for child views; a reused row fetches the cached
		// holder from its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_about_running_list_layout, null);
			holder.llOwn=(LinearLayout)convertView.findViewById(R.id.adapter_about_running_list_ll_own);
			holder.ivHead=(ImageView)convertView.findViewById(R.id.adapter_about_running_list_iv_user_head);
			holder.ivSex=(ImageView)convertView.findViewById(R.id.adapter_about_running_list_iv_sex);
			holder.ivHisDong=(ImageView)convertView.findViewById(R.id.adapter_about_running_list_iv_his_dong);
			holder.ivAboutHim=(ImageView)convertView.findViewById(R.id.adapter_about_running_list_iv_about_him);
			holder.tvName=(TextView)convertView.findViewById(R.id.adapter_about_running_list_tv_name);
			holder.tvAddress=(TextView)convertView.findViewById(R.id.adapter_about_running_list_tv_address);
			holder.tvDistance=(TextView)convertView.findViewById(R.id.adapter_about_running_list_tv_distance);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A gender of 0 picks the male icon and head, and anything else picks the female pair.
		// Setting the placeholder before display stops a reused row from flashing the previous
		// contact's photo, and it is also the image used when loading fails.
		if(list.get(position).getGender()==0){//男
			holder.ivSex.setImageResource(R.drawable.ic_about_running_male_icon);
			holder.ivHead.setImageResource(R.drawable.ic_about_running_male_head);
			finalBmp.display(holder.ivHead,list.get(position).getHeadPortrait(),R.drawable.ic_about_running_male_head);
		}else{
			holder.ivSex.setImageResource(R.drawable.ic_about_running_female_icon);
			holder.ivHead.setImageResource(R.drawable.ic_about_running_female_head);
			finalBmp.display(holder.ivHead,list.get(position).getHeadPortrait(),R.drawable.ic_about_running_female_head);
		}
		// With no nickname, the plain name is shown directly.
		if(TextUtils.isEmpty(list.get(position).getNickName())){
			holder.tvName.setText(list.get(position).getName());
		}else{
			holder.tvName.setText(list.get(position).getNickName());
		}
		holder.tvAddress.setText(list.get(position).getLocation());
		// The distance label is the raw value plus "km以内", so 5 reads "5km以内".
		holder.tvDistance.setText(list.get(position).getDistance()+"km以内");
		holder.ivAboutHim.setBackgroundResource(R.drawable.ic_about_running_him_icon);
		// The listeners are rebuilt on each bind so they report this row's current position.
		// Action 0 is sent for the his-dong icon and 1 for the follow icon.
		holder.ivHisDong.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				 activityListener.doPassActionListener(null, 0, position,"动友圈");
			}
		});	
		holder.ivAboutHim.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				 activityListener.doPassActionListener(null, 1, position,"动友圈");
			}
		});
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
	}
}
