/*
 * Turns the append-only activity log into the events the Activity Log shows: every row written
 * by one action (one activity id) becomes one event with its changed fields, named by the item or
 * location it touched (or the id when that is gone), newest first. csv lays the events out under
 * CSV_COLUMNS, one line per changed field.
 */
package com.gallavo.app.domain.model

import com.gallavo.app.data.database.entity.ActivityLogEntity
import com.gallavo.app.data.database.entity.ItemEntity
import com.gallavo.app.data.database.entity.LocationEntity
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/** One action: what was done to which item or location, when, from where, and what changed. */
data class ActEvent(
    val seq: Long,
    val activityId: String,
    val entityId: String,
    val action: String,
    val name: String,
    val icon: String?,
    val at: Long,
    val source: String?,
    val changes: List<Change>,
) {
    data class Change(val field: String, val old: String?, val new: String?)
}

object ActivityFeed {
    val CSV_COLUMNS = listOf("Date", "Time", "Action", "Item", "Field", "Old value", "New value", "Source")

    fun build(
        log: List<ActivityLogEntity>,
        items: Map<String, ItemEntity>,
        locations: Map<String, LocationEntity>,
    ): List<ActEvent> = log.groupBy { it.activityId }.values.map { rows ->
        val first = rows.minBy { it.seq }
        val item = items[first.entityId]
        val loc = locations[first.entityId]
        ActEvent(
            seq = first.seq,
            activityId = first.activityId,
            entityId = first.entityId,
            action = first.action,
            name = item?.name ?: loc?.name ?: rows.firstNotNullOfOrNull { r -> r.newValue?.takeIf { r.fieldName == null } } ?: first.entityId,
            icon = item?.icon ?: loc?.icon,
            at = first.createdAt,
            source = first.source,
            changes = rows.sortedBy { it.seq }.mapNotNull { r -> r.fieldName?.let { ActEvent.Change(it, r.oldValue, r.newValue) } },
        )
    }.sortedWith(compareByDescending<ActEvent> { it.at }.thenByDescending { it.seq })

    fun csv(events: List<ActEvent>, zone: ZoneId = ZoneId.systemDefault()): List<List<String>> = events.flatMap { e ->
        val t = Instant.ofEpochMilli(e.at).atZone(zone)
        val head = listOf(t.toLocalDate().toString(), t.toLocalTime().format(DateTimeFormatter.ofPattern("HH:mm:ss")), e.action, e.name)
        if (e.changes.isEmpty()) listOf(head + listOf("", "", "", e.source.orEmpty()))
        else e.changes.map { c -> head + listOf(c.field, c.old.orEmpty(), c.new.orEmpty(), e.source.orEmpty()) }
    }
}
