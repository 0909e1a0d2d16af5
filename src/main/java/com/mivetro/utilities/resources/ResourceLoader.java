/*
 * Downloads one file at a time over HttpURLConnection into the path held by a FileStatusEntity,
 * and resumes from the bytes already on disk when the server sends a partial response. load marks
 * the loader busy and calls createRequest, which sends a Range header when a partial file exists.
 * parseResponse then resumes on 206, starts from an empty file on 200, or deletes the file and
 * retries without a range on 416. startDownload streams the body into the file, and didComplete
 * reports the outcome to the loader's listener and to the entity's listener and asset delegate.
 * This whole chain runs on the caller's thread and shares the busy, canceled, currentEntity and
 * connection fields.
 */
package com.mivetro.utilities.resources;

import com.mivetro.profiling.Profiling;
import com.mivetro.utilities.Log;
import com.mivetro.utilities.net.TLSSocketFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class ResourceLoader {
    /**
     * Set by a successful load and cleared by didComplete or cancel; while it is set, further load
     * calls are dropped.
     */
    private boolean busy;
    /**
     * Set by cancel so that any didComplete that follows returns without notifying listeners.
     */
    private boolean canceled;

    private IDownloadListener listener;

    private FileStatusEntity currentEntity;
    private HttpURLConnection connection = null;

    public void setListener(IDownloadListener listener) {
        this.listener = listener;
    }

    public void load(FileStatusEntity fileEntity) {

        // A loader handles one file at a time; a second request is logged and dropped, not queued.
        if (busy) {
            Log.log("[ResourceLoader][load] Already download, ignore file: " + fileEntity.fileInfo.fileName);
            return;
        }

        boolean hasFreeCacheSpace = ResourceManager.getInstance().hasFreeSpace();

        // A full cache fails the request before busy is set, so the loader stays free for the next
        // call.
        if (!hasFreeCacheSpace) {
            if (listener != null) {
                listener.errorLoadingResource(fileEntity.fileInfo.fileName, LoadError.ErrorNoFreeSpace);
            }

            if (fileEntity.listener != null) {
                fileEntity.listener.errorLoadingResource(fileEntity.fileInfo.fileName, LoadError.ErrorNoFreeSpace);
            }
            if (fileEntity.assetLoaderDelegate != null) {
                fileEntity.assetLoaderDelegate.errorLoadingResource(fileEntity.fileInfo.fileName, LoadError.ErrorNoFreeSpace);
            }

            return;
        }

        busy = true;
        canceled = false;
        currentEntity = fileEntity;

        resumeNewRequest();
    }

    public void cancel() {
        // The flags are set before the disconnect, so an error that the interrupted request raises
        // reaches didComplete with canceled already set and is silenced.
        busy = false;
        canceled = true;
        closeConnection();
    }

    public boolean isBusy() {
        return busy;
    }

    private void resumeNewRequest() {
        // send standard
        createRequest(true);
    }

    private void createNewRequest() {
        try {
            // бросаем старый файл
            File file = new File(currentEntity.fileInfo.fileFullPath);

            // Deleting the partial file and its CacheManager and FileSavedValidator entries makes
            // the retry start from zero, and createRequest(false) sends no Range header.
            if (file.exists()) {
                file.delete();
                CacheManager.getInstance().removeFile(currentEntity.fileInfo.fileName);
                FileSavedValidator.getInstance().remove(currentEntity.fileInfo.fileName);
            }

            createRequest(false);
        } catch (Exception e) {
            Profiling.sendEvent("Error", "ResourceLoader", "createNewRequest", e.getMessage());
            Log.log("[ResourceLoader][createNewRequest] Error create request.");
            didComplete(true);
        }
    }

    private void createRequest(boolean isSetRange) {
        try {
            checkExistCacheDirectory();

            // The default SSL socket factory is replaced only on SDK versions from JELLY_BEAN up
            // to, but not including, LOLLIPOP, and it then applies to HTTPS connections opened
            // later in the process.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN
                    && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                HttpsURLConnection.setDefaultSSLSocketFactory(new TLSSocketFactory());
            }

            URL url = new URL(currentEntity.fileInfo.url);
            connection = (HttpURLConnection)url.openConnection();

            // Только для файлов, что уже были начаты...
            if (isSetRange) {
                File existFile = new File(currentEntity.fileInfo.fileFullPath);
                if (existFile.exists()) {
                    long fileSize = existFile.length();
                    // The length on disk is the resume point: a 5000-byte partial file sends Range
                    // bytes=5000-. An empty file sends no Range, so the whole file is requested.
                    int loadedSize = (int)fileSize;

                    if (loadedSize > 0) {
                        String strPos =  "bytes=" + loadedSize + "-";
                        connection.setRequestProperty("Range", strPos);
                    }
                }
            }

            // parseResponse drives the rest of the download, so createRequest returns only after
            // the file has completed or failed.
            parseResponse();
        } catch (Exception e) {
            Profiling.sendEvent("Error", "ResourceLoader", "createRequest", e.getMessage());
            Log.log("[ResourceLoader][createRequest] Error create request.");
            didComplete(true);
        }
    }

    private void checkExistCacheDirectory() {
        try {
            File fileCacheDirectory = new File(ResourceManager.getInstance().pathToCacheDirectory());

            if (fileCacheDirectory.exists()) {
                // OK
                return;
            }

            fileCacheDirectory.mkdir();
        } catch (Exception e) {
            Profiling.sendEvent("Error", "ResourceLoader", "checkExistCacheDirectory", e.getMessage());
            e.printStackTrace();

            didComplete(true);
        }
    }

    private void closeConnection() {

        try {
            if (connection == null) {
                return;
            }

            connection.disconnect();
            connection = null;
        } catch (Exception e) {
            Profiling.sendEvent("Error", "ResourceLoader", "closeConnection", e.getMessage());
            Log.log("[ResourceLoader][closeConnection] Error disconnect.");
        }
    }

    private void parseResponse() {
        try {
            if (connection == null) {
                Log.log("[ResourceLoader][parseResponse] Warning! Connection equals null.");
                didComplete(true);
                return;
            }

            // Get status
            int responseCode = connection.getResponseCode();

            // A 206 reply means the Range was honoured; validateRange checks its Content-Range
            // against the local file before any bytes are appended.
            if (responseCode == javax.net.ssl.HttpsURLConnection.HTTP_PARTIAL) { // Resume

                String headerContentRange = connection.getHeaderField("Content-Range");
                String headerContentLength = connection.getHeaderField("Content-Length");
                boolean isValid = validateRange(headerContentRange, headerContentLength);

                // Resume load
                if (isValid) {
                    // After validateRange updates the sizes, only the bytes still missing, from
                    // leftDownload, are requested from CacheManager.
                    CacheManager.getInstance().needSpace(currentEntity.fileInfo.leftDownload());

                    startDownload();
                } else {
                    Log.log("[ResourceManager][parseResponse] Warning! Can't resume download");

                    // Reconnect
                    closeConnection();
                    // An unusable partial reply falls back to deleting the local file and
                    // downloading it whole.
                    createNewRequest();
                }

            } else if (responseCode == javax.net.ssl.HttpsURLConnection.HTTP_OK) { // Start new?

                String headerContentLength = connection.getHeaderField("Content-Length");

                // A 200 reply carries the whole file even if a Range was sent, so any partial file
                // is discarded and counting restarts at zero. If Content-Length is missing,
                // parseInt throws and the request ends in didComplete(true).
                currentEntity.fileInfo.loadedSize = 0;
                currentEntity.fileInfo.fullSize = Integer.parseInt(headerContentLength);

                // create file
                File existFile = new File(currentEntity.fileInfo.fileFullPath);
                if (existFile.exists()) {
                    // reset file(remove)
                    existFile.delete();
                    CacheManager.getInstance().removeFile(currentEntity.fileInfo.fileName);
                    FileSavedValidator.getInstance().remove(currentEntity.fileInfo.fileName);
                }

                // The new empty file matches loadedSize 0, so the appends in receiveData line up
                // with the count.
                existFile.createNewFile();

                // ALLOCATE NEW FILE
                CacheManager.getInstance().needSpace(currentEntity.fileInfo.fullSize);

                // startLoading goes out only for fresh downloads, not for resumed ones.
                if (currentEntity.listener != null) {
                    currentEntity.listener.startLoading(currentEntity.fileInfo.fileName);
                }
                if (currentEntity.assetLoaderDelegate != null) {
                    currentEntity.assetLoaderDelegate.startLoading(currentEntity.fileInfo.fileName);
                }

                startDownload();
            } else if (responseCode == 416) {

                // Reconnect
                closeConnection();
                // 416 means the requested range lies outside the resource, for example when the
                // local file is already at least as long as the remote one, so the file is deleted
                // and fetched again without a range.
                createNewRequest();
            } else {
                // Any other status is reported as a connection error.
                didComplete(true);
            }
        } catch (Exception e) {
            Profiling.sendEvent("Error", "ResourceLoader", "parseResponse", e.getMessage());
            Log.log("[ResourceLoader][parseResponse] Error parse response.");
            didComplete(true);
        }
    }

    /**
     * Accepts a 206 reply only if Content-Range yields a start offset no larger than the local
     * file, then sets loadedSize and fullSize. Example: for bytes 5000-9999/10000 with
     * Content-Length 5000, the offset is 5000 and fullSize is 5000 + 5000 = 10000; without
     * Content-Length, the total after the slash, 10000, is used. Returns false if parsing fails or
     * fullSize is not positive.
     */
    private boolean validateRange(String headerContentRange, String headerContentLength) {
        try {
            if (headerContentRange == null) {
                Log.log("[ResourceLoader][validateRange] Warning! Hasn't needed headers!");
                return false;
            }

            int offset = parseRange(headerContentRange);
            if (offset == -1) {
                Log.log("[ResourceLoader][validateRange] Warning! Hasn't parse header Content-Range!");
                return false;
            }

            File existFile = new File(currentEntity.fileInfo.fileFullPath);

            if (!existFile.exists()) {
                Log.log("[ResourceLoader][validateRange] File didn't find.");
                return false;
            }

            // The server must not start past the local data, since an offset beyond it would leave
            // a gap in the file.
            if (offset > existFile.length()) {
                Log.log("[ResourceLoader][validateRange] Received offset bigger then file size.");
                return false;
            }

            currentEntity.fileInfo.loadedSize = offset;

            // Full Size
            if (headerContentLength == null || headerContentLength.length() <= 0) {
                currentEntity.fileInfo.fullSize = parseRangeForSize(headerContentRange);
            } else {
                int contentLength = Integer.parseInt(headerContentLength);
                currentEntity.fileInfo.fullSize = offset + contentLength;
            }

            return currentEntity.fileInfo.fullSize > 0;

        } catch (Exception e) {
            Profiling.sendEvent("Error", "ResourceLoader", "validateRange", e.getMessage());
            Log.log("[ResourceLoader][validateRange] Error validate response.");
        }
        return false;
    }

    /**
     * Returns the total after the last slash of a Content-Range, or -1 when there is no slash or
     * the total is not a number, such as an asterisk.
     */
    private int parseRangeForSize(String headerRange) {
        if (headerRange == null) {
            return -1;
        }

        try {
            int slashIndex = headerRange.lastIndexOf('/');

            if (slashIndex == -1) {
                return -1;
            }

            String strSize = headerRange.substring(slashIndex + 1);

            return Integer.parseInt(strSize);
        } catch (Exception e) {
            Profiling.sendEvent("Error", "ResourceLoader", "parseRangeForSize", e.getMessage());
            Log.log("[ResourceLoader][parseRangeForSize] Warning! validate response.");
        }
        return -1;
    }

    /**
     * Returns the first run of digits that is followed by a non-digit, which is 5000 for bytes
     * 5000-9999/10000. If there are no digits, or the only digits run to the end of the string,
     * the result is -1.
     */
    private int parseRange(String headerRange) {
        if (headerRange == null) {
            return -1;
        }

        try {
            int startPos = -1;

            for (int i = 0; i < headerRange.length(); ++i) {
                char ch = headerRange.charAt(i);
                boolean isDigit = Character.isDigit(ch);
                if (isDigit && startPos == -1) {
                    startPos = i;
                }
                if (!isDigit && startPos != -1) {
                    // Pattern: 'bytes X-y', find 'X'
                    String number = headerRange.substring(startPos, i);
                    return Integer.parseInt(number);
                }
            }
        } catch (Exception e) {
            Profiling.sendEvent("Error", "ResourceLoader", "parseRange", e.getMessage());
            Log.log("[ResourceLoader][parseRange] Warning! Can't parse range.");
        }

        return -1;
    }

    private void startDownload() {
        try {
            InputStream stream = connection.getInputStream();
            // Reads 8 KB chunks until the end of the stream; a zero-length read is skipped rather
            // than treated as the end.
            byte[] b = new byte[8192];

            while (true) {
                int bytes = stream.read(b);
                if (bytes == -1) {
                    break;
                }

                if (bytes <= 0) {
                    continue;
                }

                // DUMP
                receiveData(b, bytes);
            }

            stream.close();
            // Reaching the end of the stream counts as success; the received length is not
            // compared with fullSize.
            didComplete(false);
        } catch (Exception e) {
            Profiling.sendEvent("Error", "ResourceLoader", "startDownload", e.getMessage());
            Log.log("[ResourceLoader][startDownload] Warning! Can't load data.");
            didComplete(true);
        }
    }

    /**
     * Reopens the file for each chunk and writes at its current end, so data always follows what
     * is already on disk, including a resumed partial file. A failed write is thrown on, so that
     * startDownload stops reading and reports the error once.
     */
    private void receiveData(byte[] bytes, int length) throws IOException {
        try {
            try (RandomAccessFile file = new RandomAccessFile(currentEntity.fileInfo.fileFullPath, "rw")) {
                file.seek(file.length());
                file.write(bytes, 0, length);
            }

            // loadedSize counts the bytes written, so for a resumed file it grows from the offset
            // that validateRange set.
            currentEntity.fileInfo.loadedSize+= length;

            if (currentEntity.listener != null) {
                currentEntity.listener.receiveData(length);
            }
            if (currentEntity.assetLoaderDelegate != null) {
                currentEntity.assetLoaderDelegate.receiveData(length);
            }
        } catch (Exception e) {
            Profiling.sendEvent("Error", "ResourceLoader", "receiveData", e.getMessage());
            e.printStackTrace();
            Log.log("[ResourceLoader][receiveData] Warning! Can't save data.");
            throw e;
        }
    }

    private void didComplete(boolean error) {
        try {
            // After cancel, no listener hears about this file, and cancel has already cleared
            // busy.
            if (canceled) {
                return;
            }

            closeConnection();

            if (error) {
                Log.log("[ResourceLoader][complete] Error download file: " + currentEntity.fileInfo.fileName);

                if (listener != null) {
                    listener.errorLoadingResource(currentEntity.fileInfo.fileName, LoadError.ErrorConnection);
                }

                if (currentEntity.listener != null) {
                    currentEntity.listener.errorLoadingResource(currentEntity.fileInfo.fileName, LoadError.ErrorConnection);
                }
                if (currentEntity.assetLoaderDelegate != null) {
                    currentEntity.assetLoaderDelegate.errorLoadingResource(currentEntity.fileInfo.fileName, LoadError.ErrorConnection);
                }

                // On the error path busy is cleared only after the callbacks, so a load started
                // from inside one of them is dropped; on success it is cleared before the
                // listeners run.
                busy = false;
            } else {
                // ok, complete!
                busy = false;
                // isReady is set before the callbacks, so listeners already see the file as
                // complete.
                currentEntity.fileInfo.isReady = true;

                final FileStatusEntity fileStatus = currentEntity;

                Log.log("[ResourceLoader][finish] name: " + currentEntity.fileInfo.fileName);

                if (listener != null) {
                    // The loader's own listener is told first, then the entity's listener and
                    // asset delegate, all with the same file name.
                    listener.finishLoading(currentEntity.fileInfo.fileName);
                }

                if (fileStatus.listener != null) {
                    fileStatus.listener.finishLoading(fileStatus.fileInfo.fileName);
                }
                if (fileStatus.assetLoaderDelegate != null) {
                    fileStatus.assetLoaderDelegate.finishLoading(fileStatus.fileInfo.fileName);
                }
            }
        } catch (Exception e) {
            Profiling.sendEvent("Error", "ResourceLoader", "didComplete", e.getMessage());
            Log.log("[ResourceLoader][didComplete] Error! Can't complete download.");
            e.printStackTrace();
        }
    }
}
