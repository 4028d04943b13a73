// Stand-in for LitePal's org.litepal.FluentQuery: ordered, paged reads of a model table.
package org.litepal;

import android.database.Cursor;
import java.util.ArrayList;
import java.util.List;
import org.litepal.crud.LitePalSupport;

/**
 * Unlike LitePal's FluentQuery, this stub has no select or where, so find reads every column of
 * every row, narrowed only by order, limit and offset.
 */
public class FluentQuery {
    private Integer limitValue;
    private Integer offsetValue;
    private String orderBy;

    FluentQuery() {
    }

    public FluentQuery limit(int value) {
        limitValue = value;
        return this;
    }

    public FluentQuery offset(int value) {
        offsetValue = value;
        return this;
    }

    public FluentQuery order(String column) {
        orderBy = column;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        String limit = null;
        if (limitValue != null || offsetValue != null) {
            int count = limitValue != null ? limitValue : Integer.MAX_VALUE;
            limit = (offsetValue != null ? offsetValue : 0) + "," + count;
        }
        List<T> rows = new ArrayList<>();
        try (Cursor cursor = LitePal.getDatabase().query(LitePalSupport.tableNameOf(modelClass), null,
                null, null, null, null, orderBy, limit)) {
            while (cursor.moveToNext()) rows.add(LitePalSupport.fromCursor(modelClass, cursor));
        }
        return rows;
    }
}
