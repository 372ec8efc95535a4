package app.launcher;

import com.pririra.launcher.view.LauncherWebView;

import java.io.File;

public class DownloadHelper {
    public final LauncherWebView webView;

    public DownloadHelper(LauncherWebView webView) {
        this.webView = webView;
    }

    public void startDownload(String fileUrl) {
        LauncherWebView.setDownloadPath(this.webView, fileUrl);
        if (LauncherWebView.getDownloadPath(this.webView) != null && LauncherWebView.getDownloadPath(this.webView).length() != 0) {
            new DownloadTask(this.webView).execute(LauncherWebView.getDownloadPath(this.webView), new File(LauncherWebView.getDownloadPath(this.webView)).getName());
        }
    }

}
