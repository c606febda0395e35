package com.solnonia.vtlib.util;

public final class EnumUtils {
    private EnumUtils() {
    }

    /**
     * The constant of {@code enumClass} named {@code name}, or {@code defaultValue} when the name
     * is null or names no constant.
     */
    public static <E extends Enum<E>> E getEnum(Class<E> enumClass, String name, E defaultValue) {
        if (name == null) {
            return defaultValue;
        }
        try {
            return Enum.valueOf(enumClass, name);
        } catch (IllegalArgumentException e) {
            return defaultValue;
        }
    }
}
