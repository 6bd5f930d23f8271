// Stand-in for LitePal 1.x DataSupport: keeps each model's rows in one SQLite database
// ("litepal.db"), one table per model class (simple name lower-cased), columns from its own
// private non-static fields. No instance fields here, since Gson serialises the models.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

/**
 * Unlike LitePal, which creates its tables from the mappings configured for the app, this stub
 * runs CREATE TABLE IF NOT EXISTS before every save, findAll and deleteAll.
 */
public class DataSupport {
    /**
     * Each call inserts a new row and never records the new id on the model, whereas LitePal's
     * save updates a model that was already saved.
     */
    public boolean save() {
        try {
            ContentValues values = new ContentValues();
            for (Field f : columns(getClass())) {
                Object v = f.get(this);
                if (v == null) values.putNull(f.getName());
                else if (v instanceof Boolean) values.put(f.getName(), (Boolean) v ? 1 : 0);
                else if (v instanceof Float || v instanceof Double) values.put(f.getName(), ((Number) v).doubleValue());
                else if (v instanceof Number) values.put(f.getName(), ((Number) v).longValue());
                else values.put(f.getName(), v.toString());
            }
            return db(getClass()).insert(table(getClass()), null, values) != -1;
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        List<T> list = new ArrayList<>();
        Cursor c = db(modelClass).query(table(modelClass), null, null, null, null, null, "id");
        try {
            while (c.moveToNext()) {
                T item = modelClass.newInstance();
                for (Field f : columns(modelClass)) {
                    int i = c.getColumnIndex(f.getName());
                    if (c.isNull(i)) continue;
                    Class<?> t = f.getType();
                    if (t == String.class) f.set(item, c.getString(i));
                    else if (t == int.class || t == Integer.class) f.set(item, c.getInt(i));
                    else if (t == long.class || t == Long.class) f.set(item, c.getLong(i));
                    else if (t == boolean.class) f.set(item, c.getInt(i) != 0);
                    else if (t == float.class || t == Float.class) f.set(item, c.getFloat(i));
                    else f.set(item, c.getDouble(i));
                }
                list.add(item);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            c.close();
        }
        return list;
    }

    /** conditions[0] is the where clause, the rest are its arguments. */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        String where = conditions.length > 0 ? conditions[0] : null;
        String[] args = null;
        if (conditions.length > 1) {
            args = new String[conditions.length - 1];
            System.arraycopy(conditions, 1, args, 0, args.length);
        }
        return db(modelClass).delete(table(modelClass), where, args);
    }

    private static String table(Class<?> c) {
        return c.getSimpleName().toLowerCase();
    }

    private static List<Field> columns(Class<?> c) {
        List<Field> fields = new ArrayList<>();
        for (Field f : c.getDeclaredFields()) {
            int m = f.getModifiers();
            if (Modifier.isPrivate(m) && !Modifier.isStatic(m) && !f.isSynthetic()) {
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }

    // The model's table is created on first use (IF NOT EXISTS makes repeats harmless).
    private static SQLiteDatabase db(Class<?> c) {
        SQLiteDatabase db = LitePal.getDatabase();
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table(c)
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : columns(c)) {
            Class<?> t = f.getType();
            String type = t == String.class ? "TEXT" : t == float.class || t == double.class
                    || t == Float.class || t == Double.class ? "REAL" : "INTEGER";
            sql.append(", ").append(f.getName()).append(' ').append(type);
        }
        db.execSQL(sql.append(')').toString());
        return db;
    }
}
