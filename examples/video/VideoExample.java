/*
 * Example: the video screen as its caller opens it. It puts a video and the two sound icons in
 * the SDK's cache folder, gives the icon URLs, builds the screen with the file name, sets the
 * listener and the skip time, and starts it; then it taps through the playback. Robolectric's
 * MediaPlayer stands in for the decoder: the video's length is registered with it, and the video
 * file's bytes are not read. Run by the README's command.
 */
package video;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.mivetro.R;
import com.mivetro.constants.Constants;
import com.mivetro.ui.SkipButton;
import com.mivetro.utilities.Configuration;
import com.mivetro.utilities.resources.ResourceManager;
import com.mivetro.video.playvideo.VideoActivity;
import com.mivetro.video.playvideo.VideoActivityListener;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoExample {
    private static final String SOUND_ON = "https://cdn.example/icons/sound_on.png";
    private static final String SOUND_OFF = "https://cdn.example/icons/sound_off.png";

    @Test
    public void playAVideo() throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        ResourceManager.init(app);
        ResourceManager cache = ResourceManager.getInstance();
        Files.copy(Path.of("examples/video/sound_on.png"), Path.of(cache.pathToFileFromURL(SOUND_ON)), StandardCopyOption.REPLACE_EXISTING);
        Files.copy(Path.of("examples/video/sound_off.png"), Path.of(cache.pathToFileFromURL(SOUND_OFF)), StandardCopyOption.REPLACE_EXISTING);
        Configuration.getInstance().setSoundOnButtonURL(SOUND_ON);
        Configuration.getInstance().setSoundOffButtonURL(SOUND_OFF);
        Files.writeString(Path.of(cache.pathToFile("intro.mp4")), "placeholder: the decoder here is Robolectric's");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cache.pathToFile("intro.mp4")), new ShadowMediaPlayer.MediaInfo(8000, 0));

        Intent intent = new Intent(app, VideoActivity.class).putExtra(Constants.FileName, "intro.mp4");
        ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class, intent);
        controller.get().setListener(new VideoActivityListener() {
            public void tapCloseView() { System.out.println("listener: tapCloseView"); }
            public void finishedPlaying() { System.out.println("listener: finishedPlaying"); }
            public void errorPlayVideo() { System.out.println("listener: errorPlayVideo"); }
            public void videoActivityForceDestroyed() { System.out.println("listener: videoActivityForceDestroyed"); }
        });
        controller.get().setAllowSkipAfter(3);
        controller.setup();
        System.out.println("VideoActivity is up, playing intro.mp4 (8 s), skip after 3 s");

        SkipButton skip = controller.get().findViewById(R.id.skipButton);
        for (int second = 1; second <= 4; second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            System.out.println(second + " s: skip button says \"" + skip.getText() + "\"");
        }
        System.out.println("tap the skip button");
        skip.performClick();
        controller.pause().stop().destroy();
    }
}
