/*
 * Converts an InstrumentedAction to a flat JSON object holding four fixed fields followed by each
 * non-null entry of its properties map.
 */
package co.garlador.garlador;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Map;

class InstrumentedActionSerializer implements JsonSerializer {
    @Override
    public JsonElement serialize(Object instrumentedAction, Type type, JsonSerializationContext context) {
        return serializeAction((InstrumentedAction)instrumentedAction, type, context);
    }

    public JsonElement serializeAction(InstrumentedAction instrumentedAction, Type type, JsonSerializationContext context) {
        final JsonObject result = new JsonObject();
        result.addProperty("action", instrumentedAction.action);
        result.addProperty("timeTakenMs", instrumentedAction.timeTakenMs);
        result.addProperty("thread", instrumentedAction.thread);
        result.addProperty("frequencyClass", instrumentedAction.frequencyClass);
        // Null values are skipped. A ShareConfig2 value expands into several prefixed keys through
        // addToJson. Booleans and Numbers keep their JSON types, and anything else is stored as
        // its toString. A property whose key matches a fixed field name replaces that field, since
        // addProperty overwrites an existing member.
        for (Map.Entry<String, Object> property : instrumentedAction.properties.entrySet()) {
            Object value = property.getValue();
            if (value == null) {
                continue;
            }
            if (value instanceof ShareConfig2) {
                ((ShareConfig2)value).addToJson(result, property.getKey());
                continue;
            } else if (value instanceof Boolean) {
                result.addProperty(property.getKey(), (Boolean)value);
            } else if (value instanceof Number) {
                result.addProperty(property.getKey(), (Number)value);
            } else {
                result.addProperty(property.getKey(), value.toString());
            }
        }
        return result;
    }
}
