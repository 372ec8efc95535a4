package app.launcher;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import com.pririra.launcher.view.LauncherWebView;
import com.pririra.util.PririraLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file of the launcher page (url, file name) into the app's download folder and opens it.
 */
public class DownloadTask extends AsyncTask<String, Void, File> {
	private final LauncherWebView webView;

	public DownloadTask(LauncherWebView webView) {
		this.webView = webView;
	}

	@Override
	protected File doInBackground(String... params) {
		HttpURLConnection connection = null;
		try {
			File dir = webView.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
			dir.mkdirs();
			File file = new File(dir, params[1]);
			connection = (HttpURLConnection) new URL(params[0]).openConnection();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0)
					out.write(buffer, 0, n);
			} finally {
				out.close();
				in.close();
			}
			return file;
		} catch (Exception e) {
			PririraLog.printStackTrace(e);
			return null;
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}

	/** Opens the downloaded file with the app that views its type. */
	@Override
	protected void onPostExecute(File file) {
		if (file == null)
			return;
		String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
		Uri uri = FileProvider.getUriForFile(webView, webView.getPackageName() + ".fileprovider", file);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, type);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try {
			webView.startActivity(intent);
		} catch (Exception e) {
			PririraLog.printStackTrace(e);
		}
	}
}
