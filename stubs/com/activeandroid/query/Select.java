// Stand-in for ActiveAndroid's Select query: new Select().from(C) reads the rows of C's table.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {

    public From from(Class<? extends Model> table) {
        return new From(table, false);
    }
}
