/*
 * Licence token checks: a code carries its token exactly, only a signature by a trusted key on
 * this device's fingerprint is held, the stage follows the token's dates, and a paused or lapsed
 * licence runs as Free. The signing key is made here for the test alone; the app's bundled keys
 * refuse anything it signs.
 */
package com.gallavo.app.domain.licence

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import java.security.KeyPairGenerator
import java.security.spec.ECGenParameterSpec

class LicenceRulesTest {
    /**
     * A fresh P-256 key pair. JUnit 4 builds a new instance for each test method, so each test
     * signs with its own key.
     */
    private val pair = KeyPairGenerator.getInstance("EC").apply { initialize(ECGenParameterSpec("secp256r1")) }.generateKeyPair()
    /**
     * Only key id 1 is known here, mapped to the fresh public key. A token carrying any other kid
     * finds no key.
     */
    private val trusted = LicenceKeys(mapOf(1 to pair.public))
    private val fp = LicenceRules.fingerprint("device-1")
    /**
     * The stage test below shows where the dates fall: before 2_000 the stage is REFUND, from
     * 2_000 it is VERIFY, and past 3_000 it is MISSED.
     */
    private val token = LicenceToken(1, LicenceType.PRO_LIFETIME, false, "00112233aabbccdd", fp, 1_000, 2_000, 3_000, 0)

    @Test
    fun aCodeCarriesItsTokenAndOnlyTrustedSignaturesOnThisDeviceHold() {
        val code = LicenceCodec.sign(token, pair.private)
        // The encoded length is pinned for this token, so any change to the encoding's size fails
        // here.
        assertEquals(134, code.length)
        // parse must ignore the QR prefix and the newline-and-space breaks after every 40
        // characters. The first element of the returned pair is the token.
        assertEquals(token, LicenceCodec.parse("${LicenceCodec.QR_PREFIX}${code.chunked(40).joinToString("\n ")}")!!.first)
        // now = 1_500 falls before 2_000, so the token is held at stage REFUND.
        assertEquals(LicenceStatus.Held(token, Stage.REFUND), LicenceRules.check(code, fp, trusted, now = 1_500))

        // A kid with no key gives the untrusted-key message (see the kid 5 case below). This
        // message therefore shows that the bundled set has a key for kid 1, but that key does not
        // verify this signature.
        assertEquals(LicenceStatus.Invalid("This licence code's signature doesn't match."),
            LicenceRules.check(code, fp, LicenceKeys.bundled(testKey = true), 1_500))
        // The signature is valid, but the fingerprint checked against differs from the one in the
        // token.
        assertEquals(LicenceStatus.Invalid("This licence belongs to another device."),
            LicenceRules.check(code, LicenceRules.fingerprint("device-2"), trusted, 1_500))
        // Re-signed with the same private key under kid 5, which trusted has no entry for.
        val moved = LicenceCodec.sign(token.copy(kid = 5), pair.private)
        assertEquals(LicenceStatus.Invalid("This licence was signed with a key this app doesn't trust."), LicenceRules.check(moved, fp, trusted, 1_500))
        // Changing the type byte of a signed code breaks its signature.
        val raw = java.util.Base64.getUrlDecoder().decode(code).also { it[2] = LicenceType.ORG.code.toByte() }
        // The code uses URL-safe base64 without padding. The forged code therefore still decodes,
        // and only the signature check can refuse it.
        val forged = java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(raw)
        assertEquals(LicenceStatus.Invalid("This licence code's signature doesn't match."), LicenceRules.check(forged, fp, trusted, 1_500))
        // Text that does not decode into a token gets the unreadable message.
        assertEquals(LicenceStatus.Invalid("This licence code couldn't be read."), LicenceRules.check("PROV-ABCD", fp, trusted, 1_500))
        // Dropping the last four characters leaves a truncated code, which parse turns into null.
        assertNull(LicenceCodec.parse(code.dropLast(4)))
    }

    @Test
    fun theStageFollowsTheTokenDatesAndPausedLicencesRunAsFree() {
        // The boundaries are exact: 1_999 is still REFUND, and 2_000 is already VERIFY.
        assertEquals(Stage.REFUND, LicenceRules.stage(token, 1_999))
        assertEquals(Stage.VERIFY, LicenceRules.stage(token, 2_000))
        assertEquals(Stage.MISSED, LicenceRules.stage(token, 3_001))
        // A final token is VERIFIED whatever the time, even long after 3_000.
        assertEquals(Stage.VERIFIED, LicenceRules.stage(token.copy(final = true), 9_999))
        val sub = token.copy(type = LicenceType.SUBSCRIPTION, validUntil = 5_000)
        // validUntil itself still counts as ACTIVE. One unit later, 5_001, the licence has LAPSED.
        assertEquals(Stage.ACTIVE, LicenceRules.stage(sub, 5_000))
        assertEquals(Stage.LAPSED, LicenceRules.stage(sub, 5_001))
        // The plan follows the stage. VERIFY keeps PRO, MISSED and LAPSED fall back to FREE,
        // ACTIVE gives SUB, and an invalid code is FREE.
        assertEquals(Plan.PRO, LicenceStatus.Held(token, Stage.VERIFY).plan)
        assertEquals(Plan.FREE, LicenceStatus.Held(token, Stage.MISSED).plan)
        assertEquals(Plan.FREE, LicenceStatus.Held(sub, Stage.LAPSED).plan)
        assertEquals(Plan.SUB, LicenceStatus.Held(sub, Stage.ACTIVE).plan)
        assertEquals(Plan.FREE, LicenceStatus.Invalid("x").plan)
    }

    @Test
    fun typedKeysTakeTheProvShape() {
        // Letters are upper-cased, spaces and dashes are dropped, and PROV- is put in front when
        // it is missing.
        assertEquals("PROV-ABCD-EFGH-JKLM", LicenceRules.formatKeyInput("abcd efgh-jklm"))
        // Input beyond three groups of four, such as "extra", is cut off.
        assertEquals("PROV-ABCD-1234-XYZ9", LicenceRules.formatKeyInput("PROVabcd1234XYZ9extra"))
        // A typed beginning of PROV is left as it is, with no prefix added.
        assertEquals("PRO", LicenceRules.formatKeyInput("pro"))
        assertEquals("PROV-A", LicenceRules.formatKeyInput("PROV-A"))
        // Input made only of dashes gives an empty string.
        assertEquals("", LicenceRules.formatKeyInput("--"))
    }
}
