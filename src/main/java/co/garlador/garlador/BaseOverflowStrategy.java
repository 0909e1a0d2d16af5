/*
 * Defines the abstract overflow strategy that tracks which files a recording keeps on disk,
 * together with a factory and a Gson adapter that store a strategy as a name/data pair. `create`
 * picks a concrete subclass from an OverflowStrategy value. The Serializer writes `getName()`
 * under "name" and the subclass's own `serialize` output under "data". When reading, it builds the
 * subclass that matches the name and hands "data" to `load`. The score methods here only log a
 * warning, so real scores come only from subclasses that override them.
 */
package co.garlador.garlador;

import android.content.Context;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;

// A recording has a current overflow strategy. The strategy is responsible for keeping track of recording file
// states (what files are stored on the disk etc.).
abstract class BaseOverflowStrategy {
    protected final Context context;
    /**
     * This class never assigns the field, so getFile returns whatever a subclass stored here, or
     * null if none did.
     */
    protected File file;

    protected BaseOverflowStrategy(Context context) {
        this.context = context;
    }

    abstract int getBonusScore(boolean isRecording);
    abstract int getCount();
    abstract void addRecording(Recording recording);
    abstract void load(JsonObject data);
    abstract List<File> getFiles();
    abstract void reset();

    /**
     * The name must equal one of OverflowStrategy's toString values for deserializeStrategy to
     * rebuild the same subclass; any other name falls through to the timelapse branch.
     */
    abstract String getName(); // Name used for (de-)serialization
    abstract JsonObject serialize(JsonSerializationContext context); // Will serialize to a data-object

    File getFile() {
        return this.file;
    }

    /**
     * The base version ignores delta and only logs a warning, which names the highlight strategy
     * as the one expected to override it.
     */
    void registerScoreChange(int delta) {
        Logger.warn("RegisterScoreChange was called incorrectly, the current recording does not use the highlight overflow strategy (was %s)", this.getName());
    }
    
    /**
     * Strategies that do not override this log a warning and report a score of 0.
     */
    int getRecordingScore() {
        Logger.warn("getRecordingScore called for recording not using the highlightoverflow strategy (was %s)", this.getName());
        return 0;
    }

    /**
     * A null strategy throws NullPointerException from the switch, and any constant without a case
     * logs a warning and falls back to LatestOverflowStrategy.
     */
    static BaseOverflowStrategy create(Context context, OverflowStrategy strategy) {
        switch (strategy) {
            case TIMELAPSE:
                return new TimelapseOverflowStrategy(context);
            case HIGHLIGHT:
                return new HighlightOverflowStrategy(context);
            case LATEST:
                return new LatestOverflowStrategy(context);
        }
        Logger.warn("Invalid overflow strategy given, using latest instead");
        return new LatestOverflowStrategy(context);
    }

    ////////////////////////////////
    // Serialization + Deserialization
    static class Serializer implements JsonSerializer, JsonDeserializer {
        /**
         * The JSON carries no context, so this one is passed to every strategy the adapter builds.
         */
        private final Context context;

        public Serializer(Context context) {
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
         * Produces {"name": <getName()>, "data": <subclass output>}; the type argument is not
         * used.
         */
        public JsonElement serializeStrategy(BaseOverflowStrategy baseOverflowStrategy, Type type, JsonSerializationContext context) {
            final JsonObject result = new JsonObject();
            result.addProperty("name", baseOverflowStrategy.getName());
            result.add("data", baseOverflowStrategy.serialize(context));
            return result;
        }
    
        /**
         * A missing "name" makes get return null, and getAsString then throws; a missing "data"
         * reaches load as null.
         */
        public BaseOverflowStrategy deserializeStrategy(JsonElement jsonElement, Type type, JsonDeserializationContext context) {
            JsonObject json = jsonElement.getAsJsonObject();
            String name = json.get("name").getAsString();
            JsonObject data = json.getAsJsonObject("data");
            BaseOverflowStrategy baseOverflowStrategy;
            if (name.equals(OverflowStrategy.LATEST.toString())) {
                baseOverflowStrategy = new LatestOverflowStrategy(this.context);
            } else if (name.equals(OverflowStrategy.HIGHLIGHT.toString())) {
                baseOverflowStrategy = new HighlightOverflowStrategy(this.context);
            } else { // i.e. if (name.equals(OverflowStrategy.TIMELAPSE.toString()))
                baseOverflowStrategy = new TimelapseOverflowStrategy(this.context);
            }
            // Each strategy is constructed empty and then restores its saved state from "data".
            baseOverflowStrategy.load(data);
            return baseOverflowStrategy;
        }
    }
}
