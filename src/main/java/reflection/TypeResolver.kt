/*
 * Converts a Kotlin class reference to its java.lang.reflect.Type form.
 */
package reflection

import java.lang.reflect.Type
import kotlin.reflect.KClass

object TypeResolver {
    fun javaTypeOf(k: KClass<*>): Type = k.java
}
