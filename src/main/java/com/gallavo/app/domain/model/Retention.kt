/*
 * Decides which unpinned backups an automatic cleanup should delete under a tiered keep policy,
 * and builds backup file names. The main toDelete sorts unpinned backups newest first. It then
 * fills one keep set in three passes: the newest son backups, the newest backup of each recent
 * Monday-based week, and the earliest backup of each recent calendar month. Every candidate not
 * kept is returned. The overload repeats that decision with bad ids left out, and fileName uses
 * cut to shorten a cleaned note.
 */
package com.gallavo.app.domain.model

import java.time.DayOfWeek
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import java.time.temporal.TemporalAdjusters
import java.util.Locale

/**
 * 備份保留策略（自動清理）的純資料型別與函式。
 */
public object Retention {

    /** 一份備份的最小資料，僅供刪除決策用；pinned 為釘選（永不自動刪除）。 */
    public data class Backup(public val id: String, public val created: Long, public val pinned: Boolean)

    /**
     * 依分層保留策略，回傳「應自動刪除」的備份 id 集合（純函式）。
     * 決策規則：
     * 1) pinned 的備份永不刪（不進候選）。
     * 2) 最新的 son 份未釘選備份 → 全留（不刪）。
     * 3) 後 weeks 週（相對 now 的 date 所屬週，往回第 0..weeks-1 週）內，「每週留最新一份」。
     * 4) 後 months 個月（相對 now 的 年月，往回第 0..months-1 個月）內，「每月留最早一份」。
     * 5) 其餘未釘選 → 回應刪除 id 集合。
     * 週以 ISO 週一為起點（用 date 的週一偏移實作）。
     * @param son 最新 son 份全留。
     * @param weeks 逐週保留週數。
     * @param months 逐月保留月數。
     * @param zone 日期所屬時區。
     */
    public fun toDelete(
        list: List<Backup>,
        now: Long,
        son: Int = 3,
        weeks: Int = 3,
        months: Int = 6,
        zone: ZoneId = ZoneId.systemDefault(),
    ): Set<String> {
        // 取出備份於既定時區的日期，供週/月歸類用
        fun day(b: Backup): LocalDate =
            Instant.ofEpochMilli(b.created).atZone(zone).toLocalDate()

        /**
         * Newest-first order matters: take(son) then picks the newest backups, and the week pass
         * keeps the first backup it meets per week, which is that week's newest.
         */
        val candidates = list.filterNot { it.pinned }.sortedByDescending { it.created }
        val keep = HashSet<String>()
        // (2) 最新 son 份全留
        candidates.take(son).forEach { keep.add(it.id) }
        // 日期工具
        val today = Instant.ofEpochMilli(now).atZone(zone).toLocalDate()
        val thisWeek = today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))
        // (3) 逐週：每週留最新一份
        val seenWeeks = HashSet<LocalDate>()
        for (b in candidates) {
            val week = day(b).with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))
            // A backup dated after today's week gives a negative count and fails the range check;
            // one from two Mondays back gives 2 and is kept only when weeks is at least 3.
            val diffWeeks = ChronoUnit.WEEKS.between(week, thisWeek)
            // seenWeeks.add returns false for a week already kept, so each week keeps at most one
            // backup; weeks = 0 makes the range empty.
            if (diffWeeks in 0L until weeks.toLong() && seenWeeks.add(week)) keep.add(b.id)
        }
        // (4) 逐月：每月留最早一份（相對 今日所屬月，往回 months 個月內）
        val thisMonthKey = today.year * 12 + today.monthValue
        val seenMonths = HashSet<Int>()
        /**
         * Reversed order runs oldest first, so the first backup that claims a month key is that
         * month's earliest.
         */
        for (b in candidates.reversed()) {
            val d = day(b)
            // year*12+month counts months straight across year ends: January of one year minus
            // December of the year before gives 1.
            val key = d.year * 12 + d.monthValue
            val diffMonths = thisMonthKey - key
            if (diffMonths in 0 until months && seenMonths.add(key)) keep.add(b.id)
        }
        // (5) 其餘未釘選 → 刪除
        return candidates.map { it.id }.filterNot { it in keep }.toSet()
    }

    /**
     * 先排除 [bad] 中的 id 再依策略決策；[bad] 中的 id 僅在以全部備份決策時亦被判刪者才一併回傳。
     */
    public fun toDelete(
        list: List<Backup>,
        bad: Set<String>,
        now: Long,
        son: Int,
        weeks: Int,
        months: Int,
        zone: ZoneId = ZoneId.systemDefault(),
    ): Set<String> {
        // Bad backups are removed before deciding, so they never take a son, week or month slot
        // from a good one.
        val good = toDelete(list.filter { it.id !in bad }, now, son, weeks, months, zone)
        val badDeleted: Collection<String> =
            if (bad.isEmpty()) emptySet()
            else toDelete(list, now, son, weeks, months, zone).filter { it in bad }
        return good + badDeleted
    }

    /** 截取前 n 個字元，並避免留下孤立的高位代理字元。 */
    public fun cut(s: String, n: Int): String {
        val t = s.take(n)
        val last = t.lastOrNull()
        // A trailing high surrogate means take split a pair, so dropping it returns n-1
        // characters.
        if (last != null && Character.isHighSurrogate(last)) {
            return t.dropLast(1)
        }
        return t
    }

    /** 依建立時間與備註產生備份檔名；備註會移除檔名非法字元、空白轉為 "-" 並截至 40 字。 */
    public fun fileName(created: Long, note: String?, zone: ZoneId = ZoneId.systemDefault()): String {
        val time = Instant.ofEpochMilli(created).atZone(zone)
        // Locale.ROOT keeps the digits ASCII whatever the default locale; 9:05 becomes "0905".
        val stamp = String.format(
            Locale.ROOT, "%04d-%02d-%02d_%02d%02d",
            time.year, time.monthValue, time.dayOfMonth, time.hour, time.minute,
        )
        // Illegal characters are stripped and whitespace runs become one "-" before cutting to 40.
        // Edge dashes are trimmed after the cut, so the tag can end up shorter. A null note, or
        // one that is all illegal characters, gives an empty tag and no "_" suffix.
        val tag = note?.trim()
            ?.replace(Regex("[\\\\/:*?\"<>|]+"), "")
            ?.replace(Regex("\\s+"), "-")
            ?.let { cut(it, 40) }
            ?.trim('-')
            ?: ""
        return "Gallavo_Backup_" + stamp + (if (tag.isNotEmpty()) "_$tag" else "") + ".prov"
    }
}
