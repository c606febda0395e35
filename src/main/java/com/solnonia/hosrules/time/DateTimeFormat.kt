/*
 * Gives a static entry point that wraps a pattern string in a KotlinxFormatter.
 */
package com.solnonia.hosrules.time

interface DateTimeFormat {

    companion object {
        fun forPattern(pattern: String): DateTimeFormatter = KotlinxFormatter(pattern)
    }
}
