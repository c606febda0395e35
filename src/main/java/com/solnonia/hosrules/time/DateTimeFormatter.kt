package com.solnonia.hosrules.time

private val GMT_REGEX = Regex("GMT([+\\-]?)")

//Trailing "Z" -> "z"
internal fun String.fixKlockTimeZoneFormatSpecifier(format: String = this): String {
    //Formats containing ZZ or ZZZ, or not ending in Z, are left alone
    if (format.contains("ZZ") || format.contains("ZZZ") || format.last() != 'Z') return format
    // Only the final character is swapped, so "yyyy-MM-dd HH:mm Z" becomes "yyyy-MM-dd HH:mm z".
    return format.slice(0 until format.length - 1) + "z"
}

//"ZZZ" -> "'<timezone_id>'"
//"ZZ" -> "XXX"
internal fun String.fixKlockTimeZoneOffSetFormatSpecifier(format: String = this): String {
    // "ZZZ" must be replaced before "ZZ"; in the other order "ZZZ" would turn into "XXXZ".
    return format
        .replace("ZZZ", "'<timezone_id>'")
        .replace("ZZ", "XXX")
}

/**
 * "GMT+05:00" becomes "+05:00" and a lone "GMT" becomes "Z", so the result reads as a plain ISO
 * offset.
 */
internal fun String.fixKlockDateTimeUnnecessaryGMT(s: String = this): String {
    // Drops GMT in front of an offset sign; a bare GMT becomes Z
    return GMT_REGEX.replace(s) { match ->
        when (match.groupValues[1]) {
            "+", "-" -> match.groupValues[1]
            "" -> "Z"
            else -> error("Regex should not match anything else")
        }
    }
}
