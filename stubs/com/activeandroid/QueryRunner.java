// Part of the ActiveAndroid stand-in: runs the queries of com.activeandroid.query on a Model's table.
package com.activeandroid;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public final class QueryRunner {

    private QueryRunner() {
    }

    /**
     * Deletes all rows of the table (and returns none), or returns its rows, at most limit of them.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Model> List<T> run(Class<? extends Model> type, boolean delete, String limit) {
        SQLiteDatabase db = Model.database(type);
        List<T> rows = new ArrayList<>();
        if (delete) {
            db.delete(Model.tableName(type), null, null);
            return rows;
        }
        Cursor cursor = db.query(Model.tableName(type), null, null, null, null, null, null, limit);
        try {
            while (cursor.moveToNext()) {
                rows.add((T) Model.load(type, cursor));
            }
        } finally {
            cursor.close();
        }
        return rows;
    }
}
