// Stand-in for Icepick (frankiesardo/icepick) Icepick: not served at the API the app calls.
package icepick;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Saves and restores the {@link State} fields of an object (and of its superclasses, up to the
 * framework classes) through a Bundle, by reflection. Values are stored under
 * "icepick.&lt;declaring class&gt;.&lt;field&gt;". Primitive, String/CharSequence, Bundle,
 * Parcelable and Serializable values (and arrays of them) are supported.
 */
public final class Icepick {
    private static final String KEY_PREFIX = "icepick.";

    private Icepick() {
    }

    /** Writes the target's {@link State} fields into {@code outState}; a null bundle is ignored. */
    public static <T> void saveInstanceState(T target, Bundle outState) {
        if (target == null || outState == null) return;
        for (Class<?> cls = target.getClass(); isAppClass(cls); cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                if (!isStateField(field)) continue;
                try {
                    field.setAccessible(true);
                    put(outState, key(cls, field), field.get(target));
                } catch (IllegalAccessException e) {
                    throw new RuntimeException("Unable to save state of " + field, e);
                }
            }
        }
    }

    /**
     * Sets the target's {@link State} fields from {@code savedInstanceState}. A null bundle (first
     * creation) and keys the bundle lacks leave the fields as they are.
     */
    public static <T> void restoreInstanceState(T target, Bundle savedInstanceState) {
        if (target == null || savedInstanceState == null) return;
        for (Class<?> cls = target.getClass(); isAppClass(cls); cls = cls.getSuperclass()) {
            ClassLoader loader = cls.getClassLoader();
            if (loader != null) savedInstanceState.setClassLoader(loader);
            for (Field field : cls.getDeclaredFields()) {
                if (!isStateField(field)) continue;
                String key = key(cls, field);
                if (!savedInstanceState.containsKey(key)) continue;
                Object value = savedInstanceState.get(key);
                if (value == null && field.getType().isPrimitive()) continue;
                try {
                    field.setAccessible(true);
                    field.set(target, adapt(value, field.getType()));
                } catch (IllegalAccessException e) {
                    throw new RuntimeException("Unable to restore state of " + field, e);
                }
            }
        }
    }

    private static boolean isAppClass(Class<?> cls) {
        if (cls == null || cls == Object.class) return false;
        String name = cls.getName();
        return !(name.startsWith("android.") || name.startsWith("androidx.") || name.startsWith("java.")
                || name.startsWith("kotlin.") || name.startsWith("com.google.android.material."));
    }

    /**
     * Static and private fields are handled differently here than in Icepick, which generates code
     * at build time and rejects such fields then. Here static ones are skipped without error, and
     * private ones are reached through setAccessible.
     */
    private static boolean isStateField(Field field) {
        int modifiers = field.getModifiers();
        return field.isAnnotationPresent(State.class)
                && !Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers);
    }

    private static String key(Class<?> cls, Field field) {
        return KEY_PREFIX + cls.getName() + "." + field.getName();
    }

    private static void put(Bundle bundle, String key, Object value) {
        if (value == null) {
            bundle.putString(key, null);
        } else if (value instanceof Boolean) {
            bundle.putBoolean(key, (Boolean) value);
        } else if (value instanceof Byte) {
            bundle.putByte(key, (Byte) value);
        } else if (value instanceof Character) {
            bundle.putChar(key, (Character) value);
        } else if (value instanceof Short) {
            bundle.putShort(key, (Short) value);
        } else if (value instanceof Integer) {
            bundle.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            bundle.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            bundle.putFloat(key, (Float) value);
        } else if (value instanceof Double) {
            bundle.putDouble(key, (Double) value);
        } else if (value instanceof String) {
            bundle.putString(key, (String) value);
        } else if (value instanceof Bundle) {
            bundle.putBundle(key, (Bundle) value);
        } else if (value instanceof Parcelable) {
            bundle.putParcelable(key, (Parcelable) value);
        } else if (value instanceof Parcelable[]) {
            bundle.putParcelableArray(key, (Parcelable[]) value);
        } else if (value instanceof CharSequence) {
            bundle.putCharSequence(key, (CharSequence) value);
        } else if (value instanceof Serializable) {
            // Covers boxed/primitive arrays, enums, String[], Serializable lists and maps.
            bundle.putSerializable(key, (Serializable) value);
        } else {
            // An unsupported field type fails here, at run time, on the first save. Icepick's
            // annotation processor reports it when compiling.
            throw new IllegalArgumentException("Icepick cannot save " + value.getClass().getName()
                    + " under " + key + ": it is neither Parcelable nor Serializable");
        }
    }

    /** Parcelable arrays come back as Parcelable[]; copy them into the field's array type. */
    private static Object adapt(Object value, Class<?> type) {
        if (value instanceof Parcelable[] && type.isArray() && !type.isInstance(value)) {
            Parcelable[] source = (Parcelable[]) value;
            Object copy = Array.newInstance(type.getComponentType(), source.length);
            for (int i = 0; i < source.length; i++) Array.set(copy, i, source[i]);
            return copy;
        }
        return value;
    }
}
