package com.solnonia.hos_integration.receivers

import java.lang.reflect.Proxy

/**
 * An implementation of the interface [T] that answers each call by the method's name from
 * [answers]; a function value is called with the call's arguments. Calls not listed fail.
 */
inline fun <reified T> fake(vararg answers: Pair<String, Any?>): T {
    val map = answers.toMap()
    return Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { proxy, method, args ->
        when {
            map.containsKey(method.name) -> map[method.name].let {
                @Suppress("UNCHECKED_CAST")
                if (it is Function1<*, *>) (it as (Array<out Any?>) -> Any?)(args ?: emptyArray()) else it
            }
            method.name == "hashCode" -> System.identityHashCode(proxy)
            method.name == "equals" -> proxy === args?.get(0)
            method.name == "toString" -> T::class.java.simpleName
            else -> throw UnsupportedOperationException(method.name)
        }
    } as T
}
