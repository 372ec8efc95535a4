package app.launcher;

import android.content.Context;

import com.pririra.util.PririraLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;

/**
 * A serialized object file (name + ".dat") in the app's files folder.
 */
public class FileStore {

	private final File file;

	public FileStore(Context context, String name) {
		file = new File(context.getFilesDir(), name + ".dat");
	}

	public boolean exists() {
		return file.isFile();
	}

	/** The object the file holds, or null when it can't be read. */
	public Object readObject() {
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(file));
			return in.readObject();
		} catch (Exception e) {
			PririraLog.printStackTrace(e);
			return null;
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (Exception e) {
			}
		}
	}

	public boolean delete() {
		return file.delete();
	}
}
