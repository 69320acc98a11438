// Part of the in-memory Firebase Firestore stand-in: maps objects to stored values (bean style: getters and public
// fields out; setters or same-named fields in) and back, and compares stored values for queries.
package com.google.firebase.firestore;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Mapper {
    /** Stands for a server timestamp until the write is applied. */
    static final Object SERVER_TIMESTAMP = new Object();

    private Mapper() {
    }

    // ---- objects to stored values ----

    static Map<String, Object> toData(Object o) {
        Object v = serialize(o);
        if (!(v instanceof Map)) throw new IllegalArgumentException("Invalid data: a document must be an object or a map, got " + o);
        @SuppressWarnings("unchecked") Map<String, Object> m = (Map<String, Object>) v;
        return m;
    }

    static Object serialize(Object o) {
        if (o == null || o instanceof String || o instanceof Boolean) return o;
        // Any other Number, such as a Short or a BigDecimal, becomes a double here, whereas
        // Firestore's mapper rejects number types other than int, long, float and double.
        if (o instanceof Integer || o instanceof Long) return ((Number) o).longValue();
        if (o instanceof Number) return ((Number) o).doubleValue();
        if (o instanceof Date) return new Date(((Date) o).getTime());
        if (o instanceof Map) {
            Map<String, Object> m = new LinkedHashMap<>();
            // A key that is not a String is turned into text here, so key 1 is stored as "1",
            // whereas Firestore's mapper throws for a map with keys that are not strings.
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) m.put(String.valueOf(e.getKey()), serialize(e.getValue()));
            return m;
        }
        if (o instanceof Collection) {
            List<Object> l = new ArrayList<>();
            for (Object x : (Collection<?>) o) l.add(serialize(x));
            return l;
        }
        // Arrays, enums and Firestore's own value types such as GeoPoint or Timestamp are all read
        // here as beans through their getters. Firestore's mapper throws for an array, stores an
        // enum as its name and keeps its own value types as they are.
        return beanToMap(o);
    }

    private static Map<String, Object> beanToMap(Object o) {
        Map<String, Object> m = new LinkedHashMap<>();
        Class<?> c = o.getClass();
        try {
            for (Method g : c.getMethods()) {
                String name = getterName(g);
                if (name == null || m.containsKey(name)) continue;
                g.setAccessible(true);
                Object v = g.invoke(o);
                m.put(name, v == null && isServerTimestamp(c, g, name) ? SERVER_TIMESTAMP : serialize(v));
            }
            for (Field f : c.getFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isAnnotationPresent(Exclude.class)
                        || m.containsKey(f.getName())) continue;
                Object v = f.get(o);
                m.put(f.getName(), v == null && f.isAnnotationPresent(ServerTimestamp.class) ? SERVER_TIMESTAMP : serialize(v));
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not serialize " + c.getName(), e.getCause() != null ? e.getCause() : e);
        }
        return m;
    }

    private static String getterName(Method g) {
        String n = g.getName();
        if (Modifier.isStatic(g.getModifiers()) || g.getParameterCount() != 0 || g.isBridge() || g.isSynthetic()
                || g.getDeclaringClass() == Object.class || g.isAnnotationPresent(Exclude.class)) return null;
        if (n.startsWith("get") && n.length() > 3 && g.getReturnType() != void.class) return propertyName(n.substring(3));
        if (n.startsWith("is") && n.length() > 2 && (g.getReturnType() == boolean.class || g.getReturnType() == Boolean.class))
            return propertyName(n.substring(2));
        return null;
    }

    /** "TaskOwner_uid" -> "taskOwner_uid", "URL" -> "url": the leading capitals are lowered. */
    private static String propertyName(String s) {
        char[] ch = s.toCharArray();
        for (int i = 0; i < ch.length && Character.isUpperCase(ch[i]); i++) ch[i] = Character.toLowerCase(ch[i]);
        return new String(ch);
    }

    private static boolean isServerTimestamp(Class<?> c, Method g, String name) {
        if (g.isAnnotationPresent(ServerTimestamp.class)) return true;
        Field f = findField(c, name);
        return f != null && f.isAnnotationPresent(ServerTimestamp.class);
    }

    private static Field findField(Class<?> c, String name) {
        for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                if (f.getName().equals(name) && !Modifier.isStatic(f.getModifiers())) return f;
            }
        }
        return null;
    }

    // ---- stored values to objects ----

    static <T> T toObject(Map<String, Object> data, Class<T> c) {
        T o;
        try {
            Constructor<T> ctor = c.getDeclaredConstructor();
            ctor.setAccessible(true);
            o = ctor.newInstance();
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("Could not deserialize object. Class " + c.getName()
                    + " does not define a no-argument constructor.");
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not deserialize object of class " + c.getName(), e);
        }
        // A stored field with no matching setter or field is skipped here without a word, whereas
        // Firestore's mapper logs a warning for it.
        for (Map.Entry<String, Object> e : data.entrySet()) {
            try {
                setProperty(o, c, e.getKey(), e.getValue());
            } catch (ReflectiveOperationException ex) {
                throw new RuntimeException("Could not set " + e.getKey() + " on " + c.getName(), ex);
            }
        }
        return o;
    }

    private static void setProperty(Object o, Class<?> c, String name, Object value) throws ReflectiveOperationException {
        for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
            for (Method s : k.getDeclaredMethods()) {
                if (s.getName().startsWith("set") && s.getName().length() > 3 && s.getParameterCount() == 1
                        && !Modifier.isStatic(s.getModifiers()) && !s.isBridge() && !s.isAnnotationPresent(Exclude.class)
                        && propertyName(s.getName().substring(3)).equals(name)) {
                    Object v = convert(value, s.getGenericParameterTypes()[0], name);
                    if (v == null && s.getParameterTypes()[0].isPrimitive()) return;
                    s.setAccessible(true);
                    s.invoke(o, v);
                    return;
                }
            }
        }
        Field f = findField(c, name);
        if (f == null || Modifier.isTransient(f.getModifiers()) || f.isAnnotationPresent(Exclude.class)) return;
        Object v = convert(value, f.getGenericType(), name);
        if (v == null && f.getType().isPrimitive()) return;
        f.setAccessible(true);
        f.set(o, v);
    }

    @SuppressWarnings("unchecked")
    private static Object convert(Object v, Type t, String name) {
        if (v == null) return null;
        if (t instanceof WildcardType) t = ((WildcardType) t).getUpperBounds()[0];
        if (t instanceof ParameterizedType) {
            ParameterizedType p = (ParameterizedType) t;
            Class<?> raw = (Class<?>) p.getRawType();
            if (Collection.class.isAssignableFrom(raw)) {
                if (!(v instanceof List)) throw fail(v, raw, name);
                List<Object> l = new ArrayList<>();
                for (Object x : (List<?>) v) l.add(convert(x, p.getActualTypeArguments()[0], name));
                return l;
            }
            if (Map.class.isAssignableFrom(raw)) {
                if (!(v instanceof Map)) throw fail(v, raw, name);
                Map<String, Object> m = new LinkedHashMap<>();
                for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet())
                    m.put(e.getKey(), convert(e.getValue(), p.getActualTypeArguments()[1], name));
                return m;
            }
            t = raw;
        }
        if (!(t instanceof Class)) return copy(v);
        Class<?> c = (Class<?>) t;
        if (c == Object.class) return copy(v);
        if (c == String.class) {
            if (v instanceof String) return v;
            throw fail(v, c, name);
        }
        if (c == boolean.class || c == Boolean.class) {
            if (v instanceof Boolean) return v;
            throw fail(v, c, name);
        }
        if (c.isPrimitive() || Number.class.isAssignableFrom(c)) {
            if (!(v instanceof Number)) throw fail(v, c, name);
            Number n = (Number) v;
            // A stored long such as 3000000000 becomes -1294967296 here through intValue().
            // Firestore's mapper throws for a value outside the 32-bit range instead.
            if (c == int.class || c == Integer.class) return n.intValue();
            if (c == long.class || c == Long.class) return n.longValue();
            if (c == double.class || c == Double.class) return n.doubleValue();
            if (c == float.class || c == Float.class) return n.floatValue();
            return n;
        }
        if (c == Date.class) {
            if (v instanceof Date) return new Date(((Date) v).getTime());
            throw fail(v, c, name);
        }
        if (Collection.class.isAssignableFrom(c) || Map.class.isAssignableFrom(c)) {
            if (!c.isInstance(v)) throw fail(v, c, name);
            return copy(v);
        }
        if (v instanceof Map) return toObject((Map<String, Object>) v, c);
        throw fail(v, c, name);
    }

    private static RuntimeException fail(Object v, Class<?> c, String name) {
        return new RuntimeException("Could not deserialize object. Failed to convert value of type "
                + v.getClass().getName() + " to " + c.getSimpleName() + " (found in field '" + name + "')");
    }

    /** Deep copy of a stored value (maps, lists and dates are mutable). */
    @SuppressWarnings("unchecked")
    static Object copy(Object v) {
        if (v instanceof Map) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) m.put(e.getKey(), copy(e.getValue()));
            return m;
        }
        if (v instanceof List) {
            List<Object> l = new ArrayList<>();
            for (Object x : (List<?>) v) l.add(copy(x));
            return l;
        }
        if (v instanceof Date) return new Date(((Date) v).getTime());
        return v;
    }

    // ---- ordering of values ----

    /** Replaces server-timestamp markers with now. */
    @SuppressWarnings("unchecked")
    static Object resolve(Object v, Date now) {
        if (v == SERVER_TIMESTAMP) return new Date(now.getTime());
        if (v instanceof Map) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) e.setValue(resolve(e.getValue(), now));
        } else if (v instanceof List) {
            List<Object> l = (List<Object>) v;
            for (int i = 0; i < l.size(); i++) l.set(i, resolve(l.get(i), now));
        }
        return v;
    }

    /** Firestore's order of types: null, booleans, numbers, dates, strings, lists, maps. */
    static int typeRank(Object v) {
        if (v == null) return 0;
        if (v instanceof Boolean) return 1;
        if (v instanceof Number) return 2;
        if (v instanceof Date) return 3;
        if (v instanceof String) return 4;
        if (v instanceof List) return 5;
        return 6;
    }

    static int compare(Object a, Object b) {
        int ra = typeRank(a), rb = typeRank(b);
        if (ra != rb) return Integer.compare(ra, rb);
        switch (ra) {
            case 0: return 0;
            case 1: return Boolean.compare((Boolean) a, (Boolean) b);
            case 2:
                if ((a instanceof Long) && (b instanceof Long)) return Long.compare((Long) a, (Long) b);
                // Double.compare puts NaN above every other number, whereas Firestore orders NaN
                // before all other numbers.
                return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
            case 3: return ((Date) a).compareTo((Date) b);
            case 4: return ((String) a).compareTo((String) b);
            case 5: {
                List<?> la = (List<?>) a, lb = (List<?>) b;
                for (int i = 0; i < Math.min(la.size(), lb.size()); i++) {
                    int c = compare(la.get(i), lb.get(i));
                    if (c != 0) return c;
                }
                return Integer.compare(la.size(), lb.size());
            }
            // Two unequal maps are ordered here by their hash codes. Firestore orders maps by
            // their keys and values.
            default: return a.equals(b) ? 0 : Integer.compare(a.hashCode(), b.hashCode());
        }
    }
}
