/*
 * Holds the fields of a submission, filled in through a fluent Builder whose setters each return
 * the builder so calls can be chained. build() copies whatever was set into private read-only
 * values. Any field never set stays null, and nothing in the class checks that fields are present.
 */
package com.solnonia.hos.model.impl

class FmcsaSubmitModel private constructor(builder: Builder) {

    class Builder {
        internal var comment: String? = null
        internal var eldIdentifier: String? = null
        internal var eldFilename: String? = null
        internal var eldFileContent: String? = null
        internal var eldRegistrationId: String? = null

        fun comment(value: String) = apply { this.comment = value }
        fun eldIdentifier(value: String) = apply { this.eldIdentifier = value }
        fun eldFilename(value: String) = apply { this.eldFilename = value }
        fun eldFileContent(value: String) = apply { this.eldFileContent = value }
        fun eldRegistrationId(value: String) = apply { this.eldRegistrationId = value }
        /**
         * Each call creates a new instance from the builder's current values, so calls to setters
         * afterwards do not change models already built.
         */
        fun build() = FmcsaSubmitModel(this)
    }

    private val comment = builder.comment
    private val eldIdentifier = builder.eldIdentifier
    private val eldFilename = builder.eldFilename
    private val eldFileContent = builder.eldFileContent
    private val eldRegistrationId = builder.eldRegistrationId
}
