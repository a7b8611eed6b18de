/*
 * Invokes a public method on an object by name through reflection, passing the given arguments.
 * callHelperMethod derives parameter types from the arguments and asks findMethod for a match;
 * reflection failures are printed and swallowed.
 */
package com.pribeto.pen.api;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class JsUtil {
	/**
	 * 反射调用方法
	 * 
	 * @param receiver
	 * @param methodName
	 * @param params
	 */
	public static void callHelperMethod(Object receiver, String methodName, Object[] params) {
		Class<?> cls = receiver.getClass();

		try {
			// Null or empty params call the public no-argument method instead.
			if (null != params && params.length > 0) {
				Class<?>[] types = new Class<?>[params.length];
				for (int i = 0; i < params.length; ++i) {
					// Uses each argument's runtime class, so a null element throws; methods declared
					// with primitive or supertype parameters are matched by findMethod.
					types[i] = params[i].getClass();
				}
				findMethod(cls, methodName, types).invoke(receiver, params);
			} else
				cls.getMethod(methodName).invoke(receiver);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Tries an exact match first, then scans public methods of the same name and arity whose boxed
	 * parameter types accept each argument, e.g. Integer fits an int parameter; the first hit in
	 * getMethods order wins.
	 */
	private static Method findMethod(Class<?> cls, String name, Class<?>[] types) throws NoSuchMethodException {
		try {
			return cls.getMethod(name, types);
		} catch (NoSuchMethodException e) {
			for (Method m : cls.getMethods()) {
				Class<?>[] p = m.getParameterTypes();
				if (!m.getName().equals(name) || p.length != types.length)
					continue;
				boolean ok = true;
				for (int i = 0; i < p.length && ok; ++i)
					ok = wrap(p[i]).isAssignableFrom(types[i]);
				if (ok)
					return m;
			}
			throw e;
		}
	}

	private static Class<?> wrap(Class<?> c) {
		if (!c.isPrimitive()) return c;
		if (c == int.class) return Integer.class;
		if (c == long.class) return Long.class;
		if (c == boolean.class) return Boolean.class;
		if (c == double.class) return Double.class;
		if (c == float.class) return Float.class;
		if (c == short.class) return Short.class;
		if (c == byte.class) return Byte.class;
		if (c == char.class) return Character.class;
		return c;
	}
}
