/*
 * Worker service that sends one push per intent on its background thread. It builds a tag request
 * when "tagName" is present and a push to every device otherwise, and sets the type and text from
 * the extras. It then sends through ChannelClient with the manifest's api_key and appends the
 * number returned, or the failure message, to the push log.
 */
package com.zenroro.service;

import android.app.IntentService;
import android.content.Intent;

import com.baidu.yun.channel.client.ChannelClient;
import com.baidu.yun.channel.model.PushToAllRequest;
import com.baidu.yun.channel.model.PushToTagRequest;
import com.zenroro.buidu.push.Utils;

/*
 * 发送推送：extra "tag" 为"1"时发消息，"0"时发通知；有"tagName"时发给该tag，否则发给所有设备
 */
public class PushIntentService extends IntentService {

	public PushIntentService() {
		super("PushIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String tagName = intent.getStringExtra("tagName");
		PushToAllRequest request;
		if (tagName != null) {
			PushToTagRequest tagRequest = new PushToTagRequest();
			tagRequest.setTagName(tagName);
			request = tagRequest;
		} else {
			request = new PushToAllRequest();
		}
		// Only "0" selects type 1, a notification; "1", any other value or no extra gives type 0,
		// a message.
		request.setMessageType("0".equals(intent.getStringExtra("tag")) ? 1 : 0);
		request.setMessages(intent.getStringExtra("message"));
		try {
			int phones = new ChannelClient(this, Utils.getMetaValue(this, "api_key")).push(request);
			Utils.appendLog(this, "推送成功: " + phones);
		} catch (IllegalArgumentException e) {
			Utils.appendLog(this, "推送失败: " + e.getMessage());
		}
	}
}
