/*
 * Holds the parameters of a push to every device: each annotated field carries its HTTP parameter
 * name and whether it is required, messages being required and message_type optional, and
 * PushIntentService fills both through the setters.
 */
package com.baidu.yun.channel.model;

import com.baidu.yun.core.annotation.HttpParamKeyName;
import com.baidu.yun.core.annotation.ParamRequirement;

/**
 * 推送给所有设备的请求
 * 
 */
public class PushToAllRequest extends ChannelRequest {

    /**
     * 消息类型：0 消息，1 通知
     */
    @HttpParamKeyName(name = "message_type", param = ParamRequirement.OPTIONAL)
    protected Integer messageType = null;

    /**
     * 消息内容
     */
    @HttpParamKeyName(name = "messages", param = ParamRequirement.REQUIRE)
    protected String  messages    = null;

    public void setMessageType(Integer messageType) {
        this.messageType = messageType;
    }

    public void setMessages(String messages) {
        this.messages = messages;
    }

}
