/*
 * Stand-in for SQLCipher's net.zetetic.database.sqlcipher.SQLiteDatabase (sqlcipher-android),
 * whose native library cannot load on the JVM: the members the backups call, handed on to the
 * platform SQLite (which Robolectric runs for real). Files stay plain SQLite, so a key is taken
 * and not applied, and ATTACH's KEY clause is dropped. sqlcipher_export(target[, source]) is done
 * here as SQLCipher does it: the source's tables, their rows, indices, views and triggers are made
 * again in the target, and the AUTOINCREMENT counters copied.
 */
package net.zetetic.database.sqlcipher;

import android.database.Cursor;
import android.database.MatrixCursor;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.zetetic.database.DatabaseErrorHandler;

public class SQLiteDatabase implements Closeable {
    public static final int OPEN_READWRITE = android.database.sqlite.SQLiteDatabase.OPEN_READWRITE;
    public static final int CREATE_IF_NECESSARY = android.database.sqlite.SQLiteDatabase.CREATE_IF_NECESSARY;

    /** The cursor-factory type in openDatabase's signature; the app passes none. */
    public interface CursorFactory {
    }

    private static final Pattern KEY = Pattern.compile("(?is)^(\\s*ATTACH\\s.*?)\\s+KEY\\s+'(?:[^']|'')*'\\s*$");
    private static final Pattern EXPORT = Pattern.compile("(?is)^\\s*SELECT\\s+sqlcipher_export\\s*\\(\\s*'([^']*)'\\s*(?:,\\s*'([^']*)'\\s*)?\\)\\s*$");
    private static final Pattern CREATE = Pattern.compile("(?is)^(\\s*CREATE\\s+(?:UNIQUE\\s+)?(?:TABLE|INDEX|VIEW|TRIGGER)\\s+(?:IF\\s+NOT\\s+EXISTS\\s+)?)");

    private final android.database.sqlite.SQLiteDatabase db;

    private SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    public static SQLiteDatabase openDatabase(String path, byte[] password, CursorFactory factory, int flags,
            DatabaseErrorHandler errorHandler, SQLiteDatabaseHook hook) {
        // Without localized collators the platform adds no android_metadata table of its own. A
        // given error handler replaces the platform's, which would delete a damaged file.
        SQLiteDatabase[] self = new SQLiteDatabase[1];
        android.database.DatabaseErrorHandler onCorrupt = errorHandler == null ? null
                : broken -> errorHandler.onCorruption(self[0], new android.database.sqlite.SQLiteDatabaseCorruptException());
        self[0] = new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openDatabase(path, null,
                flags | android.database.sqlite.SQLiteDatabase.NO_LOCALIZED_COLLATORS, onCorrupt));
        return self[0];
    }

    public static SQLiteDatabase openDatabase(String path, byte[] password, CursorFactory factory, int flags,
            SQLiteDatabaseHook hook) {
        return openDatabase(path, password, factory, flags, null, hook);
    }

    public void execSQL(String sql) {
        Matcher key = KEY.matcher(sql);
        db.execSQL(key.matches() ? key.group(1) : sql);
    }

    public Cursor rawQuery(String sql, Object... args) {
        Matcher export = EXPORT.matcher(sql);
        if (export.matches()) {
            export(export.group(1), export.group(2) == null ? "main" : export.group(2));
            MatrixCursor result = new MatrixCursor(new String[] {"sqlcipher_export"});
            result.addRow(new Object[] {null});
            return result;
        }
        String[] texts = new String[args.length];
        for (int i = 0; i < args.length; i++) texts[i] = args[i] == null ? null : String.valueOf(args[i]);
        return db.rawQuery(sql, texts);
    }

    public void close() {
        db.close();
    }

    private void export(String target, String source) {
        List<String[]> objects = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT type, name, sql FROM " + source + ".sqlite_master WHERE sql IS NOT NULL"
                + " AND name NOT LIKE 'sqlite_%' AND name != 'android_metadata' ORDER BY CASE type WHEN 'table' THEN 0 WHEN 'index' THEN 1 WHEN 'view' THEN 2 ELSE 3 END", null)) {
            while (c.moveToNext()) objects.add(new String[] {c.getString(0), c.getString(1), c.getString(2)});
        }
        db.beginTransaction();
        try {
            for (String[] o : objects) {
                if (o[0].equals("table")) {
                    db.execSQL(CREATE.matcher(o[2]).replaceFirst("$1" + target + "."));
                    String name = "\"" + o[1].replace("\"", "\"\"") + "\"";
                    db.execSQL("INSERT INTO " + target + "." + name + " SELECT * FROM " + source + "." + name);
                }
            }
            for (String[] o : objects) {
                if (!o[0].equals("table")) db.execSQL(CREATE.matcher(o[2]).replaceFirst("$1" + target + "."));
            }
            boolean sequence;
            try (Cursor c = db.rawQuery("SELECT 1 FROM " + source + ".sqlite_master WHERE name = 'sqlite_sequence'", null)) {
                sequence = c.moveToFirst();
            }
            if (sequence) {
                db.execSQL("DELETE FROM " + target + ".sqlite_sequence");
                db.execSQL("INSERT INTO " + target + ".sqlite_sequence SELECT * FROM " + source + ".sqlite_sequence");
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
