package co.garlador.garlador;

import android.content.Context;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

////////////////////////////////
// Serialization + Deserialization
class BaseOverflowStrategy$Serializer implements JsonSerializer, JsonDeserializer {
    private final Context context;

    public BaseOverflowStrategy$Serializer(Context context) {
        this.context = context;
    }

    @Override
    public Object deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext context) {
        return deserializeStrategy(jsonElement, type, context);
    }

    @Override
    public JsonElement serialize(Object baseOverflowStrategy, Type type, JsonSerializationContext context) {
        return serializeStrategy((BaseOverflowStrategy) baseOverflowStrategy, type, context);
    }
    
    /**
     * The output is {"name": ..., "data": ...}. deserializeStrategy matches "name" against the
     * OverflowStrategy toString() values, so each getName() must return its enum's string for the
     * object to read back correctly.
     */
    public JsonElement serializeStrategy(BaseOverflowStrategy baseOverflowStrategy, Type type, JsonSerializationContext context) {
        final JsonObject result = new JsonObject();
        result.addProperty("name", baseOverflowStrategy.getName());
        result.add("data", baseOverflowStrategy.serialize(context));
        return result;
    }
    
    /**
     * New strategies get the Context passed to this serializer's constructor, not the Gson context
     * parameter.
     */
    public BaseOverflowStrategy deserializeStrategy(JsonElement jsonElement, Type type, JsonDeserializationContext context) {
        JsonObject json = jsonElement.getAsJsonObject();
        // A missing "name" key throws NullPointerException here.
        String name = json.get("name").getAsString();
        JsonObject data = json.getAsJsonObject("data");
        BaseOverflowStrategy baseOverflowStrategy;
        if (name.equals(OverflowStrategy.LATEST.toString())) {
            baseOverflowStrategy = new LatestOverflowStrategy(this.context);
        } else if (name.equals(OverflowStrategy.HIGHLIGHT.toString())) {
            baseOverflowStrategy = new HighlightOverflowStrategy(this.context);
        } else { // i.e. if (name.equals(OverflowStrategy.TIMELAPSE.toString()))
            // A name that matches neither constant above also ends up here.
            baseOverflowStrategy = new TimelapseOverflowStrategy(this.context);
        }
        // If the "data" key is absent, load receives null.
        baseOverflowStrategy.load(data);
        return baseOverflowStrategy;
    }
}
