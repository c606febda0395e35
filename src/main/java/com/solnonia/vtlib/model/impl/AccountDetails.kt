/*
 * Holds one account's token, uuid and name, plus per-feature switches that each stay false until
 * set.
 */
package com.solnonia.vtlib.model.impl

class AccountDetails : Model() {

    lateinit var accountToken: String

    lateinit var uuid: String

    lateinit var name: String

    var dvirEnabled: Boolean = false

    var iftaEnabled: Boolean = false

    var logBookEnabled: Boolean = false

    var eldEnabled: Boolean = false

    var workOrderEnabled: Boolean = false

}
