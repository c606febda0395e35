package com.solnonia.hosrules.util

import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.RStateCountry

/**
 * The state or province for a jurisdiction given as constant name ("MEX_NL"), code ("NL") or name
 * ("Nuevo Leon"), ignoring case; a shared code resolves to the first entry (NL is Newfoundland and
 * Labrador). Null when nothing matches.
 */
fun String.toRStateCountry(): RStateCountry? {
    // Surrounding blanks are dropped first, so " nl " still matches.
    val value = trim()
    // The passes run in this order so a constant name wins over a code another entry shares;
    // within each pass, entries are tried in declaration order.
    return RStateCountry.entries.firstOrNull { it.name.equals(value, ignoreCase = true) }
        ?: RStateCountry.entries.firstOrNull { it.stateCode.equals(value, ignoreCase = true) }
        ?: RStateCountry.entries.firstOrNull { it.stateName.equals(value, ignoreCase = true) }
}

/** The event type stored under this name ([REventType.strName]), or null for null or an unknown name. */
fun String?.toREventType(): REventType? = REventType.values.firstOrNull { it.strName == this }

/** As [toREventType], for stored values that must name an event type; throws for any other. */
@JvmName("toREventTypeOrThrow")
fun toREventType(value: String?): REventType =
    value.toREventType() ?: throw IllegalArgumentException("Unknown event type: $value")
