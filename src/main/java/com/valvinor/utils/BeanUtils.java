package com.valvinor.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class BeanUtils {
	private BeanUtils() {
	}

	/**
	 * Throws IllegalArgumentException when no class in the hierarchy declares the field, and
	 * IllegalStateException when the field can't be set (a public final field, say).
	 */
	public static void setFieldValue(Object obj, String fieldName, Object value) {
		Field field = getDeclaredField(obj, fieldName);
		if (field == null)
			throw new IllegalArgumentException("Could not find field ["
					+ fieldName + "] on target [" + obj + "]");

		makeAccessible(field);
		try {
			field.set(obj, value);
		} catch (IllegalAccessException ex) {
			throw new IllegalStateException(ex);
		}
	}

	protected static Field getDeclaredField(Object object, String fieldName) {
		return getDeclaredField(object.getClass(), fieldName);
	}

	/**
	 * Returns the first match from the subclass upward, so a shadowing subclass field wins; fields
	 * declared on Object are never searched.
	 */
	protected static Field getDeclaredField(Class clazz, String fieldName) {
		// walk up the class hierarchy until the field is found
		for (; clazz != java.lang.Object.class; clazz = clazz
				.getSuperclass()) {
			try {
				return clazz.getDeclaredField(fieldName);
			} catch (NoSuchFieldException e) {
				continue;
			}
		}

		return null;
	}

	/**
	 * Only calls setAccessible when the field or its declaring class is non-public.
	 */
	protected static void makeAccessible(Field field) {
		if (!Modifier.isPublic(field.getModifiers())
				|| !Modifier
						.isPublic(field.getDeclaringClass().getModifiers()))
			field.setAccessible(true);
	}
}
