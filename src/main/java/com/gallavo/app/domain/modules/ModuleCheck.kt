/*
 * Checks a module file before anything else sees it. The file must be small enough, signed (see
 * SignedFileVerifier) with a key of rules.bundledKeys, and its payload a JSON object with a
 * namespace, a known type, a name, an author, a dotted version, an optional minimum app version
 * no newer than rules.appVersion and optional "category" or "category/subcategory" targets that
 * exist. Every problem is collected, so one refusal lists them all.
 */
package com.gallavo.app.domain.modules

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

object ModuleCheck {
    const val MAX_BYTES = 512 * 1024

    private val NAMESPACE = Regex("[a-z0-9]+(\\.[a-z0-9_-]+)+")
    private val VERSION = Regex("\\d+(\\.\\d+){0,3}")

    fun check(bytes: ByteArray, rules: ModuleRules): ModuleResult {
        if (bytes.size > MAX_BYTES) return ModuleResult.Refused(listOf("file: larger than ${MAX_BYTES / 1024} KB"))
        val payload = when (val o = SignedFileVerifier.open(bytes) { rules.bundledKeys[it] }) {
            is SignedFileVerifier.Opened.Refused -> return ModuleResult.Refused(listOf(o.problem))
            is SignedFileVerifier.Opened.Ok -> o.payload
        }
        val m = try { Json.parseToJsonElement(payload) as? JsonObject } catch (_: Throwable) { null }
            ?: return ModuleResult.Refused(listOf("payload: not a JSON object"))
        fun str(k: String) = (m[k] as? JsonPrimitive)?.takeIf { it.isString }?.contentOrNull?.trim()
        val problems = mutableListOf<String>()

        val namespace = str("namespace")
        if (namespace == null || !NAMESPACE.matches(namespace)) problems += "namespace: missing or not like \"org.example.pack\""
        val type = ModuleType.of(str("type"))
        if (type == null) problems += "type: must be one of ${ModuleType.entries.joinToString { it.key }}"
        val name = str("name")
        if (name.isNullOrEmpty()) problems += "name: missing"
        val author = str("author")
        if (author.isNullOrEmpty()) problems += "author: missing"
        val version = str("version")
        if (version == null || !VERSION.matches(version)) problems += "version: missing or not like 1.2.0"
        str("minAppVersion")?.let { min ->
            if (!VERSION.matches(min)) problems += "minAppVersion: not like 1.2.0"
            else if (compareVersions(min, rules.appVersion) > 0) problems += "minAppVersion: needs app $min or newer"
        }
        val targets = m["categories"]
        if (targets != null) {
            val list = (targets as? JsonArray)?.map { (it as? JsonPrimitive)?.contentOrNull }
            if (list == null) problems += "categories: must be a list"
            else for (t in list) {
                val cat = t?.substringBefore('/')
                val sub = t?.substringAfter('/', "")?.ifEmpty { null }
                val subs = rules.categories[cat]
                if (subs == null || (sub != null && sub !in subs)) problems += "categories: unknown \"$t\""
            }
        }
        if (problems.isNotEmpty()) return ModuleResult.Refused(problems)
        return ModuleResult.Ok(ModuleInfo(
            namespace = namespace!!, type = type!!, name = name!!,
            description = str("description").orEmpty(), author = author!!, version = version!!,
            text = bytes.toString(Charsets.UTF_8),
        ))
    }

    /** Dotted versions compared part by part as numbers; a missing part counts as 0. */
    fun compareVersions(a: String, b: String): Int {
        val x = a.split('.').map { it.toIntOrNull() ?: 0 }
        val y = b.split('.').map { it.toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(x.size, y.size)) {
            val c = x.getOrElse(i) { 0 }.compareTo(y.getOrElse(i) { 0 })
            if (c != 0) return c
        }
        return 0
    }
}
