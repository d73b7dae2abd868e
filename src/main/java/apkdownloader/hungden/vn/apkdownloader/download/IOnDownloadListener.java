/*
 * Callbacks that Tools.downloadFile makes from its worker thread.
 */
package apkdownloader.hungden.vn.apkdownloader.download;

public interface IOnDownloadListener {
    public void onUpdateProgress(int percent);

    public void onDownloaded();

    public void onDownloadError();
}
