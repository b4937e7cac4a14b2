/*
 * Chat screen that keeps an in-memory message list shared with MessageAdapter. It sends text and
 * notifications by starting an intent service. Incoming text arrives via the launch intent or
 * onNewIntent. The stored tag is read as a 5-character label at indexes 0–4, a space, then the
 * lock from index 6; the settings popup writes it in that form. Sent chat text has a separator
 * string and this device's serial appended. This lets incoming copies that carry the own serial be
 * dropped and the rest cut back to the plain text.
 */
package com.zenroro.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.zenroro.Adapter.MessageAdapter;
import com.zenroro.buidu.push.Utils;
import com.zenroro.customview.GifView;
import com.zenroro.mylove.R;
import com.zenroro.toolbox.Message;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/*
 * 聊天界面
 */
@SuppressLint("ShowToast")
public class ChatActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener {
	SwipeRefreshLayout swipeLayout;
	Context context = this;
	List<Message> messages;
	ListView listView;
	MessageAdapter messageAdapter;
	GifView sendBtn;
	GifView facebtn;
	TextView txTitle;
	EditText msgEt;
	RadioGroup radioGroup;
	EditText edSuo;// 锁
	private PopupWindow popupWindow; // 声明一个弹出框
	/**
	 * Appended to outgoing chat messages; messageCheck looks for it to recognise this device's own
	 * messages.
	 */
	String SerialNumber = Build.SERIAL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.love_chat);
		Log.d("msg", "onCreate");
		setCustomActionBar(R.layout.love_actionbar);
		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		listView = (ListView) findViewById(R.id.list_msg);
		sendBtn = (GifView) findViewById(R.id.send_btn);
		facebtn = (GifView) findViewById(R.id.face_btn);
		txTitle = (TextView) findViewById(R.id.txTitle);
		msgEt = (EditText) findViewById(R.id.msg_et);
		messages = new ArrayList<Message>();
		messageAdapter = new MessageAdapter(this);
		messageAdapter.setList(messages);
		listView.setAdapter(messageAdapter);

		swipeLayout.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);

		String tag = Utils.getTag(context);
		if (!TextUtils.isEmpty(tag)) {
			txTitle.setText(tag);
		}

		// 通过通知启动时带有消息
		String msg = getIntent().getStringExtra("msg");
		if (!TextUtils.isEmpty(msg)) {
			// A message passed at launch is cut at the separator and shown as incoming. Its head
			// comes from gethead applied to this device's label, so it shows the other side's
			// label. Unlike onNewIntent, no serial check is applied here.
			getMsg(splitMessage(msg), false, gethead(TextUtils.isEmpty(tag) ? "" : tag.substring(0, 5)));
		}

		swipeLayout.setOnRefreshListener(this);
		sendBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(Utils.getTag(context))) {
					String msg = msgEt.getText().toString();
					// Own messages are added with the flag set and this device's label as head;
					// they are shown before the service is started.
					getMsg(msg, true, Utils.getTag(context).substring(0, 5));
					msgEt.setText("");
					Intent intentService = new Intent("android.intent.action.INTENT_SERVICE");
					intentService.setPackage(getPackageName());
					intentService.putExtra("tag", "1");
					// tagName is the lock part after index 6; "tag" "1" marks a chat message and
					// "0" a notification.
					intentService.putExtra("tagName", Utils.getTag(context).substring(6));
					intentService.putExtra("message", msg + "zhangsanlovelisi" + SerialNumber);
					startService(intentService);
				} else {
					Toast.makeText(context, "先设置相同锁，才能发消息喔！", 200).show();
				}

			}
		});
		facebtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(Utils.getTag(context))) {
					String msg = msgEt.getText().toString();
					Intent intentService = new Intent("android.intent.action.INTENT_SERVICE");
					intentService.setPackage(getPackageName());
					// Notifications carry the raw text without the separator and serial.
					intentService.putExtra("tag", "0");
					intentService.putExtra("tagName", Utils.getTag(context).substring(6));
					intentService.putExtra("message", msg);
					startService(intentService);
					msgEt.setText("");
					Toast.makeText(ChatActivity.this, "通知已发送喔！", 200).show();
				} else {
					Toast.makeText(context, "先设置相同锁，才能发通知喔！", 200).show();
				}

			}
		});

	}

	/*
	 * 自定义actionBar
	 */
	public void setCustomActionBar(int layout) {
		ActionBar actionBar = getActionBar();
		// Without an action bar no custom bar is set, so the settings button that opens the popup
		// never appears.
		if (actionBar != null) {
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(layout, null);
			view.findViewById(R.id.setimg).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setPopupWindow(v);
				}
			});
			ActionBar.LayoutParams layout_params = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			actionBar.setCustomView(view, layout_params);
		}
	}

	/*
	 * 点击设置后，出现弹窗
	 */
	public void setPopupWindow(View v) {
		final View popupWindow_view = getLayoutInflater().inflate(R.layout.love_set, null, false);
		radioGroup = (RadioGroup) popupWindow_view.findViewById(R.id.radioGroup);
		edSuo = (EditText) popupWindow_view.findViewById(R.id.ed_suo);
		// Focusable popup so the lock EditText can take input.
		popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setAnimationStyle(R.style.AnimationFade);// 设置加载动画
		popupWindow.showAsDropDown(v, 0, 0);

		// When a tag is already stored, its lock and label are put back into the popup.
		if (!TextUtils.isEmpty(Utils.getTag(context))) {
			restorePopupWindowTag();
		}

		popupWindow_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the popup's content view confirms it; after dismissal popupWindow is
				// null, so further taps do nothing.
				if (popupWindow != null && popupWindow.isShowing()) {
					Log.d("tag", "onTouch");
					String suo = edSuo.getText().toString();
					int radioButtonId = radioGroup.getCheckedRadioButtonId();
					RadioButton rb = (RadioButton) popupWindow_view.findViewById(radioButtonId);
					String xb = rb.getText().toString();
					if (TextUtils.isEmpty(suo)) {
						Toast.makeText(context, "请设置相同tag喔！", 200).show();
					} else {
						// The push tags for the old lock are deleted before the new one is stored,
						// so the device leaves the previous group.
						if (!TextUtils.isEmpty(Utils.getTag(context))) {
							List<String> tags = Utils.getTagsList(Utils.getTag(context).substring(6));
							PushManager.delTags(getApplicationContext(), tags);
						}
						txTitle.setText(xb + " " + suo);
						// Stored as label plus space plus lock; the substring(6) reads elsewhere
						// recover the lock only if the label is 5 characters long.
						Utils.setTag(context, xb + " " + suo);
						popupWindow.dismiss();
						popupWindow = null;// 删除popupWindow
						List<String> tags = Utils.getTagsList(Utils.getTag(context).substring(6));
						// Registers the push tags for the new lock, read back from the tag just
						// stored.
						PushManager.setTags(getApplicationContext(), tags);
					}
				}
			}
		});
	}

	/*
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// Loads nothing; it only turns the refresh indicator off after 5000 ms.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				swipeLayout.setRefreshing(false);
			}
		}, 5000);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.d("msg", "onNewIntent");
		String msg = intent.getStringExtra("msg");
		Log.d("msg", msg);
		// msg must be non-null here. Messages carrying this device's serial are its own and are
		// not shown again.
		if (messageCheck(msg)) {
			String tag = Utils.getTag(context);
			getMsg(splitMessage(msg), false, gethead(TextUtils.isEmpty(tag) ? "" : tag.substring(0, 5)));
		}
	}

	/*
	 * 复原弹窗上原有的tag状态
	 */
	private void restorePopupWindowTag() {
		String tag = Utils.getTag(context);
		// The lock is the tag from index 6 on; the radio button whose text equals the first 5
		// characters is checked and all others are cleared.
		edSuo.setText(tag.substring(6));
		for (int i = 0; i < radioGroup.getChildCount(); i++) {
			Log.d("tag", radioGroup.getChildCount() + "");
			RadioButton childAt = (RadioButton) radioGroup.getChildAt(i);
			if (childAt.getText().toString().equals(tag.substring(0, 5))) {
				childAt.setChecked(true);
			} else {
				childAt.setChecked(false);
			}
		}
	}

	/*
	 * 对比发送者的设备序列号与自己的设备序列号，不相同时才接收消息
	 */
	private boolean messageCheck(String msg) {
		return !msg.contains(SerialNumber);
	}

	/*
	 * 将收到的消息分割出来,去除序列号
	 */
	private String splitMessage(String msg) {
		// Keeps only the text before the first separator. For example, "hi" followed by the
		// separator and a serial gives "hi"; text with no separator is returned whole.
		return msg.split("zhangsanlovelisi")[0];
	}

	@SuppressLint("SimpleDateFormat")
	private void getMsg(String msg, boolean comMsg, String whoTag) {
		SimpleDateFormat sdfformat = new SimpleDateFormat("HH:mm:ss");
		Message entity = new Message();
		entity.setTime(sdfformat.format(new Date()));
		entity.setMessage(msg);
		entity.setComMsg(comMsg);
		entity.setHead(whoTag);
		messages.add(entity);
		// The same list object is set again, then notifyDataSetChanged redraws it, and the list
		// scrolls to the newest entry.
		messageAdapter.setList(messages);
		messageAdapter.notifyDataSetChanged();
		listView.setSelection(messages.size() - 1);
	}

	/*
	 * @param whoTag tag的前5个字符
	 */
	private String gethead(String whoTag) {
		// A label containing this character maps to the first head; any other label, including the
		// empty string, maps to the second.
		String head;
		if (whoTag.contains("狸")) {
			head = "桃   子";
		} else {
			head = "阿   狸";
		}
		return head;
	}
}
