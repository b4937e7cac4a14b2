package com.baidu.yun.core.annotation;

/**
 * HTTP参数类型枚举类
 * 
 */
public enum ParamRequirement {

    /**
     * 必填
     */
    REQUIRE,

    /**
     * 非必填
     */
    OPTIONAL

}
