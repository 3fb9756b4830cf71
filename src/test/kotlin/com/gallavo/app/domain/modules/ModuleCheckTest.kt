/*
 * Module signature checks: a file passes only when its payload is signed by a key the rules
 * trust and says what a module must say; an altered payload, an untrusted signer or a bad field
 * is refused with the reason. The signing key is made here for the test alone; the app's
 * bundled registry trusts only the product key.
 */
package com.gallavo.app.domain.modules

import com.gallavo.app.domain.model.Categories
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.security.KeyPairGenerator
import java.security.PrivateKey
import java.security.Signature
import java.security.spec.ECGenParameterSpec
import java.util.Base64

/**
 * Each test signs with a fresh P-256 key registered under id 7, so the checks never depend on the
 * shipped product key.
 */
class ModuleCheckTest {
    private val pair = KeyPairGenerator.getInstance("EC").apply { initialize(ECGenParameterSpec("secp256r1")) }.generateKeyPair()
    private val categories = Categories.all.associate { c -> c.key to c.subcategories.map { it.key }.toSet() }
    /**
     * The rules take the category tree, the app version that minAppVersion is compared against,
     * and the trusted keys by id.
     */
    private val rules = ModuleRules(categories, "1.0.0", ModuleKeys(mapOf(7 to pair.public)))

    /**
     * signed wraps a payload in the kid/payload/signature envelope; the signature covers payload,
     * while shown is what gets written into the file, so passing a different shown imitates a file
     * edited after signing.
     */
    private fun signed(payload: String, key: PrivateKey = pair.private, kid: Int = 7, shown: String = payload): ByteArray {
        val sig = Signature.getInstance("SHA256withECDSA").apply { initSign(key); update(payload.toByteArray()) }.sign()
        // JsonPrimitive.toString gives the payload as a quoted, escaped JSON string, so its inner
        // quotes survive inside the envelope.
        val quoted = kotlinx.serialization.json.JsonPrimitive(shown).toString()
        return """{"kid":$kid,"payload":$quoted,"signature":"${Base64.getEncoder().encodeToString(sig)}"}""".toByteArray()
    }

    /**
     * "food/meat_seafood" names a category and a subcategory, while "water" names a category
     * alone; both must exist in the categories map.
     */
    private val good = """{"namespace":"org.example.pack","type":"fields","name":"Field Pack","author":"Example",""" +
        """"version":"1.2.0","minAppVersion":"1.0","categories":["food/meat_seafood","water"]}"""

    @Test
    fun aFileSignedByATrustedKeyPasses() {
        val file = signed(good)
        val ok = ModuleCheck.check(file, rules) as ModuleResult.Ok
        // The last value is the whole file text, so a passing module keeps its signed envelope as
        // well as its parsed fields.
        assertEquals(ModuleInfo("org.example.pack", ModuleType.FIELDS, "Field Pack", "", "Example", "1.2.0", String(file)), ok.module)
    }

    @Test
    fun alteredOrUntrustedFilesAreRefused() {
        // Only the shown payload changes its version, so the signature over the original no longer
        // verifies.
        val altered = signed(good, shown = good.replace("1.2.0", "9.9.9"))
        assertEquals(ModuleResult.Refused(listOf("signature: doesn't match the file's contents")), ModuleCheck.check(altered, rules))
        val other = KeyPairGenerator.getInstance("EC").apply { initialize(ECGenParameterSpec("secp256r1")) }.generateKeyPair()
        // A stranger's key signing under kid 7 fails verification against the registered key 7,
        // with the same message as an altered file.
        assertEquals(ModuleResult.Refused(listOf("signature: doesn't match the file's contents")), ModuleCheck.check(signed(good, other.private), rules))
        val bundled = rules.copy(bundledKeys = ModuleKeys.bundled(true))
        // The bundled registry has no key for kid 7, so the refusal names an untrusted key instead
        // of a mismatch.
        assertEquals(ModuleResult.Refused(listOf("signature: signed with a key this app doesn't trust")), ModuleCheck.check(signed(good), bundled))
        // Kid 1 is known to the bundled registry, but the test key's signature doesn't verify
        // under it.
        assertEquals(ModuleResult.Refused(listOf("signature: doesn't match the file's contents")), ModuleCheck.check(signed(good, kid = 1), bundled))
        // An empty object has no envelope fields, and the only problem reported is about the
        // signature.
        assertTrue((ModuleCheck.check("{}".toByteArray(), rules) as ModuleResult.Refused).problems.single().startsWith("signature"))
    }

    @Test
    fun everyBadFieldIsListed() {
        // Every field here breaks one rule: the namespace isn't dotted, theme isn't an allowed
        // type, 2.0 is above the app's 1.0.0, and nope isn't a food subcategory; name, author and
        // version pass.
        val bad = """{"namespace":"Pack","type":"theme","name":"P","author":"A","version":"1.0","minAppVersion":"2.0","categories":["food/nope"]}"""
        // All problems are reported together in field order, not just the first one found.
        assertEquals(
            listOf(
                "namespace: missing or not like \"org.example.pack\"",
                "type: must be one of system, fields, checklist, guide",
                "minAppVersion: needs app 2.0 or newer",
                "categories: unknown \"food/nope\"",
            ),
            (ModuleCheck.check(signed(bad), rules) as ModuleResult.Refused).problems,
        )
        // Versions compare number by number, so 0.2.65 is below 1.0.0, and a missing trailing part
        // counts as zero, making 1.2 equal 1.2.0.
        assertTrue(ModuleCheck.compareVersions("0.2.65", "1.0.0") < 0)
        assertEquals(0, ModuleCheck.compareVersions("1.2", "1.2.0"))
    }
}
