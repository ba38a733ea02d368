/*
 * Looks up and calls methods by reflection and turns lookup and call failures into null results,
 * so callers test for null instead of catching.
 */
package net.daum.adam.common.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ReflectionUtils {
	private ReflectionUtils() {
	}

	public static Method getMethod(Class<?> clazz, String methodName, Class<?>... parameterTypes) {
		Method method = null;
		try {
			// Class.getMethod finds only public methods, including inherited ones.
			method = clazz.getMethod(methodName, parameterTypes);
		} catch (NoSuchMethodException e) {

		}
		return method;
	}

	public static Method getMethodByClassName(String className, String methodName, Class<?>... parameterTypes) {
		Method method = null;
		try {
			method = getMethod(Class.forName(className), methodName, parameterTypes);
		} catch (ClassNotFoundException e) {

		}
		return method;
	}

	public static Object invokeMethod(Object object, Method method, Object... parameters) {
		Object result = null;
		try {
			// A null result can come from a void or null-returning method as well as from a
			// failure. Exceptions thrown inside the target method are dropped.
			result = method.invoke(object, parameters);
		} catch (IllegalAccessException e) {

		} catch (InvocationTargetException e) {

		}

		return result;
	}
}
