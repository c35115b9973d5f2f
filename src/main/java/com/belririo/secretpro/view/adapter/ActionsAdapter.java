/*
 * Binds a list of ActionsPojo entries to list rows, each showing the action's name and an icon
 * chosen from the action's id. getView reuses recycled rows through a ViewHolder stored as the
 * view's tag, so findViewById runs once per inflated row. The first row is drawn in light grey
 * text and every later row in black.
 */
package com.belririo.secretpro.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belririo.secretpro.R;
import com.belririo.secretpro.myutils.SBLogs;
import com.belririo.secretpro.pojos.ActionsPojo;

import java.util.ArrayList;

public class ActionsAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<ActionsPojo> actions;
	private Context context;
	private static final String tag = "ActionsAdapter";

	public ActionsAdapter(ArrayList<ActionsPojo> actions, Context context) {
		this.actions = actions;
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return actions.size();
	}

	@Override
	public Object getItem(int position) {
		return actions.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Item ids are the positions themselves, so an id follows the slot, not the action, if the
		// list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.raw_item_list_actions,
					null);

			holder = new ViewHolder();
			holder.textActionName = convertView
					.findViewById(R.id.tv_action);
			holder.imageAction = convertView
					.findViewById(R.id.img_action);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Any exception while filling the row is logged, and the row is still returned with
		// whatever it already held.
		try {
			// The colour is set on both branches because a recycled row may still carry the grey
			// of position 0.
			if (position == 0) {
				holder.textActionName.setTextColor(context.getResources()
						.getColor(R.color.settings_light_grey));
			} else {
				holder.textActionName.setTextColor(Color.BLACK);
			}

			holder.textActionName.setText(actions.get(position).getName());

			setActionIcon(holder.imageAction, actions.get(position).getId());

		} catch (Exception e) {
			SBLogs.e(tag, "getView Error : " + e.toString());
		}

		return convertView;
	}

	public class ViewHolder {
		TextView textActionName;
		ImageView imageAction;
	}

	/**
	 * Set Action Icon
	 * 
	 * @param actionIcon
	 * @param actionId
	 */
	private void setActionIcon(ImageView actionIcon, int actionId) {

		switch (actionId) {
		case ActionsPojo.ICON_ANSWER:
			actionIcon.setImageResource(R.drawable.img_answerit_in_dropdown);
			break;
		case ActionsPojo.ICON_MUTE:
			actionIcon.setImageResource(R.drawable.img_mute_it_in_dropdown);
			break;
		case ActionsPojo.ICON_HANG_UP:
			actionIcon.setImageResource(R.drawable.img_hang_up_in_dropdown);
			break;
		default:
			// Unknown ids clear the image so a recycled row does not keep an earlier icon.
			actionIcon.setImageDrawable(null);
			break;
		}
	}

}
