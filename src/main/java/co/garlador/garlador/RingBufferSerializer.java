/*
 * Writes a RingBuffer as a JSON array, one entry per element in the buffer's iteration order, each
 * serialized through the Gson context by its runtime type. Only serialization is provided.
 */
package co.garlador.garlador;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

class RingBufferSerializer implements JsonSerializer{
    @Override
    public JsonElement serialize(Object src, Type type, JsonSerializationContext context) {
        return serializeRingBuffer((RingBuffer) src, type, context);
    }

    public JsonElement serializeRingBuffer(RingBuffer src, Type type, JsonSerializationContext context) {
        JsonArray array = new JsonArray();
        for (Object object : src) {
            array.add(context.serialize(object));
        }
        return array;
    }
}
