package com.fenbetec.lostios.utils;

import java.util.Collection;
import java.util.Map;

public class ObjectUtil {

    /**
     * True for null, an empty or blank string, and an empty collection or map. Any other object
     * counts as not empty.
     */
    public static boolean isEmpty(Object object) {
        if (object == null) {
            return true;
        }
        if (object instanceof CharSequence) {
            return object.toString().trim().isEmpty();
        }
        if (object instanceof Collection) {
            return ((Collection<?>) object).isEmpty();
        }
        if (object instanceof Map) {
            return ((Map<?, ?>) object).isEmpty();
        }
        return false;
    }

    public static boolean isNonEmptyStr(String str) {
        return !isEmpty(str);
    }
}
