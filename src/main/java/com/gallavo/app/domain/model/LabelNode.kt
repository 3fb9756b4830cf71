/*
 * One printable location label: the location, its level, the word its heading uses ("vehicle" for
 * a room at a transport site, otherwise the level's key), how deep it sits below its site, the
 * path of names above it and its site's id. Its icon is the location's own or its level's, and it
 * counts as labelled once a label was printed or saved for it.
 */
package com.gallavo.app.domain.model

import com.gallavo.app.data.database.entity.LocationEntity

data class LabelNode(
    val loc: LocationEntity,
    val type: LocType,
    val typeWord: String,
    val depth: Int,
    val path: String,
    val siteId: String,
) {
    val icon: String get() = loc.icon ?: type.icon
    val labelled: Boolean get() = loc.labelledAt != null
}
