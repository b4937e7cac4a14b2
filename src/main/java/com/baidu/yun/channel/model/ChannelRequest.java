package com.baidu.yun.channel.model;

import com.baidu.yun.core.annotation.HttpParamKeyName;
import com.baidu.yun.core.annotation.ParamRequirement;

/**
 * 云推送请求对象基类，包含请求的公共字段
 * 
 */
public abstract class ChannelRequest {

    /**
     * 版本
     */
    @HttpParamKeyName(name = "v", param = ParamRequirement.OPTIONAL)
    protected String  v           = null;

    /**
     * 时间戳
     */
    @HttpParamKeyName(name = "timestamp", param = ParamRequirement.REQUIRE)
    protected Long    timestamp   = System.currentTimeMillis() / 1000;

    /**
     * 有效期
     */
    @HttpParamKeyName(name = "expires", param = ParamRequirement.OPTIONAL)
    protected Long    expires     = null;

}
