/*
 * Marks a field, readable by reflection at runtime, with only a required-or-optional flag; unlike
 * HttpParamKeyName it carries no parameter name.
 */
package com.baidu.yun.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface HttpPathKeyName {
    /**
     * 参数类型 ParamRequirement.REQUIRE 必选 ParamRequirement.OPTIONAL 可选
     * 
     * @return ParamRequirement
     */
    public ParamRequirement param();
}
