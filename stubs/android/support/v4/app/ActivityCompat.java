// Stand-in for the support library's ActivityCompat: support-v4 r7 lacks OnRequestPermissionsResultCallback.
// Compiled with the app, this class comes first on the class path and shadows r7's (nothing here calls r7's).
package android.support.v4.app;

public class ActivityCompat {

	public interface OnRequestPermissionsResultCallback {
		void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
	}
}
