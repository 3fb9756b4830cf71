/*
 * Stand-in for SQLCipher's net.zetetic.database.sqlcipher.SupportOpenHelperFactory
 * (sqlcipher-android), whose native library cannot load on the JVM. It hands the Room
 * configuration on to androidx.sqlite's framework open helper, so the database is a plain SQLite
 * file (Robolectric runs SQLite for real); the key is taken and not applied.
 */
package net.zetetic.database.sqlcipher;

import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

public class SupportOpenHelperFactory implements SupportSQLiteOpenHelper.Factory {
    private final byte[] password;

    public SupportOpenHelperFactory(byte[] password) {
        this.password = password;
    }

    @Override
    public SupportSQLiteOpenHelper create(SupportSQLiteOpenHelper.Configuration configuration) {
        return new FrameworkSQLiteOpenHelperFactory().create(configuration);
    }
}
