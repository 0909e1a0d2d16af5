/*
 * Downloads zipped content packs with the system DownloadManager, unpacks them under resDirectory
 * and reports each step to native code through downloadPackCallback. Each request is titled with
 * its pack name, and later lookups match rows by that title. Finished downloads are unpacked by
 * the completion receiver that setupListener registers, by the checkCompleteDownloads sweep or by
 * fetchPack, and each path removes the row after unzipping. The receiver's work, requestProgress
 * and checkCompleteDownloads run on one background thread, while fetchPack, removePack and
 * removeAll run on the caller's thread.
 */
package wrappers;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.cocos2dx.cpp.AppActivity;

public class RoE_DownloadManager {
	/**
	 * Joined to a subdirectory by plain string concatenation, so it needs a trailing separator.
	 * Set it through setResDirectory before any pack is unzipped.
	 */
	public static String resDirectory = "";
	/**
	 * A single thread, so queued receiver and polling tasks run one at a time in submission order.
	 */
	private static final ExecutorService executorUtils = Executors.newSingleThreadExecutor();
	private static final Handler mainThreadHandler = new Handler(Looper.getMainLooper());
	/**
	 * State codes passed to downloadPackCallback; STATE_ALL_DONE closes a checkCompleteDownloads
	 * sweep.
	 */
	private final static int STATE_DOWNLOADING = 2;
	private final static int STATE_COMPLETE = 4;
	private final static int STATE_FAILED = 5;
	private final static int STATE_ALL_DONE = 99;

	private static void performInBgUtils(final Runnable runnable) {
		executorUtils.submit(runnable);
	}

	/**
	 * Copies each entry under out, making directories as needed and overwriting existing files.
	 */
	public static void unzip(Uri in, File out) throws IOException {

		ContentResolver cr = AppActivity.getContext().getApplicationContext().getContentResolver();
		InputStream is = cr.openInputStream(in);

		ZipInputStream zis = new ZipInputStream(new BufferedInputStream(is));
		try {
			ZipEntry ze;
			int count;
			byte[] buffer = new byte[8192];
			// Canonical paths resolve ".." and symlinks before the containment check.
			String outPath = out.getCanonicalPath();

			while ((ze = zis.getNextEntry()) != null) {
				File file = new File(out, ze.getName());
				// Reject entries that would be written outside the target directory
				String filePath = file.getCanonicalPath();
				// With out at /r, entry "../x" resolves to /x and is rejected. Adding the
				// separator keeps a sibling such as /r2 from passing as inside /r.
				if (!filePath.equals(outPath) && !filePath.startsWith(outPath + File.separator)) {
					throw new IOException("Zip entry outside of target directory: " + ze.getName());
				}
				File dir = ze.isDirectory() ? file : file.getParentFile();
				if (!dir.isDirectory() && !dir.mkdirs()) {
					throw new FileNotFoundException("Failed to ensure directory: " + dir.getAbsolutePath());
				}
				if (ze.isDirectory()) continue;
				FileOutputStream fout = new FileOutputStream(file);
				try {
					// read returns -1 at the end of the current entry, so this copies exactly one
					// entry.
					while ((count = zis.read(buffer)) != -1) {
						fout.write(buffer, 0, count);
					}
				} finally {
					fout.close();
				}
			}
		} finally {
			zis.close();
		}
	}

	private static void moveDownloadToInternalStorage(final String pack, final String uriToPack) {
		final Uri download = Uri.parse(uriToPack);

		// Packs named with the "season_" prefix go to a fixed subdirectory; e.g. season_3 unpacks
		// to resDirectory + "season_pass/sprites/windows/season_pass/". All other packs go to
		// resDirectory itself.
		String subDir = pack.startsWith("season_") ? "season_pass/sprites/windows/season_pass/" : "";

			try {
				final File destination = new File(resDirectory + subDir);
				unzip(download, destination);
				downloadPackCallback(pack, STATE_COMPLETE, 0, 0, "");
			} catch (IOException e) {
				// An unzip failure is reported as a failed pack. Callers then remove the download,
				// so that the next fetch asks for it again.
				downloadPackCallback(pack, STATE_FAILED, 0, 0, e.getMessage());
			}

	}

