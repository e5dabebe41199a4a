// Stand-in for ActiveAndroid's entry point: initialize(Context) opens the app's SQLite database,
// in which Models are stored.
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class ActiveAndroid {
    private static final String DATABASE_NAME = "Application.db";
    private static SQLiteOpenHelper helper;

    private ActiveAndroid() {
    }

    /**
     * A second call closes the helper and makes a new one, whereas ActiveAndroid ignores every
     * call after the first.
     */
    public static synchronized void initialize(Context context) {
        if (helper != null) {
            helper.close();
        }
        // Tables are made by Model when a class is first used, so there is no schema here.
        helper = new SQLiteOpenHelper(context.getApplicationContext(), DATABASE_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    static synchronized SQLiteDatabase getDatabase() {
        if (helper == null) {
            throw new IllegalStateException("ActiveAndroid.initialize was not called");
        }
        return helper.getWritableDatabase();
    }
}
