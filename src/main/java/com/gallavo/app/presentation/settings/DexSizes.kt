/*
 * Walks a dex file's table of 32-byte class entries. For each class it adds up the class's data,
 * its methods' code items and the entry itself, then sums those sizes under the key that the
 * caller's group function gives for the class name. Reader keeps one shared cursor o, which string
 * and classData set before reading.
 */
package com.gallavo.app.presentation.settings

import java.util.HashMap

/**
 * What the classes in a dex take up, grouped by a key chosen by the caller,
 * read from the dex itself.
 */
object DexSizes {
    /**
     * The size each class of [dex] takes, summed per key that [group] gives for the
     * class name (its descriptor without the leading `L` and trailing `;`).
     */
    fun by(dex: ByteArray, group: (String) -> String): Map<String, Long> {
        val r = Reader(dex)
        // Header words at fixed offsets: the base of the string-offset table, the base of the type
        // table, the entry count and the start of the entries.
        val strings = r.u32(60)
        val types = r.u32(68)
        val methods = r.u32(96)
        val methodTable = r.u32(100)
        val out = HashMap<String, Long>()
        for (m in 0 until methods) {
            val entry = methodTable + m * 32
            // The entry's first word indexes the type table, which gives a string index, which
            // gives the offset of the descriptor.
            val descriptor = r.u32(strings + 4 * r.u32(types + 4 * r.u32(entry))).let(r::string)
            val specimen = group(descriptor.removePrefix("L").removeSuffix(";"))
            // The 32 counts the entry itself. For example, classes with 100 and 60 bytes under one
            // key merge to 132 + 92 = 224.
            val size = r.classData(r.u32(entry + 24)) + 32L
            out.merge(specimen, size) { a, b -> a + b }
        }
        return out
    }

    // Little-endian reads and ULEB128 decoding over the raw dex bytes.
    private class Reader(val b: ByteArray) {
        var o = 0
        fun u32(at: Int) = (b[at].toInt() and 0xff) or ((b[at + 1].toInt() and 0xff) shl 8) or
            ((b[at + 2].toInt() and 0xff) shl 16) or ((b[at + 3].toInt() and 0xff) shl 24)

        private fun u16(at: Int) = (b[at].toInt() and 0xff) or ((b[at + 1].toInt() and 0xff) shl 8)

        private fun uleb(): Int {
            var r = 0
            var s = 0
            while (true) {
                val c = b[o++].toInt()
                r = r or ((c and 127) shl s)
                // Bytes are signed, so c is negative exactly when its high continuation bit is
                // set.
                if (c >= 0) return r
                s += 7
            }
        }

        fun string(at: Int): String {
            o = at
            // Skips the leading ULEB128 length, then reads up to the zero byte.
            uleb()
            val start = o
            while (b[o].toInt() != 0) o++
            return String(b, start, o - start, Charsets.UTF_8)
        }

        /** The bytes of a class's data plus the code items of its direct and virtual methods. */
        fun classData(data: Int): Long {
            var total = 0L
            if (data == 0) return 0
            o = data
            val fields = uleb() + uleb()
            val counts = intArrayOf(uleb(), uleb())
            repeat(fields) { uleb(); uleb() }
            for (direct in 0..1) repeat(counts[direct]) {
                uleb(); uleb()
                val code = uleb()
                if (code != 0) {
                    // A code item: a 16-byte header, two bytes per instruction unit
                    // and eight per try entry.
                    total += (u32(code + 12).toLong() shl 1) + 16L + (u16(code + 6).toLong() shl 3)
                }
            }
            // o - data is the span of the class data read. For example, a method with 10
            // instruction units and 2 try entries also adds 20 + 16 + 16 = 52.
            return total + (o - data)
        }
    }
}
