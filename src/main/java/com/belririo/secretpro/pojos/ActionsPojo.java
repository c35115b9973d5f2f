package com.belririo.secretpro.pojos;

import android.content.Context;

import com.belririo.secretpro.R;

import java.util.ArrayList;

/**
 * One entry of the call action dropdown. The position of an entry in getActions is the block type
 * stored for a contact or group (Constants.ALLOW, MUTE, AUTO_REPLY_WITH_MESSAGE, then hang up as
 * 3), so the order must not change. The id only picks the icon ActionsAdapter draws: 1 answer,
 * 2 mute, 3 hang up; auto-reply has no dropdown icon (4 matches none).
 */
public class ActionsPojo {

	public static final int ICON_ANSWER = 1;
	public static final int ICON_MUTE = 2;
	public static final int ICON_HANG_UP = 3;
	public static final int ICON_AUTO_REPLY = 4;

	private int id;
	private String name;

	public ActionsPojo(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * Answer, mute, auto-reply with a message, hang up: list positions 0 to 3 equal the block
	 * type ids.
	 */
	public static ArrayList<ActionsPojo> getActions(Context context) {
		ArrayList<ActionsPojo> actions = new ArrayList<ActionsPojo>();
		actions.add(new ActionsPojo(ICON_ANSWER, context.getString(R.string.action_answer)));
		actions.add(new ActionsPojo(ICON_MUTE, context.getString(R.string.action_mute)));
		actions.add(new ActionsPojo(ICON_AUTO_REPLY, context.getString(R.string.action_auto_reply)));
		actions.add(new ActionsPojo(ICON_HANG_UP, context.getString(R.string.action_hang_up)));
		return actions;
	}
}
