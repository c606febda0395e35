package com.solnonia.hos.model

/**
 * A record carrying named custom fields (for example a work order's form values).
 */
interface IFields {
    fun getFields(): Map<String, String>
    /**
     * Both put methods return IFields, so calls can be chained.
     */
    fun putAllFields(fields: Map<String, String>): IFields
    fun putField(name: String, value: String): IFields
    fun getField(fieldName: String): String?
}
