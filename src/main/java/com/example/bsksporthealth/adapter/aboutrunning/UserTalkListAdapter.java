/*
 * Shows a conversation as a ListView of ContentListBean messages, drawing each one as either the
 * current user's bubble or the other party's bubble inside one shared row layout. The side is
 * chosen by comparing the message id with the logged-in id from UserSharedData, and the container
 * for the unused side is hidden. Rows also carry a send-failure marker driven by the message flag,
 * and a timestamp on every fifth row. Views are cached in a ViewHolder in the row tag, so getView
 * resets visibility on each bind.
 */
package com.example.bsksporthealth.adapter.aboutrunning;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.bsksporthealth.R;
import com.example.bsksporthealth.bean.aboutrunning.ContentListBean;
import com.example.bsksporthealth.common.UserSharedData;
import com.jky.struct2.bitmap.FinalBitmap;
import com.jky.struct2.bitmap.FinalBitmapManager;

import java.util.List;

public class UserTalkListAdapter extends BaseAdapter{
	private LayoutInflater mInflater;
	private String headPortrait;
	private List<ContentListBean> list;
	private FinalBitmap finalBmp;
	/**
	 * Source of the logged-in user id, which decides which side each message is drawn on.
	 */
	private UserSharedData User;

	public UserTalkListAdapter(Context context,List<ContentListBean> list){
		this.list=list;
		this.mInflater = LayoutInflater.from(context);
		User=new UserSharedData(context);
		finalBmp= FinalBitmapManager.getFinalBitmapManager(context).getFinalBitmap("img_small");
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the message bean.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a new row is inflated and has its views looked up; a recycled row reuses the holder
		// from its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_ask_doctor_list_layout, null);
			holder.tvTime=(TextView)convertView.findViewById(R.id.adapter_ask_doctor_list_tv_time);
			holder.ivDocHead=(ImageView)convertView.findViewById(R.id.adapter_ask_doctor_list_iv_doctor_head);
			holder.ivUserHead=(ImageView)convertView.findViewById(R.id.adapter_ask_doctor_list_iv_user_head);
			holder.tvUserName=(TextView)convertView.findViewById(R.id.adapter_ask_doctor_tv_user_name);
			holder.tvUserTalk=(TextView)convertView.findViewById(R.id.adapter_ask_doctor_tv_user_talk);
			holder.tvDocName=(TextView)convertView.findViewById(R.id.adapter_ask_doctor_tv_doctor_name);
			holder.tvDocTalk=(TextView)convertView.findViewById(R.id.adapter_ask_doctor_tv_doctor_talk);
			holder.rlUserTalk=(RelativeLayout)convertView.findViewById(R.id.adapter_ask_doctor_list_rl_user_item);
			holder.rlDocTalk=(RelativeLayout)convertView.findViewById(R.id.adapter_ask_doctor_list_rl_doctor_item);
			holder.ivSendFail=(ImageView)convertView.findViewById(R.id.adapter_ask_doctor_list_iv_send_fail);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// A false flag marks a failed send and shows the marker. INVISIBLE is used otherwise so
		// the marker keeps its space in the layout.
		if(!list.get(position).isFlag()){
			holder.ivSendFail.setVisibility(View.VISIBLE);
		}else{
			holder.ivSendFail.setVisibility(View.INVISIBLE);
		}
		// A timestamp header appears on positions 0, 5, 10 and so on. Only the first 16 characters
		// of createTime are shown, so a "yyyy-MM-dd HH:mm:ss" value loses its seconds; a string
		// shorter than 16 characters throws StringIndexOutOfBoundsException.
		if(position%5==0){
			holder.tvTime.setVisibility(View.VISIBLE);
			holder.tvTime.setText(list.get(position).getCreateTime().substring(0, 16));
		}else{
			holder.tvTime.setVisibility(View.GONE);
		}
		// A message whose id equals the logged-in id is the user's own and goes in the user
		// bubble; every other message goes in the other party's bubble.
		if(User.GetUserID()==list.get(position).getId()){//用户的
			if(TextUtils.isEmpty(list.get(position).getNickName())){
				holder.tvUserName.setText(list.get(position).getName());
			}else{
				holder.tvUserName.setText(list.get(position).getNickName());
			}
			// If the head portrait is empty, gender 0 or 1 gets the matching local drawable;
			// otherwise the remote image is loaded with no fallback drawable. Gender values other
			// than 0 and 1 leave the image view as it was.
			if(list.get(position).getGender()==0){
				if(TextUtils.isEmpty(list.get(position).getHeadPortrait())){
					holder.ivUserHead.setImageResource(R.drawable.ic_about_running_male_head);
				}else{
					finalBmp.display(holder.ivUserHead, list.get(position).getHeadPortrait());
				}
			}else if(list.get(position).getGender()==1){
				if(TextUtils.isEmpty(list.get(position).getHeadPortrait())){
					holder.ivUserHead.setImageResource(R.drawable.ic_about_running_female_head);
				}else{
					finalBmp.display(holder.ivUserHead, list.get(position).getHeadPortrait());
				}
			}
			holder.tvUserTalk.setText(list.get(position).getMsg());
			// Both containers have their visibility set on every bind, because a recycled row may
			// have shown the other side last time.
			holder.rlDocTalk.setVisibility(View.GONE);
			holder.rlUserTalk.setVisibility(View.VISIBLE);
		}else{//对方的
			holder.tvDocTalk.setText(list.get(position).getMsg());
			holder.rlDocTalk.setVisibility(View.VISIBLE);
			holder.rlUserTalk.setVisibility(View.GONE);
			if(TextUtils.isEmpty(list.get(position).getNickName())){
				holder.tvDocName.setText(list.get(position).getName());
			}else{
				holder.tvDocName.setText(list.get(position).getNickName());
			}
			// The other party's avatar follows the same rule: a local drawable for gender 0 or 1
			// when the portrait is empty, otherwise the remote image.
			if(list.get(position).getGender()==0){
				if(TextUtils.isEmpty(list.get(position).getHeadPortrait())){
					holder.ivDocHead.setImageResource(R.drawable.ic_about_running_male_head);
				}else{
					finalBmp.display(holder.ivDocHead, list.get(position).getHeadPortrait());
				}
			}else if(list.get(position).getGender()==1){
				if(TextUtils.isEmpty(list.get(position).getHeadPortrait())){
					holder.ivDocHead.setImageResource(R.drawable.ic_about_running_female_head);
				}else{
					finalBmp.display(holder.ivDocHead, list.get(position).getHeadPortrait());
				}
			}
		}
		return convertView;
	}

	static class ViewHolder {
		TextView tvTime;
		ImageView ivDocHead;
		ImageView ivUserHead;
		TextView tvUserName;
		TextView tvUserTalk;
		TextView tvDocName;
		TextView tvDocTalk;
		RelativeLayout rlUserTalk;
		RelativeLayout rlDocTalk;
		ImageView ivSendFail;//发送失败
	}

}
