/*
 * Narrows a push-to-all request to the devices holding one tag, keeping the inherited message type
 * and messages and adding the required tag parameter set by setTagName.
 */
package com.baidu.yun.channel.model;

import com.baidu.yun.core.annotation.HttpParamKeyName;
import com.baidu.yun.core.annotation.ParamRequirement;

/**
 * 推送给持有某个tag的设备的请求
 * 
 */
public class PushToTagRequest extends PushToAllRequest {

    /**
     * tag名
     */
    @HttpParamKeyName(name = "tag", param = ParamRequirement.REQUIRE)
    protected String tagName = null;

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

}
