/*
 * Hilt bindings for the licence: the client that talks to the licence service (the web channel's
 * HTTPS client; other channels have no service yet) and the billing gateway (none in this build).
 */
package com.gallavo.app.di

import android.content.Context
import com.gallavo.app.BuildConfig
import com.gallavo.app.data.licence.BillingGateway
import com.gallavo.app.data.licence.BillingGateways
import com.gallavo.app.data.licence.HttpLicenceClient
import com.gallavo.app.data.licence.LicenceClient
import com.gallavo.app.data.licence.UnavailableLicenceClient
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object LicenceModule {
    @Provides
    @Singleton
    fun provideLicenceClient(@ApplicationContext context: Context): LicenceClient =
        if (BuildConfig.CHANNEL == "web") HttpLicenceClient() else UnavailableLicenceClient()

    @Provides
    @Singleton
    fun provideBilling(@ApplicationContext context: Context): BillingGateway = BillingGateways.create(context)
}
