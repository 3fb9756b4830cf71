/*
 * Wraps a flat list of location rows as a tree, keeping only rows without a deletion time, and
 * answers questions about it. Lookup by id and grouping by parent are built once in the
 * constructor, and every other method goes through `get`, `children` or `path`. `path` is the
 * basis for breadcrumbs, row trails, site lookup and the transport check. `addable` and
 * `moveTargets` apply the hierarchy rules for creating and re-parenting nodes. The tree is a
 * snapshot, so changes to the rows need a new instance.
 */
package com.gallavo.app.domain.model

import com.gallavo.app.data.database.entity.LocationEntity

/**
 * Tree view over the non-deleted locations: lookup, hierarchy walks, display
 * helpers and the rules for which nodes may be added or moved where. Stored
 * `type` values are site, building, level, room, area, container and section;
 * their display meaning comes from [LocType].
 */
class LocationTree(all: List<LocationEntity>) {
    /**
     * Deleted rows are dropped before the maps are built, so they are invisible everywhere. A
     * child of a deleted parent has a `path` that stops at itself.
     */
    val nodes: List<LocationEntity> = all.filter { it.deletedAt == null }
    private val byId = nodes.associateBy { it.id }
    /**
     * Keyed by parentId, so the null key holds the root rows and `children(null)` lists them.
     */
    private val kids = nodes.groupBy { it.parentId }

    operator fun get(id: String?): LocationEntity? = id?.let { byId[it] }
    fun type(n: LocationEntity) = LocType.of(n.type)

    /**
     * `false` sorts before `true`, so non-containers come first, then by sortOrder, then by
     * createdAt. For example, levels with sortOrder 0 and 1 are shown as 1 then 0.
     */
    fun children(parentId: String?) = kids[parentId].orEmpty()
        .sortedWith(compareBy({ it.type == "container" }, { it.sortOrder }, { it.createdAt }))
        .let { list ->
            // When every sibling is a level, show them in reverse order.
            // Mixed-type siblings keep their sort order.
            if (list.isNotEmpty() && list.all { it.type == "level" }) list.reversed() else list
        }

    /** Walk to the root; returned root-first. Capped at 12 steps against parent cycles. */
    fun path(id: String?): List<LocationEntity> {
        val out = ArrayList<LocationEntity>()
        var cur = get(id)
        var guard = 0
        // `guard++ < 12` lets at most 12 nodes in. On a deeper chain, the list keeps the 12 nodes
        // nearest the start, so its first entry is not the real root.
        while (cur != null && guard++ < 12) { out.add(cur); cur = get(cur.parentId) }
        return out.reversed()
    }

    /** The sites (the root locations), in child order. */
    val sites: List<LocationEntity> get() = children(null).filter { it.type == "site" }

    /** Root of the location's path. */
    fun siteOf(id: String?): LocationEntity? = path(id).firstOrNull()
    /** True when the location sits under a transport/fleet site. */
    fun isTransport(id: String?): Boolean = siteOf(id)?.kind == "transport"

    /** Subtree (node + all descendants) as a flat list. Recursive. */
    fun subtree(id: String): List<LocationEntity> = buildList { get(id)?.let { walk(it) } }

    /**
     * Pre-order: a node is added before its descendants. Children come in the grouping order, not
     * the order from `children()`.
     */
    private fun MutableList<LocationEntity>.walk(n: LocationEntity) {
        add(n); kids[n.id].orEmpty().forEach { walk(it) }
    }

    /** The column label for a node. A 'room' inside a transport site is
     *  labelled Vehicle; other rooms keep their type's label. */
    fun levelLabel(n: LocationEntity): String =
        if (n.type == "room" && isTransport(n.id)) "Vehicle" else type(n).label

    // ── Display ──────────────────────────────────────────────────────────────
    /** Site › … › node, names only. */
    fun breadcrumb(id: String?, sep: String = " › "): String =
        path(id).joinToString(sep) { it.name }

    /** The node of [type] on a location's path, if any. */
    fun at(id: String?, type: LocType): LocationEntity? =
        path(id).firstOrNull { it.type == type.key }

    /** One location's trail (deduplicated), keeping only the levels enabled in
     *  `fields`, which is indexed by LocType ordinal; missing entries count as off. */
    fun rowText(id: String?, fields: List<Boolean>): String {
        if (id == null) return ""
        // With only the site's entry true, a path "Home › Garage › Shelf" gives "Home".
        return text(path(id).filter { fields.getOrElse(LocType.of(it.type).ordinal) { false } }.map { it.name })
    }