	private static final BroadcastReceiver onDownloadComplete = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
				// onReceive runs on the main thread, so the query and the unzip are handed to the
				// executor.
				performInBgUtils(() -> {

					DownloadManager downloadManager = (DownloadManager) AppActivity.getContext().getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
					// -1 when the extra is missing, which the check below skips.
					long ref = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

					if (ref >= 0) {

						Cursor c = downloadManager.query(
							new DownloadManager.Query().setFilterById(ref)
						);

						if (c.moveToFirst()) {
							String pack = c.getString(c.getColumnIndex(DownloadManager.COLUMN_TITLE));
							String uriToPack = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
							moveDownloadToInternalStorage(pack, uriToPack);
							// Removing the row also deletes the downloaded file, so no later sweep
							// unpacks it again.
							downloadManager.remove(ref);
						}

						c.close();
					}
				});
			}
		}
	};

	public static DownloadManager getManager() {
		return (DownloadManager) AppActivity.getContext().getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
	}

	public static void setupListener() {
		Context context = AppActivity.getContext().getApplicationContext();
		IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		// Without this, finished downloads are handled only when checkCompleteDownloads or
		// fetchPack runs.
		context.registerReceiver(onDownloadComplete, intentFilter);
	}

	public static void setResDirectory(final String directory) {
		resDirectory = directory;
	}

	public static void requestProgress() {

		performInBgUtils(() -> {
			// check for downloading

			final DownloadManager manager = (DownloadManager) AppActivity.getContext().getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);


			Cursor c = manager.query(
				new DownloadManager.Query().setFilterByStatus(DownloadManager.STATUS_RUNNING)
			);

			// On an empty cursor isAfterLast is already true, so the loop does not run.
			c.moveToFirst();

			long bytesTransferred = 0;
			long size = 0;

			while (!c.isAfterLast()) {
				int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
				String pack = c.getString(c.getColumnIndex(DownloadManager.COLUMN_TITLE));
				String uriToPack = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
				long downloadId = c.getLong(
					c.getColumnIndex(DownloadManager.COLUMN_ID)
				);

				switch (status) {
				case DownloadManager.STATUS_PENDING:
				case DownloadManager.STATUS_RUNNING:
					bytesTransferred += c.getLong(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
					size += c.getLong(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
					break;
				case DownloadManager.STATUS_PAUSED:
						break;
				case DownloadManager.STATUS_SUCCESSFUL:
					moveDownloadToInternalStorage(pack, uriToPack);
					manager.remove(downloadId);
					break;
				case DownloadManager.STATUS_FAILED:
					downloadPackCallback(pack, STATE_FAILED, 0, 0, "error while downloading");
					break;
				}

				c.moveToNext();
			}

			// Sums progress over all running downloads into one percentage, sent with an empty
			// pack name. For example, 30 of 120 MB and 10 of 80 MB give 40 * 100 / 200 = 20.
			// Nothing is sent when the summed size is 0.
			if (size > 0) {
				downloadPackCallback("", STATE_DOWNLOADING, (int)(bytesTransferred * 100 / size), 0, "");
			}

			c.close();
		});

	}

	public static void checkCompleteDownloads() {
		// Sweeps every row. Successful downloads are unzipped and removed. Failed ones are
		// reported but kept, so they are reported again on each sweep until fetchPack or
		// removePack deletes them. STATE_ALL_DONE comes last on the same thread, after every
		// per-pack callback.
		performInBgUtils(() -> {
			final DownloadManager manager = (DownloadManager) AppActivity.getContext().getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);

			Cursor c = manager.query(
				new DownloadManager.Query()
			);

			c.moveToFirst();

			while (!c.isAfterLast()) {
				long downloadId = c.getLong(
					c.getColumnIndex(DownloadManager.COLUMN_ID)
				);

				String pack = c.getString(c.getColumnIndex(DownloadManager.COLUMN_TITLE));

				long status = c.getLong(
					c.getColumnIndex(DownloadManager.COLUMN_STATUS)
				);


				String uriToPack = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));

				if (status == DownloadManager.STATUS_SUCCESSFUL) {
					moveDownloadToInternalStorage(pack, uriToPack);
					manager.remove(downloadId);
				} else if (status == DownloadManager.STATUS_FAILED) {
					downloadPackCallback(pack, STATE_FAILED, 0, 0, "error while downloading");
				}

				c.moveToNext();
			}

			downloadPackCallback("", STATE_ALL_DONE, 0, 0, "");
			c.close();
		});

	}

	public static native void downloadPackCallback(String pack, int state, float percentage, int errorCode, String errorText);

	/**
	 * Runs on the caller's thread; removing a row cancels a running download and deletes its file.
	 */
	public static void removeAll() {
		final DownloadManager downloadManager = (DownloadManager) AppActivity.getContext().getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
		Cursor c = downloadManager.query(
			new DownloadManager.Query()
		);

		c.moveToFirst();
		while (!c.isAfterLast()) {
			long downloadId = c.getLong(
				c.getColumnIndex(DownloadManager.COLUMN_ID)
			);
			downloadManager.remove(downloadId);
			c.moveToNext();
		}
		c.close();
	}


	public static void removePack(String assetName) {
		final DownloadManager downloadManager = (DownloadManager) AppActivity.getContext().getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
		Cursor c = downloadManager.query(
			new DownloadManager.Query()
		);

		c.moveToFirst();
		while (!c.isAfterLast()) {
			long downloadId = c.getLong(
				c.getColumnIndex(DownloadManager.COLUMN_ID)
			);

			String title = c.getString(c.getColumnIndex(DownloadManager.COLUMN_TITLE));

			// Case-insensitive. Only the first matching row is removed, and a null title never
			// matches.
			if (assetName.equalsIgnoreCase(title)) {
				downloadManager.remove(downloadId);
				break;
			}
			c.moveToNext();
		}
		c.close();
	}

	/**
	 * Runs on the caller's thread, unzip included. Only the first row with a matching title
	 * decides the outcome: a paused or failed one is removed and requested again, a successful one
	 * is unzipped and removed, and a pending or running one suppresses a new request.
	 */
	public static void fetchPack(String assetName, String url, boolean allowMetered) {
		final DownloadManager downloadManager = (DownloadManager) AppActivity.getContext().getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
		Cursor c = downloadManager.query(
			new DownloadManager.Query()
		);

		boolean makeRequest = true;
		c.moveToFirst();

		while (!c.isAfterLast()) {
			long downloadId = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID));
			String title = c.getString(c.getColumnIndex(DownloadManager.COLUMN_TITLE));
			long status = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
			String uriToPack = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));

			if (!assetName.equalsIgnoreCase(title)) {
				c.moveToNext();
				continue;
			}

			if (status == DownloadManager.STATUS_PAUSED || status == DownloadManager.STATUS_FAILED) {
				downloadManager.remove(downloadId);
			} else if (status == DownloadManager.STATUS_SUCCESSFUL) {
				moveDownloadToInternalStorage(assetName, uriToPack);
				downloadManager.remove(downloadId);
			} else {
				makeRequest = false;
			}
			break;
		}
		c.close();

		if (makeRequest) {
			Uri downloadUri = Uri.parse(url);
			DownloadManager.Request request = new DownloadManager.Request(downloadUri);

			//Set whether this download may proceed over a roaming connection.
			request.setAllowedOverRoaming(false);

			// With allowMetered false the download waits for an unmetered network; roaming is
			// refused either way.
			request.setAllowedOverMetered(allowMetered);
			// The title carries the pack name that the receiver and every lookup here read back.
			request.setTitle(assetName);
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_ONLY_COMPLETION);
			request.setVisibleInDownloadsUi(false);

			// The returned id is not kept; rows are found again by title.
			downloadManager.enqueue(request);
		}
	}

}
