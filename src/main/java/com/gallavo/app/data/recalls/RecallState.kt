/*
 * What the recall screens and Needs Attention show: the automatic-check setting (on, every N days,
 * weeks or months), the matches of the last check, newest recall first (null before any check),
 * the authorities that failed in it and when it ran (epoch ms).
 */
package com.gallavo.app.data.recalls

import com.gallavo.app.domain.model.RecallMatch

data class RecallState(
    val auto: Boolean = false,
    val every: Int = 1,
    val unit: String = "weeks",
    val matches: List<RecallMatch>? = null,
    val failed: Set<String> = emptySet(),
    val checkedAt: Long? = null,
)
