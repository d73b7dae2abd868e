package apkdownloader.hungden.vn.apkdownloader.download;

public interface IOnDownloadListener {
    public void OnUpdateProgress(int percent);

    public void onDownloaded();

    public void onDownloadError();
}
