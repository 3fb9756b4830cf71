package com.gallavo.app.domain.model

import kotlin.comparisons.compareValues

// Orders pairs by the ordinal of their LocType.
class DraftLocTypeOrder : Comparator<Pair<LocType, *>> { override fun compare(a: Pair<LocType, *>, b: Pair<LocType, *>) = compareValues(a.first.ordinal, b.first.ordinal) }
