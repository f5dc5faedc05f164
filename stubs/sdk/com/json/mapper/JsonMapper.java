// Stand-in for the JSON mapper library: fills a new object's fields, its superclasses' included,
// from the JSON keys of the same names, over org.json. Fields of type String, the number types,
// boolean, a nested class or List<class> are filled; keys that are missing, null or do not fit the
// field's type leave the field as it is. Malformed JSON throws IllegalArgumentException.
package com.json.mapper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonMapper {

    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return toObject(new JSONObject(json), clazz);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static <T> T parseObject(String json, Class<T> clazz) {
        return fromJson(json, clazz);
    }

    public static <T> List<T> parseList(String json, Class<T> clazz) {
        try {
            return toList(new JSONArray(json), clazz);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static <T> List<T> toList(JSONArray array, Class<T> clazz) throws JSONException {
        List<T> list = new ArrayList<T>();
        for (int i = 0; i < array.length(); i++) {
            list.add(clazz.cast(value(array, i, clazz, null)));
        }
        return list;
    }

    private static <T> T toObject(JSONObject object, Class<T> clazz) {
        T target;
        try {
            Constructor<T> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            target = constructor.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot create " + clazz.getName(), e);
        }
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers) || field.isSynthetic()
                        || !object.has(field.getName()) || object.isNull(field.getName())) {
                    continue;
                }
                try {
                    JSONArray holder = new JSONArray().put(object.get(field.getName()));
                    Object value = value(holder, 0, field.getType(), field.getGenericType());
                    field.setAccessible(true);
                    field.set(target, value);
                } catch (Exception e) {
                    // a value that does not fit the field leaves it as it is
                }
            }
        }
        return target;
    }

    /** The element at index as the given type; org.json converts numbers, booleans and strings. */
    private static Object value(JSONArray array, int index, Class<?> type, Type genericType)
            throws JSONException {
        if (type == String.class) {
            return array.getString(index);
        } else if (type == int.class || type == Integer.class) {
            return array.getInt(index);
        } else if (type == long.class || type == Long.class) {
            return array.getLong(index);
        } else if (type == double.class || type == Double.class) {
            return array.getDouble(index);
        } else if (type == float.class || type == Float.class) {
            return (float) array.getDouble(index);
        } else if (type == short.class || type == Short.class) {
            return (short) array.getInt(index);
        } else if (type == boolean.class || type == Boolean.class) {
            return array.getBoolean(index);
        } else if (List.class.isAssignableFrom(type) && genericType instanceof ParameterizedType) {
            Type element = ((ParameterizedType) genericType).getActualTypeArguments()[0];
            return element instanceof Class ? toList(array.getJSONArray(index), (Class<?>) element) : null;
        } else {
            return toObject(array.getJSONObject(index), type);
        }
    }
}
