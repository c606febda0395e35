package com.solnonia.hos.model.impl

/**
 * Kind of an asset record; stored and sent by name.
 */
enum class AssetType {
    /**
     * Values are stored by name, so renaming an entry breaks matching of stored records.
     */
    User,
    Vehicle,
    Trailer,
    UnlistedTrailer
}
