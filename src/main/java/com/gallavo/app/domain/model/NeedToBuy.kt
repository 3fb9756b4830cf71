/*
 * Keeps only unarchived supply goals with a target and compares each target with the days of
 * supply that SupplyState reports for the goal's category. Goals still short become gaps, each
 * with an urgency score and, for food or water, a rough quantity. The sort is stable, so gaps with
 * equal urgency keep their goal order.
 */
package com.gallavo.app.domain.model

import com.gallavo.app.data.repository.GoalEntity
import com.gallavo.app.data.repository.SupplyState
import kotlin.math.roundToInt

/**
 * "What you need to buy / produce": coverage gaps on supply goals that carry
 * a target, derived from the persisted [GoalEntity] rows and current stocks
 * via [SupplyState.daysFor]. Most urgent gaps come first.
 */
object NeedToBuy {

    data class Gap(
        val goal: GoalEntity,
        val have: Int,
        val target: Int,
        /** Approximate missing quantity for food/water, else null. */
        val amount: String?,
        /** 1-5; 5 = most urgent. */
        val urgency: Int,
    ) {
        /**
         * Always positive for gaps built by gaps(), which drops goals where have reaches target.
         */
        val short: Int get() = target - have
    }

    fun gaps(goals: List<GoalEntity>, st: SupplyState): List<Gap> =
        goals
            .filter { it.type == "supply" && it.archivedAt == null && it.targetDays != null }
            .mapNotNull { g ->
                val target = g.targetDays ?: return@mapNotNull null
                // Goals whose category has no days value are skipped.
                val have = st.daysFor(g.categoryKey) ?: return@mapNotNull null
                if (have >= target) return@mapNotNull null
                val missing = target - have
                // Daily rate times missing days, e.g. 0.5 kg/day short 4 days gives "~2.0 kg of
                // food"; a zero or negative rate gives null.
                val amount = when (g.categoryKey) {
                    "food" -> st.food.dailyKg.takeIf { it > 0 }
                        ?.let { "~${fmt(it * missing)} kg of food" }
                    "water" -> st.water.usage.takeIf { it > 0 }
                        ?.let { "~${kotlin.math.ceil(it * missing).roundToInt()} L of water" }
                    else -> null
                }
                Gap(g, have, target, amount, urgency(have, target))
            }
            .sortedByDescending { it.urgency }

    fun urgency(have: Int, target: Int): Int {
        // A zero target counts as fully covered; have 3 of target 10 gives ratio 0.3, urgency 4.
        val ratio = if (target > 0) have.toDouble() / target else 1.0
        return when {
            ratio < 0.25 -> 5
            ratio < 0.50 -> 4
            ratio < 0.75 -> 3
            ratio < 0.90 -> 2
            else -> 1
        }
    }

    /**
     * Values of 10 or more round to whole numbers, smaller ones keep one decimal in the default
     * locale.
     */
    private fun fmt(v: Double): String =
        if (v >= 10) v.roundToInt().toString() else String.format("%.1f", v)
}
