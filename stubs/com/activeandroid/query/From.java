// Stand-in for ActiveAndroid's From: runs a Select (rows as Models) or a Delete on one table.
package com.activeandroid.query;

import com.activeandroid.Model;
import com.activeandroid.QueryRunner;

import java.util.List;

public final class From {
    private final Class<? extends Model> table;
    private final boolean delete;

    From(Class<? extends Model> table, boolean delete) {
        this.table = table;
        this.delete = delete;
    }

    public <T extends Model> List<T> execute() {
        // A Delete gives an empty list here, whereas ActiveAndroid's execute returns null.
        return QueryRunner.run(table, delete, null);
    }

    public <T extends Model> T executeSingle() {
        List<T> rows = QueryRunner.run(table, delete, "1");
        return rows.isEmpty() ? null : rows.get(0);
    }
}
