/*
 * Turns a reply string into beans by reflection. The three parse methods pick the object or array
 * under data. toBean creates the bean through its no-argument constructor and walks its class
 * chain, and convert maps each JSON value to the field's declared type, calling toBean and toList
 * again for nested objects and lists. The public variants print any exception and return null,
 * while parseDataObjectOrThrow lets a JSONException through.
 */
package cc.kind.child.babynews;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the server's replies, {"code":..,"msg":..,"data":..}, into beans. Each JSON key fills the
 * field of the same name, declared in the bean or in one of its superclasses: numbers and strings
 * are converted to the field's type, objects to nested beans and arrays to lists of the field's
 * element type. Keys without a field are ignored; a JSON null or a "null" string leaves the field
 * as it is.
 */
public class JsonUtil {

	/** The bean at data, or null when the body does not hold one. */
	public static <T> T parseDataObject(String json, Class<T> clazz) {
		try {
			return parseDataObjectOrThrow(json, clazz);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** The bean at data; throws when the body does not hold one. */
	public static <T> T parseDataObjectOrThrow(String json, Class<T> clazz) throws JSONException {
		return toBean(new JSONObject(json).getJSONObject("data"), clazz);
	}

	/** The beans of the array at data, or null when the body does not hold one. */
	@SuppressWarnings("unchecked")
	public static <T> List<T> parseDataList(String json, Class<T> clazz) {
		try {
			return (List<T>) toList(new JSONObject(json).getJSONArray("data"), clazz);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** The bean at data.key, or null when the body does not hold one. */
	public static <T> T parseDataObjectByKey(String json, String key, Class<T> clazz) {
		try {
			return toBean(new JSONObject(json).getJSONObject("data").getJSONObject(key), clazz);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * A private constructor is accepted too, because it is made accessible; a class without a
	 * no-argument constructor fails with a JSONException that names the class.
	 */
	private static <T> T toBean(JSONObject object, Class<T> clazz) throws JSONException {
		T bean;
		try {
			Constructor<T> constructor = clazz.getDeclaredConstructor();
			constructor.setAccessible(true);
			bean = constructor.newInstance();
		} catch (Exception e) {
			throw new JSONException("Cannot create " + clazz.getName() + ": " + e);
		}
		// Subclass fields are handled before superclass fields, so when both declare a field with
		// the same name, both are set from the one key.
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				int modifiers = field.getModifiers();
				// Static, final, transient and compiler-made fields are never filled. A missing
				// key also counts as null here, since opt returns null, so get on the next line is
				// only reached for keys that are present.
				if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers)
						|| Modifier.isTransient(modifiers) || field.isSynthetic()
						|| isNull(object.opt(field.getName()))) {
					continue;
				}
				Object value = convert(object.get(field.getName()), field.getType(),
						field.getGenericType());
				// A null from convert, for example a blank string for an int field, keeps whatever
				// value the constructor gave the field.
				if (value != null) {
					field.setAccessible(true);
					try {
						field.set(bean, value);
					} catch (IllegalAccessException e) {
						throw new JSONException("Cannot set " + field + ": " + e);
					}
				}
			}
		}
		return bean;
	}

	private static List<Object> toList(JSONArray array, Type elementType) throws JSONException {
		// An element type such as List<String> arrives as a ParameterizedType; its raw class,
		// List, picks the conversion, while the full type is passed on so the inner element type
		// is known.
		Class<?> elementClass = elementType instanceof Class ? (Class<?>) elementType
				: (Class<?>) ((ParameterizedType) elementType).getRawType();
		List<Object> list = new ArrayList<Object>(array.length());
		for (int i = 0; i < array.length(); i++) {
			Object value = array.get(i);
			// Null elements stay in the list as null, so the list length always equals the array
			// length.
			list.add(isNull(value) ? null : convert(value, elementClass, elementType));
		}
		return list;
	}

	/** value as the given type, or null when it has no such form (the field is then left alone). */
	private static Object convert(Object value, Class<?> type, Type genericType)
			throws JSONException {
		if (type == String.class) {
			// Numbers and booleans become their text, so 12 gives "12"; an object or array gives
			// null, and the field keeps its value.
			return value instanceof JSONObject || value instanceof JSONArray ? null
					: String.valueOf(value);
		}
		if (type == int.class || type == Integer.class) {
			// The narrowing cast keeps only the low 32 bits of the long, so 4294967297 becomes 1.
			return isBlank(value) ? null : (int) toLong(value);
		}
		if (type == long.class || type == Long.class) {
			return isBlank(value) ? null : toLong(value);
		}
		if (type == short.class || type == Short.class) {
			return isBlank(value) ? null : (short) toLong(value);
		}
		if (type == float.class || type == Float.class) {
			return isBlank(value) ? null : (float) toDouble(value);
		}
		if (type == double.class || type == Double.class) {
			return isBlank(value) ? null : toDouble(value);
		}
		if (type == boolean.class || type == Boolean.class) {
			if (value instanceof Boolean) {
				return value;
			}
			// Numbers and the strings true or false are accepted: 0 or "false" gives false, and
			// any other number, such as 2, gives true; other text throws NumberFormatException.
			return isBlank(value) ? null : toDouble(value) != 0;
		}
		if (List.class.isAssignableFrom(type)) {
			if (!(value instanceof JSONArray) || !(genericType instanceof ParameterizedType)) {
				return null;
			}
			return toList((JSONArray) value,
					((ParameterizedType) genericType).getActualTypeArguments()[0]);
		}
		if (value instanceof JSONObject && !type.isPrimitive() && !type.isArray()
				&& !type.isInterface()) {
			return toBean((JSONObject) value, type);
		}
		// Anything else, such as a JSONObject for a Map field or text for a Date field, is kept
		// only when it is already of that type.
		return type.isInstance(value) ? value : null;
	}

	private static long toLong(Object value) {
		if (value instanceof Number) {
			return ((Number) value).longValue();
		}
		String text = String.valueOf(value).trim();
		try {
			return Long.parseLong(text);
		} catch (NumberFormatException e) {
			// A decimal string cannot be parsed as a long, so "12.7" falls back to the double 12.7
			// and is truncated to 12. Text that is neither throws NumberFormatException, which the
			// null-returning parse methods turn into null.
			return (long) Double.parseDouble(text);
		}
	}

	private static double toDouble(Object value) {
		if (value instanceof Number) {
			return ((Number) value).doubleValue();
		}
		String text = String.valueOf(value).trim();
		if ("true".equalsIgnoreCase(text)) {
			return 1;
		}
		return "false".equalsIgnoreCase(text) ? 0 : Double.parseDouble(text);
	}

	/** A JSON null or the string "null", as the server sends for some empty values. */
	private static boolean isNull(Object value) {
		// The comparison is exact, so "NULL" or "Null" is an ordinary string.
		return value == null || value == JSONObject.NULL || "null".equals(value);
	}

	private static boolean isBlank(Object value) {
		// Whitespace-only strings such as " " count as blank; null and non-strings never do.
		return value instanceof String && ((String) value).trim().length() == 0;
	}
}
