/*
 * Deserializes an element by handing it to a new default Gson instance together with the class
 * held in kClass; the requested typeOfT and the context play no part in the result.
 */
package adapters

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import kotlin.reflect.KClass

class KClassAdapter<T : Any>(val kClass: KClass<T>) : JsonDeserializer<T> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): T =
        Gson().fromJson(json, kClass.java)
}
