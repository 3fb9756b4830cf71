/*
 * Edits a group of item forms as one: a group is collapsed into a single form plus the keys its
 * members disagree on, and the user's edit is later diffed against that form and replayed onto
 * each member. Top-level properties are compared through their JSON encoding, so every property
 * follows the same rule without being named. Custom fields are compared entry by entry and
 * reported as fields.<name>. Keys in NEVER are skipped in the JSON passes and restored from a real
 * form afterwards.
 */
package com.gallavo.app.presentation.add

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject

/**
 * Merge-the-differences logic for editing several items at once. Everything
 * works on the JSON form of [ItemForm], so each of its top-level properties is
 * handled the same way.
 */
object GroupEdit {

    /**
     * encodeDefaults makes every property appear as a key, so the key loops below cover properties
     * still at their default.
     */
    private val json = Json {
        encodeDefaults = true
        ignoreUnknownKeys = true
    }

    /** The blank form — what a field reverts to when group members disagree. */
    private val DEFAULTS: JsonObject = toJson(ItemForm())

    /** Per-item data that must never be overwritten by a group update. */
    private val NEVER = setOf("fields", "photos", "pictureId")

    fun toJson(f: ItemForm): JsonObject = json.encodeToJsonElement(ItemForm.serializer(), f).jsonObject

    private fun fromJson(obj: JsonObject): ItemForm = json.decodeFromJsonElement(ItemForm.serializer(), obj)

    /**
     * Blend the members of a group.
     *
     * Identical fields keep their value. Fields that differ across the group are
     * reset to their blank default and reported as varying, EXCEPT `name`, which
     * gets [baseName] when one is given.
     */
    fun blend(forms: List<ItemForm>, baseName: String?): Pair<ItemForm, Set<String>> {
        // forms must be non-empty, since first() throws on an empty list.
        val objs = forms.map(::toJson)
        val base = objs.first()
        val merged = base.toMutableMap()
        val varied = mutableSetOf<String>()
        for (key in base.keys.filter { it !in NEVER }) {
            // JsonElement equality is structural, so nested lists and objects compare by content.
            if (objs.all { it[key] == base[key] }) continue
            if (key == "name" && baseName != null) {
                merged[key] = JsonPrimitive(baseName)
            } else {
                // Both objects come from encoding ItemForm with defaults, so every key of base
                // also exists in DEFAULTS.
                merged[key] = DEFAULTS.getValue(key)
                varied += key
            }
        }
        // Custom fields blend on the same rule as the built-ins: a field keeps
        // its value only when every member holds the same one. Any other field
        // name is left out of the blended map and listed as varying under
        // `fields.<name>`.
        val fieldMaps = forms.map { it.fields }
        // For {a=1, b=2} and {a=1, b=3, c=4} this keeps {a=1}, and the next line reports b and c
        // as varying.
        val mergedFields = fieldMaps.first().filter { (k, v) -> fieldMaps.all { it[k] == v } }
        val varyingFields = fieldMaps.flatMap { it.keys }.toSet().filterNot(mergedFields::containsKey)
        varyingFields.forEach { varied += "fields.$it" }

        // The merged JSON still holds the first form's fields, so the copy replaces them with the
        // agreed subset.
        val result = fromJson(JsonObject(merged)).copy(
            fields = mergedFields,
            pictureId = forms.first().pictureId,
            photos = forms.first().photos,
        )
        return result to varied
    }

    /**
     * The distinct non-blank values each varying key takes across the group,
     * keyed by the same key [blend] reports (`fields.<name>` for custom fields).
     * Only string values are collected for top-level keys.
     */
    fun valuesOf(forms: List<ItemForm>, varies: Set<String>): Map<String, Set<String>> {
        val objs = forms.map(::toJson)
        return varies.associateWith { key ->
            if (key.startsWith("fields.")) {
                // A member lacking the field, or holding a blank value, adds nothing to the set.
                forms.mapNotNull { it.fields[key.removePrefix("fields.")].takeUnless { v -> v.isNullOrBlank() } }.toSet()
            } else {
                // Numbers, booleans, nulls and nested objects or arrays are dropped, so such keys
                // map to an empty set.
                objs.mapNotNull { obj -> (obj[key] as? JsonPrimitive)?.takeIf { it.isString }?.content.takeUnless { it.isNullOrBlank() } }.toSet()
            }
        }
    }

    /** Top-level keys whose value differs between the unedited form and the edit. */
    fun changedKeys(a: ItemForm, b: ItemForm): Set<String> {
        val aObj = toJson(a)
        val bObj = toJson(b)
        // Keys come from a alone; both forms encode the same property set, so b adds none.
        val topLevel = aObj.keys.filter { it !in NEVER && aObj[it] != bObj[it] }
        // The same idea for custom fields: a field whose value differs between
        // the unedited form and the edit is recorded as the group-level key
        // `fields.<name>`. Field names live in the `fields` map, so they need
        // the values compared, not the keys.
        val keys = a.fields.keys + b.fields.keys
        val fieldChanges = keys.filter { a.fields[it] != b.fields[it] }.map { "fields.$it" }
        return (topLevel + fieldChanges).toSet()
    }

    /** Apply only the edited keys over the member's own data, preserving per-item fields. */
    fun apply(member: ItemForm, original: ItemForm, edited: ItemForm): ItemForm {
        val a = toJson(original)
        val c = toJson(edited)
        val obj = toJson(member).toMutableMap()
        // Only keys the edit changed overwrite the member: with original name A, edited B and
        // member C, the member gets B, while untouched keys keep the member's own value.
        for (key in c.keys.filter { it !in NEVER && c[it] != a[it] }) {
            obj[key] = c.getValue(key)
        }
        // Custom fields merge per field, not wholesale: only the values the edit
        // actually changed reach the member, and a field edited to blank is
        // removed from it.
        val memberFields = member.fields.toMutableMap()
        for (key in original.fields.keys + edited.fields.keys) {
            if (original.fields[key] != edited.fields[key]) {
                val value = edited.fields[key]
                // With original {x=1}, edited {x=""} and member {x=5, y=2}, x is removed and y
                // stays.
                if (value.isNullOrBlank()) memberFields.remove(key) else memberFields[key] = value
            }
        }
        // The copy discards the fields, pictureId and photos that came back from the JSON and
        // keeps the member's own.
        return fromJson(JsonObject(obj)).copy(
            fields = memberFields,
            pictureId = member.pictureId,
            photos = member.photos,
        )
    }
}
