/*
 * Turns an inventory code into a string of modules, '1' for bar and '0' for space, plus display
 * text and a status line. encode trims the input and sends digit strings of length 8, 12 or 13 to
 * encodeNumeric, which builds EAN-8 or EAN-13 from the digit tables and treats UPC-A as EAN-13
 * with a leading zero. Everything else goes to encode39.
 */
package com.gallavo.app.presentation.inventory

/**
 * Barcode encoding for drawing codes on screen. Supports:
 *  - EAN-13 / UPC-A — digits only (length 13 or 12)
 *  - EAN-8 — digits only (length 8)
 *  - Code 39 — letters, digits, and common symbols; used for every other input
 */
object BarcodeDraw {

    /**
     * Indexed by digit value; used for every EAN-8 left digit and for EAN-13 left positions marked
     * L.
     */
    private val leftOddCodes = listOf(
        "0001101","0011001","0010011","0111101","0100011",
        "0110001","0101111","0111011","0110111","0001011"
    )
    private val leftEvenCodes = listOf(
        "0100111","0110011","0011011","0100001","0011101",
        "0111001","0000101","0010001","0001001","0010111"
    )
    private val rightCodes = listOf(
        "1110010","1100110","1101100","1000010","1011100",
        "1001110","1010000","1000100","1001000","1110100"
    )
    /**
     * Indexed by the first EAN-13 digit, which is never drawn as bars itself; letter k picks
     * leftOddCodes (L) or leftEvenCodes for digit k+1.
     */
    private val parityPatterns = listOf(
        "LLLLLL","LLGLGG","LLGGLG","LLGGGL","LGLLGG",
        "LGGLLG","LGGGLL","LGLGLG","LGLGGL","LGGLGL"
    )

    /**
     * Weights 3,1,3,... counting from the right end, so one call serves 7, 11 and 12 data digits
     * and a leading zero adds nothing. Example: "1234567" sums 3+2+9+4+15+6+21=60, and the outer
     * %10 turns 10-0 into 0 rather than 10.
     */
    fun check(d: String): Int {
        val sum = d.withIndex().sumOf { (i, ch) ->
            val index = d.length - i
            val weight = if (index % 2 == 0) 1 else 3
            (ch - '0') * weight
        }
        return (10 - (sum % 10)) % 10
    }

    /** Code 39 patterns: n=narrow, w=wide; bars at even indices of the 9-element unit. */
    private val code39Patterns: Map<Char, String> = mapOf(
        '0' to "nnnwwnwnn", '1' to "wnnwnnnnw", '2' to "nnwwnnnnw", '3' to "wnwwnnnnn",
        '4' to "nnnwwnnnw", '5' to "wnnwwnnnn", '6' to "nnwwwnnnn", '7' to "nnnwnnwnw",
        '8' to "wnnwnnwnn", '9' to "nnwwnnwnn", 'A' to "wnnnnwnnw", 'B' to "nnwnnwnnw",
        'C' to "wnwnnwnnn", 'D' to "nnnnwwnnw", 'E' to "wnnnwwnnn", 'F' to "nnwnwwnnn",
        'G' to "nnnnnwwnw", 'H' to "wnnnnwwnn", 'I' to "nnwnnwwnn", 'J' to "nnnnwwwnn",
        'K' to "wnnnnnnww", 'L' to "nnwnnnnww", 'M' to "wnwnnnnwn", 'N' to "nnnnwnnww",
        'O' to "wnnnwnnwn", 'P' to "nnwnwnnwn", 'Q' to "nnnnnnwww", 'R' to "wnnnnnwwn",
        'S' to "nnwnnnwwn", 'T' to "nnnnwnwwn", 'U' to "wwnnnnnnw", 'V' to "nwwnnnnnw",
        'W' to "wwwnnnnnn", 'X' to "nwnnwnnnw", 'Y' to "wwnnwnnnn", 'Z' to "nwwnwnnnn",
        '-' to "nwnnnnwnw", '.' to "wwnnnnwnn", ' ' to "nwwnnnwnn", '*' to "nwnnwnwnn",
        '$' to "nwnwnwnnn", '/' to "nwnwnnnwn", '+' to "nwnnnwnwn", '%' to "nnnwnwnwn"
    )

