/*
 * Models the seven location levels as an enum, with display metadata and companion lookups.
 * Entries are declared from the top of the hierarchy down, and summary depends on that order,
 * because it reads ordinals as positions in its Boolean list and treats neighbouring ordinals as a
 * range. PARENTS limits which type may sit directly under which. ICONS and TRANSPORT_ICONS hold
 * icon choices. The of function maps a stored key back to an entry and returns Area for any key
 * that matches none.
 */
package com.gallavo.app.domain.model

/**
 * Seven fixed location hierarchy levels.
 *
 * Allowed parent types for each level are listed in [PARENTS]; SITE has no parent.
 */
enum class LocType(
    val key: String,
    val label: String,
    val color: Long,      // ARGB
    val icon: String,     // default emoji for the type
    val desc: String
) {
    /**
     * Site is ordinal 0 and is the only type without a PARENTS entry, so it is the sole root.
     * Inserting or reordering entries shifts the indices that summary expects.
     */
    Site(
        key = "site",
        label = "Site",
        color = 0xFF5AAF7A,
        icon  = "📍",
        desc  = "One address or contiguous block of land, e.g. Home, Office"
    ),

    Building(
        key = "building",
        label = "Building",
        color = 0xFFE58A3A,
        icon  = "🏠",
        desc  = "A structure on a Site, e.g. House, Shed"
    ),

    Level(
        key = "level",
        label = "Level",
        color = 0xFFB3B8BD,
        icon  = LEVEL_ICON,
        desc  = "A floor of a Building, e.g. Basement, Level 2"
    ),

    Room(
        key = "room",
        label = "Room",
        color = 0xFF5BA3D0,
        icon  = "🚪",
        desc  = "Enclosed space in a Building, e.g. Kitchen"
    ),

    Area(
        key   = "area",
        label = "Area",
        color = 0xFFEBCB3D,
        icon  = AREA_ICON,
        desc  = "Defined space in a Site or Room, e.g. Rack 3, Pantry"
    ),

    Container(
        key   = "container",
        label = "Container",
        color = 0xFF9B7FDB,
        icon  = CONTAINER_ICON,
        desc  = "Where most items sit, e.g. a tub, crate or bag"
    ),

    Section(
        key   = "section",
        label = "Section",
        color = 0xFFE2727E,
        icon  = SECTION_ICON,
        desc  = "A subdivision in a container, e.g. Side pocket"
    );

    /** Short label for tight spaces. */
    val short: String get() = when (this) {
        // These short labels are what summary prints, so they must stay distinct from one another.
        Site -> "Site"; Building -> "Bldg"; Level -> "Lvl"
        Room -> "Room"; Area -> "Area"; Container -> "Ctnr"; Section -> "Sect"
    }

    /**
     * PARENTS lets a Room attach straight to a Site, skipping Building and Level, while a
     * Container may sit only under a Room or an Area.
     */
    companion object {
        // Allowed parent types for each type. A type with no entry has no parent.
        val PARENTS: Map<LocType, Set<LocType>> = mapOf(
            Building  to setOf(Site),
            Level     to setOf(Building),
            Room      to setOf(Level, Building, Site),
            Area      to setOf(Level, Room, Site, Building),
            Container to setOf(Room, Area),
            Section   to setOf(Container)
        )

        /**
         * The Site and Building lists begin with the same icon as the entry's default, and Level,
         * Area, Container and Section begin with their default constants. The Room list does not
         * begin with its default.
         */
        val ICONS: Map<LocType, List<String>> = mapOf(
            Site to listOf(
                "📍","🏡","🏘️","🌾","🏕️","⛺","🌳","⛰️",
                "🚐","🏭","🏢","🏪","🏗️","🧱","🏬","⛽"
            ),
            Building to listOf(
                "🏠","🏢","🏭","🛖","🏚️","🏡","🏰","🏪",
                "🏬","⛪","🏫","🏥","🏛️","🏕️","⛺","🧱"
            ),
            Level to listOf(
                LEVEL_ICON,"↕️","0️⃣","1️⃣","2️⃣","3️⃣","4️⃣","5️⃣",
                "6️⃣","7️⃣","8️⃣","9️⃣","🅱️","🅿️","🛗","🔢","#️⃣"
            ),
            Room to listOf(
                "🛋️","🍳","🛏️","🚿","🛁","🪜","🔧","🗄️",
                "🏋️","🪴","🧰","📚","🎮","🪟","🚪","🧺"
            ),
            Area to listOf(
                AREA_ICON,"🗃️","📦","🪣","🗄️","🔧","💊","🎒",
                "🛢️","📋","🗑️","🪵","🧺","🔩","🪝","🧯","🧊"
            ),
            Container to listOf(
                CONTAINER_ICON,"📦","🎒","🧰","💊","🔦","🗃️","🪣",
                "🧳","🛄","⚙️","🗄️","🗑️","📁","🧊","🛍️","🧴"
            ),
            Section to listOf(
                SECTION_ICON,"📦","🎒","🧰","💊","🔦","🗃️","🪣",
                "🧳","🛄","⚙️","🗄️","🗑️","📁","🧊","🛍️","🧴"
            )
        )

        // Transport icons shared across all types
        val TRANSPORT_ICONS: List<String> = listOf(
            "🚗","🚙","🛻","🚐","🚚","🏍️","🛵","🚲",
            "⛵","🚤","🚜","🚌","🛶","🚛","🛥️","🐴"
        )

        /** Resolve a key string to a LocType. Defaults to AREA for unknown values. */
        fun of(key: String): LocType = entries.firstOrNull { it.key == key } ?: Area

        /** Transport modifier key; not a selectable LocType. */
        const val TRANSPORT = "transport"

        /**
         * Compact contiguous-range summary of enabled types, "Off" if none is enabled.
         * Consecutive runs of 3+ enabled types are shown as "First to Last".
         */
        fun summary(fields: List<Boolean>): String {
            // Only indices that exist in both entries and fields are read, so extra flags are
            // ignored and missing ones count as off.
            val enabled = entries.indices.filter { it in fields.indices && fields[it] }
            if (enabled.isEmpty()) return "Off"

            val runs = mutableListOf<MutableList<Int>>()
            for (idx in enabled) {
                val last = runs.lastOrNull()
                // Because enabled is ascending, a run grows only when idx is exactly one past the
                // run's last index. For example, [0,1,2,4] yields the runs [0,1,2] and [4].
                if (last != null && last.last() == idx - 1) last.add(idx)
                else runs.add(mutableListOf(idx))
            }

            // Continuing that example gives "Site to Lvl, Area". A run of two is listed item by
            // item, so [0,1] gives "Site, Bldg".
            return runs.joinToString(", ") { run ->
                if (run.size >= 3) "${entries[run.first()].short} to ${entries[run.last()].short}"
                else run.joinToString(", ") { entries[it].short }
            }
        }
    }
}
