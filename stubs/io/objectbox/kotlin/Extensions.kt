// Stand-in for objectbox-kotlin's extension functions.
package io.objectbox.kotlin

import io.objectbox.Box
import io.objectbox.BoxStore
import io.objectbox.Property
import io.objectbox.query.QueryBuilder
import kotlin.reflect.KClass

fun <T : Any> BoxStore.boxFor(clazz: KClass<T>): Box<T> = boxFor(clazz.java)

fun <T> QueryBuilder<T>.inValues(property: Property<T>, values: LongArray): QueryBuilder<T> = `in`(property, values)