    /**
     * Uppercases first, so lowercase letters pass; any character without a pattern yields empty
     * bars. Even pattern positions are bars and odd ones are spaces, w is 3 modules and n is 1,
     * with one '0' between characters. '*' has three w and six n, so 15 modules; "AB" framed as
     * "*AB*" gives 4*15+3=63.
     */
    private fun encode39(inputRaw: String): BarcodeDrawing {
        val data = inputRaw.uppercase()
        if (data.any { code39Patterns[it] == null }) {
            return BarcodeDrawing(
                "Not drawable", "", inputRaw,
                "This code contains characters that can't be drawn as a barcode."
            )
        }
        val framed = "*$data*"
        val sb = StringBuilder()
        framed.forEachIndexed { index, ch ->
            if (index > 0) sb.append('0') // inter-character gap
            val pat = code39Patterns.getValue(ch)
            pat.forEachIndexed { i, u ->
                val px = if (u == 'w') 3 else 1
                val bit = if (i % 2 == 0) "1" else "0"
                sb.append(bit.repeat(px))
            }
        }
        return BarcodeDrawing("Code 39", sb.toString(), data, "Alphanumeric retail / inventory label")
    }

    fun encode(raw: String?): BarcodeDrawing? {
        val data = (raw ?: "").trim()
        if (data.isEmpty()) return null
        // Digit-only input of another length falls through to Code 39
        if (data.all { it.isDigit() } && data.length in setOf(13, 12, 8)) return encodeNumeric(data)
        return encode39(data)
    }

    /**
     * A check digit mismatch only changes the status text; the bars are still drawn from the
     * digits as given.
     */
    private fun encodeNumeric(input: String): BarcodeDrawing {
        val expected = check(input.dropLast(1))
        val checkStatus = if ((input.last() - '0') == expected) {
            "Check digit valid"
        } else {
            "Check digit does not match (expected $expected)"
        }

        // Guard, four left digits, centre guard, four right digits, guard: 3+28+5+28+3=67 modules.
        if (input.length == 8) {
            val sb = StringBuilder("101")
            for (i in 0..3) sb.append(leftOddCodes[input[i] - '0'])
            sb.append("01010")
            for (i in 4..7) sb.append(rightCodes[input[i] - '0'])
            sb.append("101")
            val human = "${input.take(4)} ${input.takeLast(4)}"
            return BarcodeDrawing("EAN-8", sb.toString(), human, checkStatus)
        }

        // The prefix 0 selects parity row LLLLLL, so UPC-A shares the 95-module EAN-13 layout,
        // while its text below follows the unprefixed input, e.g. "012345678905" reads "0 12345
        // 67890 5".
        val normalized = if (input.length == 12) "0$input" else input
        val parityRow = parityPatterns[normalized[0] - '0']
        val sb = StringBuilder("101")
        for (i in 1..6) {
            sb.append(if (parityRow[i - 1] == 'L') leftOddCodes[normalized[i] - '0'] else leftEvenCodes[normalized[i] - '0'])
        }
        sb.append("01010")
        for (i in 7..12) sb.append(rightCodes[normalized[i] - '0'])
        sb.append("101")
        val bars = sb.toString()
        return if (input.length == 12) {
            BarcodeDrawing(
                "UPC-A", bars,
                "${input[0]} ${input.substring(1, 6)} ${input.substring(6, 11)} ${input[11]}",
                checkStatus
            )
        } else {
            BarcodeDrawing(
                "EAN-13", bars,
                "${normalized[0]} ${normalized.substring(1, 7)} ${normalized.substring(7)}",
                checkStatus
            )
        }
    }
}

/** A code ready to draw: its format, its modules ('1' bar, '0' space), the text under it and a status line. */
data class BarcodeDrawing(val format: String, val bars: String, val human: String, val status: String)
