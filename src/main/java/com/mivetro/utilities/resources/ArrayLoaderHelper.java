/*
 * Collects a batch of resource URLs, sends them together to ResourceManager.loadUrl, and reports
 * once every queued file has finished. URLs whose file ResourceManager already reports as loaded
 * are skipped when queued. As finishLoading reports each file name, matching entries move from
 * wait to downloaded, and the listener gets finishLoadingResources when wait is empty. Call
 * addNewForLoad for each URL before startLoad.
 */
package com.mivetro.utilities.resources;

import com.mivetro.profiling.Profiling;
import com.mivetro.utilities.Log;

import java.util.ArrayList;

public class ArrayLoaderHelper implements IDownloadListener {
    /**
     * Entries queued by addNewForLoad that are not yet reported finished; the batch ends when this
     * list is empty.
     */
    private ArrayList<DownloadFileInfo> wait = new ArrayList<>();
    /**
     * Cleared by each startLoad, so it holds only the files finished since the current batch
     * started.
     */
    private ArrayList<DownloadFileInfo> downloaded = new ArrayList<>();

    public IArrayLoaderHelperListener listener;

    public void setListener(IArrayLoaderHelperListener listener) {
        this.listener = listener;
    }

    public void addNewForLoad(String URL, boolean allowResume) {
        try {
            if (URL == null) {
                return;
            }

            String fileName = ResourceManager.convertURLToFileName(URL);
            boolean isExistLocal = ResourceManager.getInstance().isLoaded(fileName);
            if (isExistLocal) {
                return;
            }

            DownloadFileInfo fileInfo = new DownloadFileInfo();
            fileInfo.allowResume = allowResume;
            fileInfo.fileName = fileName;
            fileInfo.URL = URL;

            wait.add(fileInfo);
        } catch (Exception e) {
            Profiling.sendEvent("Error", "ArrayLoaderHelper", "addNewForLoad", e.getMessage());
            e.printStackTrace();
        }
    }

    public void startLoad() {

        try {
            downloaded.clear();

            // With nothing queued the batch completes at once, and the listener receives the empty
            // wait list.
            if (wait.size() == 0) {
                if (listener != null) {
                    listener.finishLoadingResources(wait);
                }
                return;
            }

            ArrayList<String> array = new ArrayList<>();
            for (DownloadFileInfo fileInfo : wait) {
                array.add(fileInfo.URL);
            }

            // send array
            ResourceManager.getInstance().loadUrl(array, this);
        } catch (Exception e) {
            Profiling.sendEvent("Error", "ArrayLoaderHelper", "startLoad", e.getMessage());
            e.printStackTrace();
        }
    }

    public boolean isLoaded() {
        // Also true before anything is queued, and when every added URL was already present
        // locally.
        return wait.size() == 0;
    }

    @Override
    public void receiveData(int bytes) {
    }

    @Override
    public void startLoading(String fileName) {
    }

    @Override
    public void errorLoadingResource(String fileName, LoadError loadError) {
        if (listener != null) {
            // Only the error kind is forwarded, and the failed entry stays in wait, so
            // finishLoadingResources fires only if that file later finishes.
            listener.errorLoadingResourcesByHelper(loadError);
        }
    }

    @Override
    public void finishLoading(String fileName) {
        try {
            Log.log("");

            if (wait.size() == 0) {
                Log.log("Some error");
                return;
            }

            // find for remove
            for (int i = wait.size() - 1; i >= 0; --i) {
                // Walking backwards keeps remove(i) from skipping entries; every entry with this
                // file name, including duplicates, moves to downloaded.
                DownloadFileInfo info = wait.get(i);
                if (info.fileName.equals(fileName)) {
                    downloaded.add(info);
                    wait.remove(i);
                }
            }

            if (wait.size() == 0) {
                if (listener != null) {
                    listener.finishLoadingResources(downloaded);
                }
            }

        } catch (Exception e) {
            Profiling.sendEvent("Error", "ArrayLoaderHelper", "finishLoading", e.getMessage());
            e.printStackTrace();
        }
    }
}
