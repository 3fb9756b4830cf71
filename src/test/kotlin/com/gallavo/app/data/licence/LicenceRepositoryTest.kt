/*
 * The licence check stays in force: with nothing stored the plan is Free; a key sent to the
 * licence service (the stand-in refuses every one) is refused with the service's message and
 * leaves the plan Free; a made-up offline code is not read as a licence; there is no Play billing
 * and nothing to restore.
 */
package com.gallavo.app.data.licence

import com.gallavo.app.data.sample.SampleMode
import com.gallavo.app.data.security.KeystoreVault
import com.gallavo.app.data.settings.ProfileStore
import com.gallavo.app.di.LicenceModule_ProvideBillingFactory
import com.gallavo.app.di.LicenceModule_ProvideLicenceClientFactory
import com.gallavo.app.domain.licence.LicenceStatus
import com.gallavo.app.domain.licence.Plan
import com.gallavo.stubs.AndroidKeyStoreProvider
import com.gallavo.stubs.servers.StandIns
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LicenceRepositoryTest {
    @Test
    fun aKeyIsRefusedAndThePlanStaysFree() = runBlocking {
        StandIns.start()
        AndroidKeyStoreProvider.install()
        val context = RuntimeEnvironment.getApplication()
        val repo = LicenceRepository(
            context, KeystoreVault(context), ProfileStore(context),
            LicenceModule_ProvideLicenceClientFactory.provideLicenceClient(context),
            LicenceModule_ProvideBillingFactory.provideBilling(context), SampleMode(context),
        )
        assertEquals(Plan.FREE, repo.licencePlan.first())
        assertEquals(
            LicenceResult.Problem("This licence key is not recognised, so it can't be activated."),
            repo.activateKey("PROV-ABCD-EFGH-JKLM"),
        )
        assertEquals(LicenceResult.Problem("This licence code couldn't be read."), repo.activateCode("gallavo:licence:AAAA"))
        assertEquals(LicenceStatus.None, repo.state.value.status)
        assertEquals(Plan.FREE, repo.licencePlan.first())
        assertFalse(repo.billing.offered)
        assertEquals(LicenceResult.Problem("No purchase was found to restore. Enter your licence key, or activate without internet."), repo.restore())
    }
}
