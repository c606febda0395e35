package com.solnonia.hosrules.model

/** The country whose hours-of-service regulation a cycle, state or operating zone belongs to. */
enum class RCountry {
    /**
     * Rule types take their country from the name prefix, with USA as the default; zones carry
     * theirs as a property.
     */
    USA, Canada, Mexico
}
