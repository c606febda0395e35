package com.solnonia.vtlib.vbus.datareaders

import kotlin.reflect.KClass

/**
 * Marks a class as using the experimental APIs named; the compiler's own opt-in for them is
 * kotlin.OptIn (the stdlib's UseExperimental is gone).
 */
@Target(AnnotationTarget.CLASS, AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.SOURCE)
annotation class UseExperimental(vararg val markerClass: KClass<out Annotation>)
