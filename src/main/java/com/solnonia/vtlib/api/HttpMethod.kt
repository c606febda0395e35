/*
 * Names the four HTTP methods a request can be sent with.
 */
package com.solnonia.vtlib.api

enum class HttpMethod {
    GET, POST, PUT, DELETE
}
