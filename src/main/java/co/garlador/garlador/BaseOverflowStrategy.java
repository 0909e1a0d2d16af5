package co.garlador.garlador;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;

import java.io.File;
import java.util.List;

// A recording has a current overflow strategy. The strategy is responsible for keeping track of recording file
// states (what files are stored on the disk etc.).
abstract class BaseOverflowStrategy {
    protected final Context context;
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

    abstract String getName(); // Name used for (de-)serialization
    abstract JsonObject serialize(JsonSerializationContext context); // Will serialize to a data-object

    File getFile() {
        return this.file;
    }

    /**
     * Only the highlight strategy is expected to override this. The base version just logs the
     * call and drops the delta.
     */
    void registerScoreChange(int delta) {
        Logger.warn("RegisterScoreChange was called incorrectly, the current recording does not use the highlight overflow strategy (was %s)", this.getName());
    }
    
    /**
     * Strategies other than highlight always report a score of 0.
     */
    int getRecordingScore() {
        Logger.warn("getRecordingScore called for recording not using the highlightoverflow strategy (was %s)", this.getName());
        return 0;
    }

    /**
     * A null strategy makes the switch throw NullPointerException, so it never reaches the LATEST
     * fallback below.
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
}
