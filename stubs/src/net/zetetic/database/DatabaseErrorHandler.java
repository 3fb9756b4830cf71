/*
 * Stand-in for SQLCipher's net.zetetic.database.DatabaseErrorHandler (sqlcipher-android): the
 * corruption callback type that SQLiteDatabase.openDatabase takes. SQLCipher's native library
 * cannot load on the JVM; see SQLiteDatabase.
 */
package net.zetetic.database;

import net.zetetic.database.sqlcipher.SQLiteDatabase;

public interface DatabaseErrorHandler {
    void onCorruption(SQLiteDatabase db, android.database.sqlite.SQLiteException exception);
}
