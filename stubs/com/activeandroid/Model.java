// Stand-in for ActiveAndroid's Model: a row of the @Table of its class, whose @Column fields are
// read and written by reflection. Values go to SQLite as parameters (ContentValues, selection args).
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public abstract class Model {
    private static final String ID = "Id";

    private Long mId;

    public void save() {
        SQLiteDatabase db = database(getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(getClass())) {
                Object value = field.get(this);
                String column = field.getAnnotation(Column.class).name();
                if (value == null) {
                    values.putNull(column);
                } else if (value instanceof Long) {
                    values.put(column, (Long) value);
                } else if (value instanceof Integer) {
                    values.put(column, (Integer) value);
                } else if (value instanceof Boolean) {
                    values.put(column, (Boolean) value);
                } else {
                    // Other types go in as their toString text, whereas ActiveAndroid stores types
                    // such as Double or Date by its own rules.
                    values.put(column, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        if (mId == null) {
            mId = db.insert(tableName(getClass()), null, values);
        } else {
            db.update(tableName(getClass()), values, ID + "=?", new String[]{String.valueOf(mId)});
        }
    }

    public void delete() {
        if (mId == null) {
            return;
        }
        database(getClass()).delete(tableName(getClass()), ID + "=?", new String[]{String.valueOf(mId)});
        mId = null;
    }

    static String tableName(Class<?> type) {
        return type.getAnnotation(Table.class).name();
    }

    static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    /**
     * The database, with the table of this class made if it is not there yet.
     */
    static SQLiteDatabase database(Class<?> type) {
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                .append(tableName(type)).append(" (").append(ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columns(type)) {
            sql.append(", ").append(field.getAnnotation(Column.class).name())
                    .append(field.getType() == String.class ? " TEXT" : " INTEGER");
        }
        db.execSQL(sql.append(')').toString());
        return db;
    }

    /**
     * Makes an instance of type from the cursor's current row.
     */
    static <T extends Model> T load(Class<T> type, Cursor cursor) {
        try {
            T model = type.newInstance();
            ((Model) model).mId = cursor.getLong(cursor.getColumnIndexOrThrow(ID));
            for (Field field : columns(type)) {
                int index = cursor.getColumnIndexOrThrow(field.getAnnotation(Column.class).name());
                Class<?> fieldType = field.getType();
                if (cursor.isNull(index)) {
                    if (!fieldType.isPrimitive()) {
                        field.set(model, null);
                    }
                } else if (fieldType == long.class || fieldType == Long.class) {
                    field.set(model, cursor.getLong(index));
                } else if (fieldType == int.class || fieldType == Integer.class) {
                    field.set(model, cursor.getInt(index));
                } else if (fieldType == boolean.class || fieldType == Boolean.class) {
                    field.set(model, cursor.getInt(index) != 0);
                } else {
                    field.set(model, cursor.getString(index));
                }
            }
            return model;
        } catch (InstantiationException | IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
