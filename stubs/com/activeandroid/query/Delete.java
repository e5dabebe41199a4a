// Stand-in for ActiveAndroid's Delete query: new Delete().from(C).execute() empties C's table.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Delete {

    public From from(Class<? extends Model> table) {
        return new From(table, true);
    }
}
