package com.solnonia.vtlib.model.impl

/**
 * One setting of the fleet account, as the server sends it: a name and its value (plain text, or
 * JSON for the list-valued settings). AccountPropertyUtil reads them.
 */
class AccountProperty : Model() {
    var name: String = ""
    /**
     * Null is kept apart from empty text, so readers must handle both.
     */
    var value: String? = null
}
