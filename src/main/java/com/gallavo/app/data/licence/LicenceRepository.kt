/*
 * The licence on this phone. The stored licence (the signed code, the typed key, where it came
 * from, a pending release and the transfers used) lives in the KeystoreVault; state is rebuilt
 * from it by checking the code with LicenceRules against the bundled production key (the test key
 * is never trusted here) and this phone's fingerprint, at the current time. Nothing stored means
 * no licence, so the plan is Free until the licence service or an offline code gives a licence
 * that checks out; a code that fails its checks is never held. licencePlan publishes the plan
 * once the stored licence has been checked. Every action answers with a LicenceResult; the
 * service's refusals and errors come back as Problem with its message. SampleMode is handed in by
 * the app's component; the licence plan never follows it.
 */
package com.gallavo.app.data.licence

import android.app.Activity
import android.content.Context
import android.provider.Settings
import com.gallavo.app.data.sample.SampleMode
import com.gallavo.app.data.security.KeystoreVault
import com.gallavo.app.data.settings.ProfileStore
import com.gallavo.app.domain.licence.LicenceCodec
import com.gallavo.app.domain.licence.LicenceKeys
import com.gallavo.app.domain.licence.LicenceRules
import com.gallavo.app.domain.licence.LicenceStatus
import com.gallavo.app.domain.licence.Plan
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Singleton
class LicenceRepository @Inject constructor(
    @ApplicationContext private val context: Context,
    private val vault: KeystoreVault,
    private val profiles: ProfileStore,
    private val client: LicenceClient,
    val billing: BillingGateway,
    private val sample: SampleMode,
) {
    /** The licence as stored in the vault. */
    @Serializable
    private data class Stored(
        val code: String? = null,
        val key: String? = null,
        val source: LicenceSource = LicenceSource.NONE,
        val releaseAt: Long? = null,
        val transfersUsed: Int = 0,
        val checkedAt: Long = 0,
    )

    private val json = Json { ignoreUnknownKeys = true }
    private val keys = LicenceKeys.bundled(testKey = false)

    /** This phone's fingerprint, the one-way hash of its id that a licence is bound to. */
    private val fp: String = LicenceRules.fingerprint(
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID).orEmpty(),
    )

    /** The device code the website asks for to make an offline licence or verification code. */
    val deviceCode: String = fp.uppercase().chunked(4).joinToString("-")

    val testNote: String? get() = client.testNote

    private val _state = MutableStateFlow(LicenceState())
    val state: StateFlow<LicenceState> = _state

    /** The confirmed plan: Free unless a held licence unlocks more. */
    val licencePlan: Flow<Plan> = licencePlanFlow(PlanMapFlow(state))

    init {
        publish()
    }

    private fun now() = System.currentTimeMillis()

    private fun stored(): Stored =
        vault.getOrNull(LICENCE)?.let { runCatching { json.decodeFromString(Stored.serializer(), it.decodeToString()) }.getOrNull() }
            ?: Stored()

    private fun store(s: Stored) = vault.put(LICENCE, json.encodeToString(Stored.serializer(), s).encodeToByteArray())

    fun meta(): LicenceMeta =
        vault.getOrNull(META)?.let { runCatching { json.decodeFromString(LicenceMeta.serializer(), it.decodeToString()) }.getOrNull() }
            ?: LicenceMeta()

    fun saveMeta(meta: LicenceMeta) = vault.put(META, json.encodeToString(LicenceMeta.serializer(), meta).encodeToByteArray())

    /** Rebuilds state from the vault at the current time; a transfer out that has run its time ends the licence here. */
    private fun publish() {
        var s = stored()
        if (s.releaseAt != null && now() >= s.releaseAt!!) {
            s = Stored(transfersUsed = s.transfersUsed)
            store(s)
        }
        val status = s.code?.let { LicenceRules.check(it, fp, keys, now() / 1000) } ?: LicenceStatus.None
        val m = meta()
        val notice = m.notice?.takeIf { m.noticeDismissedAt == null || m.noticeDismissedAt < m.noticeAt }
        val resolved = LicenceState(status, null, false, s.key, s.source, s.releaseAt, s.transfersUsed, notice)
        _state.value = withPlanState(resolved, selectLicencePlan(resolved, true), true)
    }

    private val held: LicenceStatus.Held? get() = state.value.status as? LicenceStatus.Held

    /** Takes [code] when it checks out on this phone; the status it has here. */
    private fun take(code: String, key: String?, source: LicenceSource, used: Int): LicenceStatus {
        val status = LicenceRules.check(code, fp, keys, now() / 1000)
        if (status is LicenceStatus.Held) {
            store(Stored(LicenceCodec.clean(code), key, source, null, used, now()))
            publish()
        }
        return status
    }

    /** A reply to an activation, move or purchase. */
    private fun activation(reply: ServerReply, key: String?, source: LicenceSource): LicenceResult = when (reply) {
        is ServerReply.Token -> when (val status = take(reply.code, key, source, reply.used)) {
            is LicenceStatus.Held -> LicenceResult.Activated(status.token.type.plan)
            is LicenceStatus.Invalid -> LicenceResult.Problem(status.reason)
            LicenceStatus.None -> LicenceResult.Problem(NO_LICENCE)
        }
        is ServerReply.InUseElsewhere ->
            if (key != null) LicenceResult.InUseElsewhere(key, reply.used)
            else LicenceResult.Problem("This licence is in use on another phone.")
        is ServerReply.Refused -> LicenceResult.Problem(reply.message)
        is ServerReply.Unreachable -> LicenceResult.Problem(reply.message)
        is ServerReply.Released -> LicenceResult.Problem(HttpLicenceClient.UNREACHABLE.message)
    }

    suspend fun activateKey(key: String): LicenceResult =
        activation(client.activate(key.trim(), fp), key.trim(), LicenceSource.KEY)

    suspend fun moveHere(key: String): LicenceResult =
        activation(client.moveHere(key.trim(), fp), key.trim(), LicenceSource.KEY)

    /** A licence or verification code made at the website for this phone's device code. */
    suspend fun activateCode(code: String): LicenceResult {
        val same = held?.token?.lid == LicenceCodec.parse(code)?.first?.lid
        val current = state.value
        return when (val status = take(code, current.key.takeIf { same }, if (same) current.source else LicenceSource.CODE, current.transfersUsed)) {
            is LicenceStatus.Held -> LicenceResult.Activated(status.token.type.plan)
            is LicenceStatus.Invalid -> LicenceResult.Problem(status.reason)
            LicenceStatus.None -> LicenceResult.Problem(NO_LICENCE)
        }
    }

    /** Asks the service to confirm the held licence; its new code replaces the stored one. */
    suspend fun verifyNow(): LicenceResult {
        val h = held ?: return LicenceResult.Problem(NO_LICENCE)
        return checked(client.verify(h.token.lid, fp))
    }

    private fun checked(reply: ServerReply): LicenceResult = when (reply) {
        is ServerReply.Token -> when (val status = take(reply.code, state.value.key, state.value.source, reply.used)) {
            is LicenceStatus.Held -> LicenceResult.Checked("${status.stage.title}: the licence service confirmed this licence.")
            is LicenceStatus.Invalid -> LicenceResult.Problem(status.reason)
            LicenceStatus.None -> LicenceResult.Problem(NO_LICENCE)
        }
        is ServerReply.Refused -> LicenceResult.Problem(reply.message)
        is ServerReply.Unreachable -> LicenceResult.Problem(reply.message)
        is ServerReply.InUseElsewhere -> LicenceResult.Problem("This licence is in use on another phone.")
        is ServerReply.Released -> LicenceResult.Problem(HttpLicenceClient.UNREACHABLE.message)
    }

    /** Re-checks Play purchases, or else the held licence. */
    suspend fun restore(): LicenceResult {
        billing.owned().firstOrNull()?.let {
            return activation(client.playPurchase(BillingGateway.PRODUCT, it, fp), null, LicenceSource.PLAY)
        }
        val h = held ?: return LicenceResult.Problem(
            "No purchase was found to restore. Enter your licence key, or activate without internet.",
        )
        return checked(client.check(h.token.lid, fp))
    }

    /** Releases the licence for a new phone; this one keeps it for 15 minutes more. */
    suspend fun transferOut(): LicenceResult {
        val h = held ?: return LicenceResult.Problem(NO_LICENCE)
        return when (val reply = client.release(h.token.lid, fp)) {
            is ServerReply.Released -> {
                val at = now() + 15 * 60_000L
                store(stored().copy(releaseAt = at, transfersUsed = reply.used))
                publish()
                LicenceResult.TransferStarted(at)
            }
            else -> checked(reply)
        }
    }

    suspend fun buyWithPlay(activity: Activity): LicenceResult {
        if (!billing.offered) return LicenceResult.Problem("Google Play purchases aren't offered in this version.")
        val token = billing.buy(activity) ?: return LicenceResult.Problem("Nothing was bought.")
        return activation(client.playPurchase(BillingGateway.PRODUCT, token, fp), null, LicenceSource.PLAY)
    }

    /**
     * Brings the state up to date (stage, a finished transfer) and, at most once a day, has the
     * service check a held licence; a licence it refuses is removed, with a notice saying why.
     */
    suspend fun checkIfDue() {
        publish()
        val h = held ?: return
        // Offline Mode: no check leaves the phone (Http would refuse it too).
        if (profiles.profile.first().offlineMode) return
        val s = stored()
        if (now() - s.checkedAt < DAY) return
        when (val reply = client.check(h.token.lid, fp)) {
            is ServerReply.Token -> take(reply.code, s.key, s.source, reply.used)
            is ServerReply.Refused -> {
                store(Stored(transfersUsed = s.transfersUsed))
                saveMeta(meta().copy(notice = "${reply.message} Gallavo is running as Free.", noticeAt = now()))
            }
            else -> store(s.copy(checkedAt = now()))
        }
        publish()
    }

    /** Removes the licence and its notice from this phone (Delete all data). */
    fun remove() {
        vault.remove(LICENCE)
        vault.remove(META)
        publish()
    }

    fun dismissNotice() {
        dismissNoticeAction(this)
        publish()
    }

    private companion object {
        const val LICENCE = "licence"
        const val META = "licence_meta"
        const val DAY = 24 * 60 * 60_000L
        const val NO_LICENCE = "There is no licence on this phone."
    }
}
