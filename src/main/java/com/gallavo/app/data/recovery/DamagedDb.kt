/*
 * Works on a damaged SQLite file at the level of its pages (the file format SQLite documents), so
 * that DbRebuild can read what is left. read copies the file page by page and walks every b-tree
 * from its root; a page that can't be read, or that a tree reaches and that isn't a sound b-tree
 * page of the tree's kind, is damaged. mend then turns each damaged page of a table's tree into an
 * empty leaf, so SQLite walks past it, and notes the rowids that page held as a hole: between the
 * keys on either side of it in its parent, the lower one not included.
 */
package com.gallavo.app.data.recovery

import java.io.File
import java.io.IOException
import java.io.RandomAccessFile

object DamagedDb {
    /** The damaged page numbers (from 1) and the number of pages in the file. */
    class Read(val damaged: List<Int>, val pages: Int)

    /** Per table, the rowid ranges (lower end excluded) lost with its mended pages; and the tables mended. */
    class Mended(val holes: Map<String, List<Pair<Long, Long>>>, val made: List<String>)

    private const val INTERIOR_INDEX = 2
    private const val INTERIOR_TABLE = 5
    private const val LEAF_INDEX = 10
    private const val LEAF_TABLE = 13

    /** An open file of pages. */
    private class Pages(file: File, mode: String) : AutoCloseable {
        val raf = RandomAccessFile(file, mode)
        val size: Int = raf.run {
            val header = ByteArray(18)
            if (length() >= 100) { seek(0); readFully(header) }
            val n = ((header[16].toInt() and 0xFF) shl 8) or (header[17].toInt() and 0xFF)
            if (n == 1) 65536 else if (n >= 512 && n and (n - 1) == 0) n else 4096
        }
        val count = ((raf.length() + size - 1) / size).toInt()

        fun page(n: Int): ByteArray = ByteArray(size).also { raf.seek((n - 1).toLong() * size); raf.read(it) }

        fun put(n: Int, bytes: ByteArray) {
            raf.seek((n - 1).toLong() * size)
            raf.write(bytes)
        }

        override fun close() = raf.close()
    }

    private fun u16(b: ByteArray, at: Int) = ((b[at].toInt() and 0xFF) shl 8) or (b[at + 1].toInt() and 0xFF)
    private fun u32(b: ByteArray, at: Int) = (u16(b, at).toLong() shl 16) or u16(b, at + 2).toLong()

    /** SQLite's variable-length integer at [at]. */
    private fun varint(b: ByteArray, at: Int): Long {
        var v = 0L
        for (i in 0 until 8) {
            val x = b[at + i].toInt() and 0xFF
            v = (v shl 7) or (x and 0x7F).toLong()
            if (x < 0x80) return v
        }
        return (v shl 8) or (b[at + 8].toLong() and 0xFF)
    }

    /**
     * The children of a sound b-tree page of the wanted kind (table or index), each with the key
     * that bounds it from above (null for the right-most one and in index trees); null when the
     * page isn't sound.
     */
    private fun children(b: ByteArray, page: Int, table: Boolean): List<Pair<Int, Long?>>? = runCatching {
        val at = if (page == 1) 100 else 0
        val flag = b[at].toInt()
        if (flag !in listOf(INTERIOR_INDEX, INTERIOR_TABLE, LEAF_INDEX, LEAF_TABLE)) return null
        if ((flag == INTERIOR_TABLE || flag == LEAF_TABLE) != table) return null
        val interior = flag == INTERIOR_INDEX || flag == INTERIOR_TABLE
        val cells = u16(b, at + 3)
        val pointers = at + if (interior) 12 else 8
        if (pointers + 2 * cells > b.size) return null
        val offsets = (0 until cells).map { u16(b, pointers + 2 * it) }
        if (offsets.any { it < pointers + 2 * cells || it >= b.size }) return null
        if (!interior) return emptyList()
        offsets.map { u32(b, it).toInt() to (if (table) varint(b, it + 4) else null) } +
            (u32(b, at + 8).toInt() to null)
    }.getOrNull()

    /**
     * Copies [source] to [out] page by page, a page that can't be read as zeros, and finds the
     * damaged pages by walking every tree the schema names.
     */
    fun read(source: File, out: File): Read {
        out.delete()
        val damaged = sortedSetOf<Int>()
        Pages(source, "r").use { from ->
            RandomAccessFile(out, "rw").use { to ->
                for (n in 1..from.count) {
                    val bytes = try { from.page(n) } catch (_: IOException) { damaged += n; ByteArray(from.size) }
                    to.write(bytes)
                }
            }
        }
        Pages(out, "r").use { pages ->
            // The roots of every table and index, read through SQLite; page 1 roots the schema itself.
            val roots = runCatching {
                DbRebuild.sqlite(out).use { db ->
                    db.rawQuery("SELECT type = 'table', rootpage FROM sqlite_master WHERE rootpage > 0", null).use { c ->
                        buildList { while (c.moveToNext()) add((c.getInt(0) == 1) to c.getInt(1)) }
                    }
                }
            }.getOrDefault(emptyList())
            val seen = HashSet<Int>()
            fun walk(page: Int, table: Boolean) {
                if (page in damaged) return
                if (page < 1 || page > pages.count || !seen.add(page)) { if (page in 1..pages.count) damaged += page; return }
                val kids = children(pages.page(page), page, table)
                if (kids == null) damaged += page else kids.forEach { walk(it.first, table) }
            }
            walk(1, true)
            roots.forEach { (table, root) -> walk(root, table) }
            return Read(damaged.toList(), pages.count)
        }
    }

    /** Empties each damaged page of the tables' trees in [file] and notes the rowids they held. */
    fun mend(file: File, damaged: List<Int>, tables: Map<String, Pair<Int, Int>>): Mended {
        val holes = LinkedHashMap<String, MutableList<Pair<Long, Long>>>()
        val made = mutableListOf<String>()
        val bad = damaged.toSet()
        Pages(file, "rw").use { pages ->
            fun empty(page: Int) {
                val blank = ByteArray(pages.size)
                blank[0] = LEAF_TABLE.toByte()
                val end = if (pages.size == 65536) 0 else pages.size
                blank[5] = (end shr 8).toByte()
                blank[6] = end.toByte()
                pages.put(page, blank)
            }
            fun walk(name: String, page: Int, low: Long, high: Long) {
                if (page in bad && page != 1) {
                    empty(page)
                    holes.getOrPut(name) { mutableListOf() } += low to high
                    if (name !in made) made += name
                    return
                }
                val kids = children(pages.page(page), page, true) ?: return
                var from = low
                for ((child, key) in kids) {
                    walk(name, child, from, key ?: high)
                    if (key != null) from = key
                }
            }
            tables.forEach { (name, root) -> if (root.first > 0) walk(name, root.first, Long.MIN_VALUE, Long.MAX_VALUE) }
        }
        return Mended(holes, made)
    }
}
