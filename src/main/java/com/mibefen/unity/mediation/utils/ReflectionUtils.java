package com.mibefen.unity.mediation.utils;

import java.lang.reflect.Field;

public final class ReflectionUtils {
    private ReflectionUtils() {
    }

    /**
     * The value of the field of that name, declared on the object's class or a superclass, when it
     * is an instance of the type; otherwise null.
     */
    public static <T> T getObjectUsingParameterName(Object object, String name, Class<T> type) {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                Object value = field.get(object);
                return type.isInstance(value) ? type.cast(value) : null;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                return null;
            }
        }
        return null;
    }
}