    /** Trail for several locations: the leading part shared by all of them,
     *  followed by "Various" when they differ. */
    fun rowText(ids: List<String?>, fields: List<Boolean>): String {
        val distinct = ids.distinct()
        // An empty list or identical ids fall back to the single-id trail, which gives "" for no
        // id.
        if (distinct.size <= 1) return rowText(distinct.firstOrNull(), fields)
        val paths = distinct.map { id ->
            if (id == null) emptyList<LocationEntity>()
            else path(id).filter { fields.getOrElse(LocType.of(it.type).ordinal) { false } }
        }
        val ref = paths.first()
        // The shared prefix is compared by id, not by name. For paths [S, B1] and [S, B2],
        // `common` is ["S"]. A null id has an empty path, so `common` is empty.
        val common = ref.indices.takeWhile { i -> paths.all { it.getOrNull(i)?.id == ref[i].id } }.map { ref[it].name }
        // "Various" is appended whenever there is more than one distinct id, even if the filtered
        // paths match. For example, "S › Various".
        return text(common + "Various")
    }

    /** " › "-join that drops any name which just repeats the one before it
     *  (trimmed, case-insensitive). */
    private fun text(names: List<String>): String = names
        .filterIndexed { i, s -> i == 0 || !s.trim().equals(names[i - 1].trim(), ignoreCase = true) }
        .joinToString(" › ")

    /** True when any location is a level. */
    val anyLevels: Boolean get() = nodes.any { it.type == "level" }

    /** Hierarchy (names) for a location id. */
    fun names(id: String?): List<String> = path(id).map { it.name }

    // ── Add: which children may be created under a given node ───────────────
    /**
     * Allowed child types for the "add new location" flow:
     *   • a transport site offers Room; other sites offer Building/Area.
     *   • a building that already has levels offers only Level; one that
     *     already has rooms or areas offers Room/Area; otherwise all three.
     *   • Level → Room/Area, Room → Area/Container, Area → Container,
     *     Container → Section, Section → nothing.
     */
    fun addable(n: LocationEntity): List<LocType> {
        // Only the Building branch looks at the existing children.
        val existing = children(n.id)
        return when (type(n)) {
            // The transport check reads the site's own kind here, not `isTransport`.
            LocType.Site -> if (n.kind == "transport") listOf(LocType.Room) else listOf(LocType.Building, LocType.Area)
            LocType.Building -> when {
                // Levels take precedence. A building holding both levels and rooms offers only
                // Level.
                existing.any { it.type == "level" } -> listOf(LocType.Level)
                existing.any { it.type == "room" || it.type == "area" } -> listOf(LocType.Room, LocType.Area)
                else -> listOf(LocType.Level, LocType.Room, LocType.Area)
            }
            LocType.Level -> listOf(LocType.Room, LocType.Area)
            LocType.Room -> listOf(LocType.Area, LocType.Container)
            LocType.Area -> listOf(LocType.Container)
            LocType.Container -> listOf(LocType.Section)
            LocType.Section -> emptyList()
        }
    }

    // ── Move: which nodes a node may be re-parented under ───────────────────
    /** Targets limited to types allowed by [LocType.PARENTS], excluding the
     *  node itself + its subtree, and keeping a room or area off a building
     *  that has levels. Same-site targets come first, then by breadcrumb. */
    fun moveTargets(n: LocationEntity): List<LocationEntity> {
        // A type with no entry in PARENTS gets an empty allowed set, so the list of targets is
        // empty.
        val allowed = LocType.PARENTS[type(n)].orEmpty()
        // Excluding the node and its descendants stops a move that would make a node its own
        // ancestor.
        val block = subtree(n.id).map { it.id }.toSet()
        // Sort key 0 puts targets in the node's own site first, and breadcrumb text breaks ties.
        return nodes.filter {
            type(it) in allowed && it.id !in block
        }.filterNot {
            // A room or area may not be placed directly on a building that has levels.
            it.type == "building" && n.type in listOf("room", "area") &&
                children(it.id).any { c -> c.type == "level" }
        }.sortedWith(compareBy({ if (siteOf(it.id)?.id == siteOf(n.id)?.id) 0 else 1 }, { breadcrumb(it.id) }))
    }
}
