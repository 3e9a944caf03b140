package com.dranotra.mobile.app.common.util

/**
 * Marks a field of a request body that must be sent as an explicit JSON `null` when it is null,
 * where Gson would otherwise leave it out (e.g. `"snooze_until": null` to clear a snooze). The
 * app's Gson (`NetworkClient`) registers the type adapter factory that honours it.
 *
 * On a Kotlin constructor property the annotation lands on the backing field, the only target it
 * allows, and it is kept at run time so that the factory can see it by reflection.
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
@MustBeDocumented
annotation class SerializeNull
