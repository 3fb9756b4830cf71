/*
 * The Daily Drill: one question a day about the household's own stores, the same all day (the day
 * picks it), and the streak of days in a row with an answer. "Where is … stored?" asks about an
 * item that is all in one place and offers only rooms that have a container, so the answer can't
 * be guessed from which rooms work; "Which of these items expires first?" offers items with
 * different expiry dates; "How many days of water / food …?" asks what SupplyRepository counts.
 * Answers count in the usage statistics; the streak is kept beside them (drill_last, drill_streak).
 */
package com.gallavo.app.data.repository

import com.gallavo.app.data.database.GallavoDatabase
import com.gallavo.app.data.database.entity.ItemEntity
import com.gallavo.app.data.stats.UsageStats
import com.gallavo.app.data.stats.UsageStatsRecorder
import com.gallavo.app.domain.model.LocType
import com.gallavo.app.domain.model.LocationTree
import com.gallavo.app.util.Fmt
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.random.Random
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

@Singleton
class DrillRepository @Inject constructor(
    db: GallavoDatabase,
    private val supply: SupplyRepository,
    private val locations: LocationRepository,
    private val stats: UsageStatsRecorder,
) {
    private val items = db.itemDao()
    private val counters = db.usageStatsDao()

    /** One question: its [choices], the index of the right [answer], and a [notes] line per choice. */
    data class Question(
        val day: Long,
        val text: String,
        val choices: List<String>,
        val answer: Int,
        val notes: List<String?> = emptyList(),
    )

    /** Days in a row answered, up to today (or yesterday, before today's answer). */
    val streak: Flow<Int> = counters.observeStats().map { rows ->
        val m = rows.associate { it.key to it.value }
        val last = m[LAST] ?: return@map 0
        if (last >= Fmt.today() - 1) (m[STREAK] ?: 0L).toInt() else 0
    }

    /** Emits when the items (through the supply figures) or the locations change. */
    val changes: Flow<Any> = combine(supply.state, locations.observeTree(), ::Pair)

    /** The question of [day] ([variant] picks another one), or null when the stores give none. */
    suspend fun question(day: Long = Fmt.today(), variant: Int = 0): Question? {
        val live = items.live()
        val random = Random(day * 31 + variant)
        val asks = listOfNotNull(where(live, locations.tree(), day, random), expiry(live, day, random)) +
            supplyQuestions(day, random)
        return asks.takeIf { it.isNotEmpty() }?.let { it[random.nextInt(it.size)] }
    }

    /** Records the answer [choice] to [q]; true when it is right. */
    suspend fun answer(q: Question, choice: Int): Boolean {
        val right = choice == q.answer
        stats.count(UsageStats.DRILL_ANSWERED)
        if (right) stats.count(UsageStats.DRILL_CORRECT)
        val m = counters.observeStats().first().associate { it.key to it.value }
        val last = m[LAST]
        if (last != q.day) {
            val streak = if (last == q.day - 1) (m[STREAK] ?: 0L) + 1 else 1L
            counters.add(STREAK, streak - (m[STREAK] ?: 0L))
            counters.add(LAST, q.day - (last ?: 0L))
        }
        return right
    }

    /** "Where is … stored?" over the rooms that hold a container. */
    private fun where(live: List<ItemEntity>, tree: LocationTree, day: Long, random: Random): Question? {
        val rooms = tree.nodes.filter { it.type == LocType.Room.key && tree.subtree(it.id).any { n -> n.type == LocType.Container.key } }
        if (rooms.size < 2) return null
        val roomIds = rooms.map { it.id }.toSet()
        val placed = live.groupBy { it.name }.values
            .filter { g -> g.map { it.locationId }.distinct().size == 1 }
            .mapNotNull { g -> tree.path(g[0].locationId).firstOrNull { it.id in roomIds }?.let { g[0] to it } }
        if (placed.isEmpty()) return null
        val (item, room) = placed[random.nextInt(placed.size)]
        val choices = (listOf(room) + (rooms - room).shuffled(random).take(3)).shuffled(random)
        return Question(day, "Where is ${item.name} stored?", choices.map { it.name }, choices.indexOf(room),
            choices.map { tree.breadcrumb(it.id) })
    }

    /** "Which of these items expires first?" over items with different expiry dates. */
    private fun expiry(live: List<ItemEntity>, day: Long, random: Random): Question? {
        val dated = live.filter { it.expiryDate != null }.distinctBy { it.expiryDate }.distinctBy { it.name }
        if (dated.size < 3) return null
        val picked = dated.shuffled(random).take(4)
        val first = picked.minBy { it.expiryDate!! }
        return Question(day, "Which of these items expires first?", picked.map { it.name }, picked.indexOf(first),
            picked.map { Fmt.date(it.expiryDate!!) })
    }

    /** "How many days of water / food would your stores last?" */
    private suspend fun supplyQuestions(day: Long, random: Random): List<Question> {
        val s = supply.state.first()
        return listOf("water", "food").mapNotNull { k ->
            val d = s.daysFor(k)?.takeIf { it > 0 } ?: return@mapNotNull null
            val options = (listOf(d) + listOf(d / 2, d * 2, d + 7, d * 3).filter { it > 0 && it != d }.distinct().take(3)).shuffled(random)
            Question(day, "How many days of $k would your stores last?", options.map { "$it days" }, options.indexOf(d))
        }
    }

    companion object {
        private const val LAST = "drill_last"
        private const val STREAK = "drill_streak"
    }
}
