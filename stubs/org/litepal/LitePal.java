// Stand-in for LitePal's org.litepal.LitePal: opens the database that assets/litepal.xml describes, on the platform SQLite.
package org.litepal;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Xml;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.litepal.crud.LitePalSupport;
import org.xmlpull.v1.XmlPullParser;

public class LitePal {
    private static Context appContext;
    private static SQLiteOpenHelper openHelper;

    public static synchronized void initialize(Context context) {
        if (openHelper != null) openHelper.close();
        openHelper = null;
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (openHelper == null) {
            if (appContext == null) throw new IllegalStateException("LitePal.initialize(context) was not called");
            openHelper = openFromConfig(appContext);
        }
        return openHelper.getWritableDatabase();
    }

    public static int count(Class<?> modelClass) {
        return (int) DatabaseUtils.queryNumEntries(getDatabase(), LitePalSupport.tableNameOf(modelClass));
    }

    public static FluentQuery limit(int value) {
        return new FluentQuery().limit(value);
    }

    public static FluentQuery order(String column) {
        return new FluentQuery().order(column);
    }

    public static FluentQuery offset(int value) {
        return new FluentQuery().offset(value);
    }

    private static SQLiteOpenHelper openFromConfig(Context context) {
        String name = "litepal";
        int version = 1;
        final List<Class<?>> classes = new ArrayList<>();
        try (InputStream in = context.getAssets().open("litepal.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) continue;
                String value = parser.getAttributeValue(null, "value");
                // Only the dbname, version and mapping tags are read here, whereas LitePal also
                // honors the storage tag of litepal.xml.
                switch (parser.getName()) {
                    case "dbname": name = value; break;
                    case "version": version = Integer.parseInt(value.trim()); break;
                    case "mapping": classes.add(Class.forName(parser.getAttributeValue(null, "class"))); break;
                    default: break;
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read assets/litepal.xml", e);
        }
        if (!name.endsWith(".db")) name += ".db";
        return new SQLiteOpenHelper(context, name, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (Class<?> c : classes) createOrAlterTable(db, c);
            }

            // On an upgrade this stub only creates missing tables and adds missing columns,
            // whereas LitePal also drops the columns and tables that the mapped models no longer
            // have.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                for (Class<?> c : classes) createOrAlterTable(db, c);
            }
        };
    }

    private static void createOrAlterTable(SQLiteDatabase db, Class<?> modelClass) {
        String table = LitePalSupport.tableNameOf(modelClass);
        db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (id INTEGER PRIMARY KEY AUTOINCREMENT)");
        Set<String> existing = new HashSet<>();
        try (Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
            while (cursor.moveToNext()) existing.add(cursor.getString(cursor.getColumnIndexOrThrow("name")));
        }
        for (java.lang.reflect.Field field : LitePalSupport.columnsOf(modelClass)) {
            String column = LitePalSupport.columnNameOf(field);
            if (!existing.contains(column)) {
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN \"" + column + "\" " + LitePalSupport.sqlTypeOf(field));
            }
        }
    }
}
