/*
 * Converts a Recording to and from a JSON object for Gson. The untyped interface methods cast
 * their input and pass it to the typed methods. Reading rebuilds a RecordingConfig from the stored
 * settings, constructs the Recording from that config, then applies the measured values: frame
 * rate, media id, size and finish date. Nested values such as the overflow strategy, crop
 * rectangle and frame overlay go back through the Gson context, so its registered adapters decide
 * their JSON form.
 */
package co.garlador.garlador;

import android.graphics.Rect;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.internal.bind.util.ISO8601Utils;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Date;

class RecordingSerializer implements JsonDeserializer, JsonSerializer {
    @Override
    public Object deserialize(JsonElement element, Type type, JsonDeserializationContext context) {
        return deserializeRecording(element, type, context);
    }

    @Override
    public JsonElement serialize(Object src, Type type, JsonSerializationContext context) {
        // The cast expects Gson to route only Recording values here; any other source object
        // raises ClassCastException.
        return serializeRecording((Recording)src, type, context);
    }

    public Recording deserializeRecording(JsonElement element, Type type, JsonDeserializationContext context) {
        JsonObject object = element.getAsJsonObject();

        RecordingConfig config = new RecordingConfig();

        // Reading with BaseOverflowStrategy as the type matches the type serializeRecording writes
        // with, so one adapter for that base type handles both directions.
        BaseOverflowStrategy overflowStrategy = context.deserialize(object.get("overflowStrategy"), BaseOverflowStrategy.class);
        Rect cropRect = context.deserialize(object.get("cropRect"), Rect.class);

        // Each of these keys must be present: JsonObject.get returns null for an absent key, and
        // the getAs call on that null throws NullPointerException.
        config.overflowStrategy(overflowStrategy)
                .id(object.get("identifier").getAsString())
                .cropRect(cropRect)
                .frameRate(object.get("targetFrameRate").getAsInt())
                .lastFrameDelay(object.get("lastFrameDelay").getAsInt())
                .maxFrames(object.get("maxFrames").getAsInt())
                .playbackFrameRate(object.get("targetPlaybackFrameRate").getAsInt())
                .peakLocation(object.get("peakLocation").getAsDouble());

        // Only one overlay source is applied, in this order: an asset url, then an image resource
        // id, then a serialized FrameOverlay. For example, JSON holding both lastFrameOverlayUrl
        // and lastFrameOverlay uses only the url.
        if (object.has("lastFrameOverlayUrl")) {
            config.lastFrameOverlayAsset(object.get("lastFrameOverlayUrl").getAsString());
        } else if (object.has("lastFrameOverlayImage")) {
            int lastFrameOverlayImage = object.get("lastFrameOverlayImage").getAsInt();
            // An image id of 0 is skipped, so the config keeps no overlay.
            if (lastFrameOverlayImage != 0) {
                config.lastFrameOverlay(lastFrameOverlayImage);
            }
        } else if (object.has("lastFrameOverlay")) {
            FrameOverlay lastFrameOverlay = context.deserialize(object.get("lastFrameOverlay"), FrameOverlay.class);
            config.lastFrameOverlay(lastFrameOverlay);
        }

        // The Recording is created only after the config is fully populated, because the config is
        // passed to its constructor.
        Recording recording = new Recording(config, false);

        // frameRate is the measured rate and is stored separately from targetFrameRate, which
        // already went into the config.
        recording.setFrameRate(object.get("frameRate").getAsInt());

        if (object.has("mediaId")) {
            String mediaId = object.get("mediaId").getAsString();
            recording.setMediaId(mediaId);
        }

        recording.setSize(object.get("width").getAsInt(), object.get("height").getAsInt());

        // A missing or unparseable date leaves dateFinished null.
        recording.setDateFinished(parseDateFinished(object, "dateFinished"));
        return recording;
    }

    public JsonElement serializeRecording(Recording src, Type type, JsonSerializationContext context) {
        JsonObject object = new JsonObject();
        object.add("overflowStrategy", context.serialize(src.getOverflowStrategy(), BaseOverflowStrategy.class));
        object.add("cropRect", context.serialize(src.getCropRect()));
        object.addProperty("identifier", src.getIdentifier());
        object.addProperty("targetFrameRate", src.getTargetFrameRate());
        object.addProperty("lastFrameDelay", src.getLastFrameDelay());
        object.addProperty("targetPlaybackFrameRate", src.getTargetPlaybackFrameRate());
        object.addProperty("maxFrames", src.getMaxFrames());
        object.addProperty("width", src.getWidth());
        object.addProperty("height", src.getHeight());

        // A null date is left out. Otherwise it is written as ISO 8601 with milliseconds, the form
        // parseDateFinished reads back.
        final Date dateFinished = src.getDateFinished();
        if (dateFinished != null) {
            object.addProperty("dateFinished", ISO8601Utils.format(dateFinished, true));
        }

        object.addProperty("peakLocation", src.getPeakLocation());

        // The overlay is written only under the lastFrameOverlay key, so reading this output takes
        // the third branch of the overlay choice in deserializeRecording.
        final FrameOverlay lastFrameOverlay = src.getLastFrameOverlay();
        if (lastFrameOverlay != null) {
            object.add("lastFrameOverlay", context.serialize(lastFrameOverlay));
        }

        object.addProperty("frameRate", src.getFrameRate());
        object.addProperty("mediaId", src.getMediaId());

        return object;
    }

    /**
     * Returns null when the key is absent or the text is not valid ISO 8601. A parse failure is
     * logged, not rethrown.
     */
    private Date parseDateFinished(JsonObject o, String name) {
        JsonElement createdAtElement = o.get(name);
        if (createdAtElement == null) return null;
        String createdAtString = createdAtElement.getAsString();
        if (createdAtString == null) return null;
        Date dateFinished = null;
        try {
            dateFinished = ISO8601Utils.parse(createdAtString, new ParsePosition(0));
        } catch (ParseException e) {
            Logger.log("Failed to parse recording date: ");
        }

        return dateFinished;
    }
}
