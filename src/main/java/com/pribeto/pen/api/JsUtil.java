package com.pribeto.pen.api;

import java.lang.reflect.InvocationTargetException;

public class JsUtil {
	/**
	 * 反射调用方法
	 * 
	 * @param receiver
	 * @param methodName
	 * @param params
	 */
	public static void callHelperMethod(Object receiver, String methodName, Object[] params) {
		// A null receiver throws NullPointerException here, before the try block.
		Class<?> cls = receiver.getClass();

		try {
			if (null != params && params.length > 0) {
				Class<?>[] types = new Class<?>[params.length];
				for (int i = 0; i < params.length; ++i) {
					// Uses each argument's runtime class, so a null element throws, and a method
					// declared with primitive or supertype parameters is not matched.
					types[i] = params[i].getClass();
				}
				// Reflection failures are only printed; the caller gets no signal that the call
				// did not happen.
				cls.getMethod(methodName, types).invoke(receiver, params);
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
}
