// Stand-in for LitePal's org.litepal.crud.LitePalSupport: saves, updates and deletes one model row.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import org.litepal.LitePal;

public class LitePalSupport {
    private long baseObjId;

    protected long getBaseObjId() {
        return baseObjId;
    }

    public boolean isSaved() {
        return baseObjId > 0;
    }

    /**
     * This stub writes only the model's own row, whereas LitePal's save also saves the model's
     * associated models.
     */
    public boolean save() {
        ContentValues values = toValues();
        String table = tableNameOf(getClass());
        if (isSaved()) {
            return LitePal.getDatabase().update(table, values, "id = ?", new String[]{String.valueOf(baseObjId)}) > 0;
        }
        long id = LitePal.getDatabase().insert(table, null, values);
        if (id == -1) return false;
        assignId(id);
        return true;
    }

    /**
     * Every persisted field is written here, default values included, whereas LitePal's update
     * leaves out fields holding default values unless setToDefault names them.
     */
    public int update(long id) {
        return LitePal.getDatabase().update(tableNameOf(getClass()), toValues(), "id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Only the model's own row is deleted here, whereas LitePal also deletes the associated rows
     * that refer to it.
     */
    public int delete() {
        if (!isSaved()) return 0;
        int rows = LitePal.getDatabase().delete(tableNameOf(getClass()), "id = ?", new String[]{String.valueOf(baseObjId)});
        assignId(0);
        return rows;
    }

    private void assignId(long id) {
        baseObjId = id;
        try {
            Field idField = findIdField(getClass());
            if (idField == null) return;
            if (idField.getType() == int.class || idField.getType() == Integer.class) idField.set(this, (int) id);
            else idField.set(this, id);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private ContentValues toValues() {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columnsOf(getClass())) {
                Object value = field.get(this);
                String column = columnNameOf(field);
                if (value == null) values.putNull(column);
                else if (value instanceof Boolean) values.put(column, (Boolean) value ? 1 : 0);
                else if (value instanceof Float || value instanceof Double) values.put(column, ((Number) value).doubleValue());
                else if (value instanceof Number) values.put(column, ((Number) value).longValue());
                else values.put(column, value.toString());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    public static String tableNameOf(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase(Locale.US);
    }

    public static String columnNameOf(Field field) {
        return field.getName().toLowerCase(Locale.US);
    }

    public static String sqlTypeOf(Field field) {
        Class<?> type = field.getType();
        if (type == String.class) return "TEXT";
        if (type == float.class || type == double.class || type == Float.class || type == Double.class) return "REAL";
        return "INTEGER";
    }

    /** The persisted fields: every instance field of a storable type except the id. */
    public static List<Field> columnsOf(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != LitePalSupport.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) continue;
                if ("id".equalsIgnoreCase(field.getName()) || !isStorable(field.getType())) continue;
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    /**
     * Date fields are not persisted by this stub, whereas LitePal stores them.
     */
    private static boolean isStorable(Class<?> type) {
        return type.isPrimitive() && type != char.class && type != byte.class || type == String.class
                || type == Integer.class || type == Long.class || type == Short.class || type == Float.class
                || type == Double.class || type == Boolean.class;
    }

    /**
     * A field named _id is not taken as the id here, whereas LitePal accepts it.
     */
    private static Field findIdField(Class<?> modelClass) {
        for (Class<?> c = modelClass; c != null && c != LitePalSupport.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if ("id".equalsIgnoreCase(field.getName()) && !Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        return null;
    }

    public static <T> T fromCursor(Class<T> modelClass, Cursor cursor) {
        try {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            T model = constructor.newInstance();
            for (Field field : columnsOf(modelClass)) {
                int index = cursor.getColumnIndex(columnNameOf(field));
                if (index < 0 || cursor.isNull(index)) continue;
                Class<?> type = field.getType();
                if (type == String.class) field.set(model, cursor.getString(index));
                else if (type == int.class || type == Integer.class) field.set(model, cursor.getInt(index));
                else if (type == long.class || type == Long.class) field.set(model, cursor.getLong(index));
                else if (type == short.class || type == Short.class) field.set(model, cursor.getShort(index));
                else if (type == float.class || type == Float.class) field.set(model, cursor.getFloat(index));
                else if (type == double.class || type == Double.class) field.set(model, cursor.getDouble(index));
                else if (type == boolean.class || type == Boolean.class) field.set(model, cursor.getInt(index) != 0);
            }
            ((LitePalSupport) model).assignId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot read " + modelClass.getName(), e);
        }
    }
}
