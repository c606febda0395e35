package com.solnonia.vtlib.model.impl

/** Kind of a document attached to a driver daily; stored by name, OTHER when unknown. */
enum class DocumentType {
    OTHER
}
