/*
 * Turns each chat Message into a row, choosing a left or right bubble layout from the message's
 * flag. A fresh view is inflated on every call, so the recycled view passed in is never reused.
 * The message text sits in an EditText that is made read-only. The head animation is picked by
 * comparing the head string to one fixed label.
 */
package com.zenroro.Adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zenroro.customview.GifView;
import com.zenroro.mylove.R;
import com.zenroro.toolbox.Message;

import java.lang.reflect.Method;

/*
 * 聊天消息适配器
*/

public class MessageAdapter extends BaseAdapterWrapper<Message> {

	class Template {
		GifView headgif;
		TextView time;
		EditText msg;
	}

	public MessageAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		Template template;
		Message m = getItem(position);
		boolean isComMsg = m.isComMsg();
		template = new Template();
		if (isComMsg) {
			// Messages with the flag set use the left layout, all others the right one.
			// ChatActivity sets the flag for messages sent from this device.
			view = getLayoutInflater().inflate(R.layout.chat_item_left, null);
		} else {
			view = getLayoutInflater().inflate(R.layout.chat_item_right, null);
		}
		template.headgif = (GifView) view.findViewById(R.id.headgif);
		template.time = (TextView) view.findViewById(R.id.datetime);
		template.msg = (EditText) view.findViewById(R.id.textView2);
		view.setTag(template);
		// 设置EditText不能编辑
		if (Build.VERSION.SDK_INT <= 10) {
			template.msg.setInputType(InputType.TYPE_NULL);
		} else {
			((Activity) getContext()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			try {
				// setSoftInputShownOnFocus is looked up by reflection; if the lookup or call
				// fails, the trace is printed and the row still renders.
				Method setSoftInputShownOnFocus = EditText.class.getMethod("setSoftInputShownOnFocus", boolean.class);
				setSoftInputShownOnFocus.setAccessible(true);
				setSoftInputShownOnFocus.invoke(template.msg, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		String msg = m.getMessage();
		String time = m.getTime();
		String head = m.getHead();
		// Empty text or time leaves the freshly inflated layout's default in place.
		if (!TextUtils.isEmpty(msg)) {
			template.msg.setText(msg);
		}
		if (!TextUtils.isEmpty(time)) {
			template.time.setText(time);
		}
		// head must be non-null. Only an exact match on this label selects the first animation;
		// any other head gets the second.
		if (head.equals("桃   子")) {
			template.headgif.setMovieResource(R.drawable.lgif);
		} else {
			template.headgif.setMovieResource(R.drawable.rgif);
		}

		return view;
	}

}
