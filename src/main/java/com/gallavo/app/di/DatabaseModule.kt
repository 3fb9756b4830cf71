/*
 * Hilt bindings for storage: the one KeystoreVault, and the Room database opened through SQLCipher
 * with the key that the vault keeps, so the file on disk is encrypted.
 */
package com.gallavo.app.di

import android.content.Context
import androidx.room.Room
import com.gallavo.app.data.database.GallavoDatabase
import com.gallavo.app.data.recovery.DamageWatch
import com.gallavo.app.data.security.KeystoreVault
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import net.zetetic.database.sqlcipher.SupportOpenHelperFactory

@Module
@InstallIn(SingletonComponent::class)
object DatabaseModule {
    @Provides
    @Singleton
    fun provideVault(@ApplicationContext context: Context): KeystoreVault = KeystoreVault(context)

    @Provides
    @Singleton
    fun provideDatabase(@ApplicationContext context: Context, vault: KeystoreVault): GallavoDatabase {
        System.loadLibrary("sqlcipher")
        return Room.databaseBuilder(context, GallavoDatabase::class.java, GallavoDatabase.NAME)
            .openHelperFactory(DamageWatch.guard(SupportOpenHelperFactory(vault.databaseKey())))
            .build()
    }
}
