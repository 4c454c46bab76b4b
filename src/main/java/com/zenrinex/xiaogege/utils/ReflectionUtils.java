/*
 * Reads and writes fields by name through reflection, and copies values between two objects whose
 * fields share a name when case is ignored. The field lookup starts at the object's runtime class
 * and climbs its superclasses. setFieldValue and getFieldValue make the field accessible first, so
 * private fields work too.
 */
package com.zenrinex.xiaogege.utils;

import java.lang.reflect.Field;

public class ReflectionUtils {

    public static Field findField(Object obj, String fieldName) {
        Class<?> cls = obj.getClass();
        // The search stops before Object, so a name found on no class in the chain yields null.
        while (cls != Object.class) {
            try {
                return cls.getDeclaredField(fieldName);
            } catch (Exception e) {
                // 当前类没有该字段，继续在父类中查找
            }
            cls = cls.getSuperclass();
        }
        return null;
    }

    public static void setFieldValue(Object obj, String fieldName, Object fieldValue) {
        Field field = findField(obj, fieldName);
        field.setAccessible(true);
        try {
            field.set(obj, fieldValue);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public static Object getFieldValue(Object obj, String fieldName) {
        Field field = findField(obj, fieldName);
        field.setAccessible(true);
        try {
            return field.get(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null comes back both when the field holds null and when reading it throws.
        return null;
    }

    public static void copyFields(Object s, Object t) {
        copyFields(s, t, false);
    }

    /**
     * Only fields declared directly on each class are compared, and names match ignoring case, so
     * a source field userName is written into a target field USERNAME. With skipNull, a null
     * source value leaves the target field as it was. Each source field is written to at most the
     * first matching target field.
     */
    public static void copyFields(Object s, Object t, boolean skipNull) {
        Class<?> c = s.getClass();
        Field[] fsFields = c.getDeclaredFields();
        c = t.getClass();
        Field[] ftFields = c.getDeclaredFields();
        for (Field fsField : fsFields) {
            String fsFieldName = fsField.getName();
            Object fieldValue = getFieldValue(s, fsFieldName);
            int length = ftFields.length;
            for (int i = 0; i < length; i++) {
                Field tfField = ftFields[i];
                String ftFieldName = tfField.getName();
                if (ftFieldName.toUpperCase().equals(fsFieldName.toUpperCase())) {
                    if (skipNull && null == fieldValue) {
                        break;
                    }
                    setFieldValue(t, ftFieldName, fieldValue);
                    break;
                }
            }
        }
    }
}
