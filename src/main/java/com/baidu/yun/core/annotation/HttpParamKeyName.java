package com.baidu.yun.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * HTTP参数Annotation类，注解到请求对象的各个字段上
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface HttpParamKeyName {

    /**
     * HTTP参数key名
     * 
     * @return String
     */
    public String name();

    /**
     * 参数类型 ParamRequirement.REQUIRE 必选 ParamRequirement.OPTIONAL 可选
     * 
     * @return ParamRequirement
     */
    public ParamRequirement param();

}
