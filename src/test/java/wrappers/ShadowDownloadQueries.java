/*
 * Answers DownloadManager queries from the requests that Robolectric's ShadowDownloadManager keeps
 * in a static map. Private fields of the query give the wanted ids and status flags, and the
 * shadow of each request gives the values for its row.
 */
package wrappers;

import android.app.DownloadManager;
import android.database.Cursor;
import android.database.MatrixCursor;

import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * The system's DownloadManager as Robolectric gives it, with queries that filter by id and status
 * and answer with the columns that the app reads; a download's local URI is its destination.
 */
@Implements(DownloadManager.class)
public class ShadowDownloadQueries extends ShadowDownloadManager {
    @Implementation
    @Override
    protected Cursor query(DownloadManager.Query query) {
        // mIds stays null when the query named no ids, and null lets every download through.
        long[] ids = ReflectionHelpers.getField(query, "mIds");
        // Status flags are matched with a bitwise AND, so flags of 8|16 = 24 (successful or
        // failed) take a download whose status is 8; null skips the status test.
        Integer statuses = ReflectionHelpers.getField(query, "mStatusFlags");
        // This static map is state shared through the whole test run, read by reflection; rows
        // come out in its iteration order.
        Map<Long, DownloadManager.Request> requests = ReflectionHelpers.getStaticField(ShadowDownloadManager.class, "requestMap");
        // The cursor has only these six columns, so getColumnIndex gives -1 for any other column
        // the app asks for.
        MatrixCursor cursor = new MatrixCursor(new String[] {DownloadManager.COLUMN_ID, DownloadManager.COLUMN_TITLE, DownloadManager.COLUMN_STATUS,
                DownloadManager.COLUMN_LOCAL_URI, DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR, DownloadManager.COLUMN_TOTAL_SIZE_BYTES});
        requests.forEach((id, request) -> {
            ShadowRequest download = Shadow.extract(request);
            boolean idMatches = ids == null || java.util.Arrays.stream(ids).anyMatch(wanted -> wanted == id);
            // A request with no destination gets a null local URI rather than the text "null".
            if (idMatches && (statuses == null || (statuses & download.getStatus()) != 0))
                cursor.addRow(new Object[] {id, download.getTitle(), download.getStatus(),
                        download.getDestination() == null ? null : download.getDestination().toString(), download.getBytesSoFar(), download.getTotalSize()});
        });
        return cursor;
    }
}
