// Stand-in for the obfuscated fastjson-like binder: a(json, class) is one object, b(json, class)
// a list; hands on to com.json.mapper.JsonMapper.
package com.b.a;

import com.json.mapper.JsonMapper;

import java.util.List;

public final class a_2 {

    public static <T> T a(String json, Class<T> clazz) {
        return JsonMapper.fromJson(json, clazz);
    }

    public static <T> List<T> b(String json, Class<T> clazz) {
        return JsonMapper.parseList(json, clazz);
    }
}
