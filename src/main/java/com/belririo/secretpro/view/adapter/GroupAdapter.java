/*
 * Shows one row per GroupPojo with the group name and two icons, a group image and a block image,
 * both picked from the group's block type id. Rows are recycled through a ViewHolder kept in the
 * view's tag, so the views are looked up only when a row is first inflated.
 */
package com.belririo.secretpro.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belririo.secretpro.R;
import com.belririo.secretpro.pojos.Constants;
import com.belririo.secretpro.pojos.GroupPojo;

import java.util.ArrayList;

public class GroupAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<GroupPojo> mGroupPojoList;
	private LayoutInflater mInflater;

	public GroupAdapter(Context mContext,ArrayList<GroupPojo> groupPojoList) {
		this.mContext=mContext;
		this.mGroupPojoList = groupPojoList;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mGroupPojoList.size();
	}

	@Override
	public Object getItem(int position) {
		return mGroupPojoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are list positions, not group ids.
		return position;
	}

	public class ViewHolder {
		TextView textviewName;
		ImageView imageviewBlock;
		ImageView imageviewGroup;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.raw_groups_list_item, null);
			holder = new ViewHolder();
			holder.textviewName=convertView.findViewById(R.id.tv_Group_Name);
			holder.imageviewBlock = convertView.findViewById(R.id.imgBlockImg);
			holder.imageviewGroup= convertView.findViewById(R.id.imgGroupImage);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}


		// Concatenating with "" converts the name to a String, so a null name is displayed as the
		// text "null".
		holder.textviewName.setText(""+mGroupPojoList.get(position).getGroupName());

		// The four checks are independent ifs; a block type id matching none of them leaves both
		// images as the layout or the row's previous use set them.
		int blockTypeId = mGroupPojoList.get(position).getBlockTypeId();
		if(blockTypeId==Constants.ALLOW){
			holder.imageviewGroup.setImageResource(R.drawable.img_group_answer_it);
			holder.imageviewBlock.setImageResource(R.drawable.img_answerit);	
		}if(blockTypeId==Constants.MUTE){
			holder.imageviewGroup.setImageResource(R.drawable.img_group_mute_it);
			holder.imageviewBlock.setImageResource(R.drawable.img_mute_it);	
		}
		if(blockTypeId==Constants.AUTO_REPLY_WITH_MESSAGE){
			holder.imageviewGroup.setImageResource(R.drawable.img_group_autoreply);
			holder.imageviewBlock.setImageResource(R.drawable.img_autoreply_with_message);
		}
		if(blockTypeId==3){
			holder.imageviewGroup.setImageResource(R.drawable.img_group_hang_up);
			holder.imageviewBlock.setImageResource(R.drawable.img_hang_up);
		}
		return convertView;
	}
}
