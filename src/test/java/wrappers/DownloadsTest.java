/*
 * Checks RoE_DownloadManager, which fetches content packs through the system DownloadManager,
 * unzips finished packs into a resource folder and reports to the game through
 * downloadPackCallback. Each test points the wrapper at a fresh res folder and requests packs with
 * fetchPack. It then plays the system's part on the shadow manager: finish() sets a request's
 * status and file, and complete() sends the completion broadcast. Unpacking and reports run on the
 * main looper and on the wrapper's executorUtils executor, so drain() has to run before results
 * are read. Requests are found again by title, which is the pack name.
 */
package wrappers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import game.Game;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDownloadQueries.class)
public class DownloadsTest {
    private AppActivity activity;
    private DownloadManager downloads;
    private File res;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        Game.calls.clear();
        downloads = RoE_DownloadManager.getManager();
        res = new File(activity.getFilesDir(), "res");
        // The folder is given with a trailing separator, and unpacked entries land beneath it.
        RoE_DownloadManager.setResDirectory(res.getPath() + File.separator);
    }

    /** Waits for the work that RoE_DownloadManager runs in the background. */
    private static void drain() throws Exception {
        // The looper goes first because its work may queue tasks on the executor. Then get() on an
        // empty task blocks until the executor reaches that task.
        shadowOf(Looper.getMainLooper()).idle();
        ExecutorService executor = ReflectionHelpers.getStaticField(RoE_DownloadManager.class, "executorUtils");
        executor.submit(() -> {}).get();
    }

    private File zip(String name, String... entries) throws IOException {
        File zip = new File(activity.getCacheDir(), name + ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String entry : entries) {
                out.putNextEntry(new ZipEntry(entry));
                // Each entry's content is its own name, so a test can read a file back and tell
                // which entry produced it.
                out.write(entry.getBytes(StandardCharsets.UTF_8));
            }
        }
        return zip;
    }

    /** The id of the latest download of that pack. */
    private static long idOf(String pack) {
        // requestMap holds every enqueued request. Ids grow with each enqueue, so the highest id
        // titled with the pack is its latest download. If no title matches, getAsLong throws.
        Map<Long, DownloadManager.Request> requests = ReflectionHelpers.getStaticField(ShadowDownloadManager.class, "requestMap");
        return requests.entrySet().stream().filter(entry -> request(entry.getValue()).getTitle().toString().equals(pack))
                .mapToLong(Map.Entry::getKey).max().getAsLong();
    }

    private static ShadowDownloadManager.ShadowRequest request(DownloadManager.Request request) {
        return Shadow.extract(request);
    }

    private ShadowDownloadManager.ShadowRequest request(String pack) {
        return request(shadowOf(downloads).getRequest(idOf(pack)));
    }

    /** The system's part: the download ends with this status, in this file. */
    private void finish(String pack, int status, File file) {
        // The status is always set. A destination file is attached only when one is given, since a
        // failed download has none.
        request(pack).setStatus(status);
        if (file != null)
            shadowOf(downloads).getRequest(idOf(pack)).setDestinationUri(Uri.fromFile(file));
    }

    private void complete(String pack) {
        // The broadcast carries the request id, as the system's completion notice does.
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, idOf(pack)));
    }

    @Test
    public void fetchEnqueuesOneQuietRequestPerPack() throws IOException {
        RoE_DownloadManager.fetchPack("lvl1", "https://cdn.example/lvl1.zip", true);
        // Pack names match regardless of case, so LVL1 finds the existing lvl1 request and no
        // second request is enqueued.
        RoE_DownloadManager.fetchPack("LVL1", "https://cdn.example/lvl1.zip", true);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        long first = idOf("lvl1");
        ShadowDownloadManager.ShadowRequest request = request("lvl1");
        assertEquals("lvl1", request.getTitle().toString());
        // Requests refuse roaming, stay out of the downloads UI and notify only on completion.
        // They allow metered networks only when fetchPack's third argument is true.
        assertFalse(request.getAllowedOverRoaming());
        assertTrue(request.getAllowedOverMetered());
        assertFalse(request.getVisibleInDownloadsUi());
        assertEquals(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_ONLY_COMPLETION, request.getNotificationVisibility());

        // A failed download is removed and asked again; so is a finished one, after unpacking.
        finish("lvl1", DownloadManager.STATUS_FAILED, null);
        // After a failure, fetching again removes the old request and enqueues one with the next
        // id. Metered networks are now off because the argument is false.
        RoE_DownloadManager.fetchPack("lvl1", "https://cdn.example/lvl1.zip", false);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals(first + 1, idOf("lvl1"));
        assertFalse(request("lvl1").getAllowedOverMetered());
        finish("lvl1", DownloadManager.STATUS_SUCCESSFUL, zip("lvl1", "lvl1/map.txt"));
        // A finished download found by fetchPack is first unpacked into res/lvl1/map.txt. It is
        // then replaced by a new request with id first + 2.
        RoE_DownloadManager.fetchPack("lvl1", "https://cdn.example/lvl1.zip", false);
        assertTrue(new File(res, "lvl1/map.txt").isFile());
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals(first + 2, idOf("lvl1"));
    }

    @Test
    public void completionUnpacksIntoTheResourceFolderAndReports() throws Exception {
        RoE_DownloadManager.setupListener();
        RoE_DownloadManager.fetchPack("season_3", "https://cdn.example/season_3.zip", true);
        finish("season_3", DownloadManager.STATUS_SUCCESSFUL, zip("season_3", "icons/a.png", "b.png"));
        complete("season_3");
        drain();

        // The season_3 pack goes into this nested folder, not directly into res. Entry paths are
        // kept below it, including subfolders such as icons.
        File season = new File(res, "season_pass/sprites/windows/season_pass");
        assertEquals("icons/a.png", Files.readString(new File(season, "icons/a.png").toPath()));
        assertTrue(new File(season, "b.png").isFile());
        assertEquals(0, shadowOf(downloads).getRequestCount());
        // Status 4 reports a finished unpack. The request is then removed, leaving the manager
        // empty.
        assertEquals(List.of("RoE_DownloadManager.downloadPackCallback(season_3, 4, 0.0, 0, )"), Game.calls);
    }

    @Test
    public void anEntryOutsideTheFolderIsRefused() throws Exception {
        RoE_DownloadManager.setupListener();
        RoE_DownloadManager.fetchPack("lvl1", "https://cdn.example/lvl1.zip", true);
        // The zip holds an entry that climbs two folders above the target. Its check fails before
        // anything is written.
        finish("lvl1", DownloadManager.STATUS_SUCCESSFUL, zip("evil", "../../evil.txt"));
        complete("lvl1");
        drain();

        // No file appears outside res.
        assertFalse(new File(res, "../../evil.txt").exists());
        // The refusal is reported, and the broken download is not unpacked again by a scan.
        assertEquals(List.of("RoE_DownloadManager.downloadPackCallback(lvl1, 5, 0.0, 0, Zip entry outside of target directory: ../../evil.txt)"), Game.calls);
        assertEquals(0, shadowOf(downloads).getRequestCount());
    }

    @Test
    public void progressAndScansReportToTheGame() throws Exception {
        for (String pack : List.of("lvl1", "lvl2", "lvl3", "lvl4"))
            RoE_DownloadManager.fetchPack(pack, "https://cdn.example/" + pack + ".zip", true);
        // lvl1 has 30 of 100 bytes and lvl2 has 60 of 100. Either as a byte total (90 of 200) or
        // as a mean of 30% and 60%, progress is 45.0. The finished lvl3 and failed lvl4 are left
        // out.
        for (int i = 1; i <= 2; i++) {
            request("lvl" + i).setStatus(DownloadManager.STATUS_RUNNING);
            request("lvl" + i).setBytesSoFar(30 * i);
            request("lvl" + i).setTotalSize(100);
        }
        finish("lvl3", DownloadManager.STATUS_SUCCESSFUL, zip("lvl3", "lvl3/map.txt"));
        finish("lvl4", DownloadManager.STATUS_FAILED, null);
        RoE_DownloadManager.requestProgress();
        drain();
        // A progress report has an empty pack name and status 2.
        assertEquals(List.of("RoE_DownloadManager.downloadPackCallback(, 2, 45.0, 0, )"), Game.calls);

        Game.calls.clear();
        RoE_DownloadManager.checkCompleteDownloads();
        drain();
        // A scan reports each finished pack with 4 after unpacking it and each failed pack with 5
        // and a message. It ends with a status 99 report that has an empty name.
        assertEquals(List.of("RoE_DownloadManager.downloadPackCallback(lvl3, 4, 0.0, 0, )", "RoE_DownloadManager.downloadPackCallback(lvl4, 5, 0.0, 0, error while downloading)",
                "RoE_DownloadManager.downloadPackCallback(, 99, 0.0, 0, )"), Game.calls);
        assertTrue(new File(res, "lvl3/map.txt").isFile());

        // removePack matches case-insensitively, so LVL2 removes the lvl2 request.
        RoE_DownloadManager.removePack("LVL2");
        assertEquals(2, shadowOf(downloads).getRequestCount());
        RoE_DownloadManager.removeAll();
        assertEquals(0, shadowOf(downloads).getRequestCount());
        Game.calls.clear();
        // Even with no requests left, a scan still sends the closing 99 report.
        RoE_DownloadManager.checkCompleteDownloads();
        drain();
        assertEquals(List.of("RoE_DownloadManager.downloadPackCallback(, 99, 0.0, 0, )"), Game.calls);
    }
}
