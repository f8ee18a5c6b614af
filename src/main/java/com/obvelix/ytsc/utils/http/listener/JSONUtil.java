/*
 * Serializes with fastjson, writing null strings as empty and null numbers as 0 instead of
 * omitting them.
 */
package com.obvelix.ytsc.utils.http.listener;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

public class JSONUtil {
    public static String toJSONString(Object obj) {
        return JSON.toJSONString(obj, SerializerFeature.WriteNullStringAsEmpty,
                SerializerFeature.WriteNullNumberAsZero);
    }
}
