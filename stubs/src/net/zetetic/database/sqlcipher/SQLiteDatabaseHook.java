/*
 * Stand-in for SQLCipher's net.zetetic.database.sqlcipher.SQLiteDatabaseHook (sqlcipher-android):
 * the key-setup hook type in openDatabase's signature. The app passes none.
 */
package net.zetetic.database.sqlcipher;

public interface SQLiteDatabaseHook {
}
