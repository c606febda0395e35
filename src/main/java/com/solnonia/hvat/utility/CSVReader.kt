package com.solnonia.hvat.utility

import java.io.BufferedReader
import java.io.Reader

/**
 * Reads comma-separated rows. A field may be quoted with double quotes, which lets it hold commas,
 * line breaks and doubled quotes ("") standing for one quote.
 */
class CSVReader(reader: Reader) {

    private val reader = BufferedReader(reader)

    /** Returns the next row's fields, or null at the end of the input. */
    fun readNext(): Array<String>? {
        var line = reader.readLine() ?: return null
        val fields = ArrayList<String>()
        val field = StringBuilder()
        var inQuotes = false
        var i = 0
        while (true) {
            if (i == line.length) {
                if (!inQuotes) break
                // A quoted field goes on over the line break.
                field.append('\n')
                // Input that ends inside a quoted field ends the row with what was read, including
                // the appended line break.
                line = reader.readLine() ?: break
                i = 0
                continue
            }
            val c = line[i]
            when {
                // A doubled quote inside quotes gives one quote; the extra i++ skips its second
                // half.
                inQuotes && c == '"' && i + 1 < line.length && line[i + 1] == '"' -> { field.append('"'); i++ }
                // Any other quote toggles quoting, even one in the middle of a field.
                c == '"' -> inQuotes = !inQuotes
                c == ',' && !inQuotes -> { fields.add(field.toString()); field.setLength(0) }
                else -> field.append(c)
            }
            i++
        }
        // The last field follows no comma: "a,b" gives two fields, an empty line one empty field.
        fields.add(field.toString())
        return fields.toTypedArray()
    }
}
