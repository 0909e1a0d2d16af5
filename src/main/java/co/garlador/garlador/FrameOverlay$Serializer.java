/*
 * Gson adapter for FrameOverlay that rebuilds an overlay from either a "filePath" or a
 * "drawableResource" property, and writes one by serializing it as its concrete class.
 */
package co.garlador.garlador;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

class FrameOverlay$Serializer implements JsonSerializer, JsonDeserializer {
  @Override
  public Object deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext context) {
    return deserializeOverlay(jsonElement, type, context);
  }

  @Override
  public JsonElement serialize(Object src, Type type, JsonSerializationContext context) {
    return serializeOverlay((FrameOverlay) src, type, context);
  }

  /**
   * "filePath" is checked first, so an object holding both keys becomes a file-path overlay, and
   * an object holding neither yields null.
   */
  public FrameOverlay deserializeOverlay(JsonElement jsonElement, Type type, JsonDeserializationContext context) {
    JsonObject json = jsonElement.getAsJsonObject();
    JsonElement filePathJson = json.get("filePath");
    if (filePathJson != null) {
      return FrameOverlay.fromFilePath(filePathJson.getAsString());
    }

    JsonElement drawableResourceJson = json.get("drawableResource");
    if (drawableResourceJson != null) {
      return FrameOverlay.fromDrawableResource(drawableResourceJson.getAsInt());
    }

    return null;
  }

  /**
   * The context is given the concrete class as the declared type, so Gson serializes that class's
   * own fields. A null overlay or any other FrameOverlay subclass produces null instead of JSON.
   */
  public JsonElement serializeOverlay(FrameOverlay overlay, Type type, JsonSerializationContext context) {
    if (overlay instanceof FilePathOverlay) {
      return context.serialize(overlay, FilePathOverlay.class);
    } else if (overlay instanceof DrawableResourceOverlay) {
      return context.serialize(overlay, DrawableResourceOverlay.class);
    } else {
      return null;
    }
  }
}
