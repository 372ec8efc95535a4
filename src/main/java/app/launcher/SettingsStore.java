package app.launcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import com.pririra.util.PririraLog;
import com.pririra.util.RootingChecker;

import java.util.Hashtable;

public class SettingsStore {

    private static final String emptyKey = TextStyle.xorDecode("");

    private static final String  blankValue = "";


    private static final String keyServerUrl = RootingChecker.xorDecode("");
    private static final String keyRetryCount = TextStyle.xorDecode("");
    private static final String keyDebugMode = RootingChecker.xorDecode("");

    private final String keyVersionName = RootingChecker.xorDecode("");


    private static final String keySessionId = TextStyle.xorDecode("");
    private static final String keyAutoStart = RootingChecker.xorDecode("");
    private static final String keyLocked = TextStyle.xorDecode("");
    private static final String keyUserId = RootingChecker.xorDecode("");
    private static final String keyVersion = TextStyle.xorDecode("");

    private boolean initialized;
    private Hashtable<String, String> configTable = null;

    private Context context;
    private SharedPreferences.Editor editor;
    private SharedPreferences prefs;

    public SettingsStore(Context context) {
        this.context = context;

        this.prefs = this.context.getSharedPreferences(context.getApplicationContext().getPackageName() + TextStyle.xorDecode("") + RootingChecker.xorDecode(""), Context.MODE_PRIVATE);

        this.editor = this.prefs.edit();

        if (!this.migrateIfNeeded()) {
            this.resetSettings();
            FileStore fileStore = new FileStore(this.context, TextStyle.xorDecode(""));

            if (!fileStore.exists()) {
                return;
            }

            if (this.context == null || this.prefs == null || this.editor == null) {
                return;
            }

            Hashtable hashtable = (Hashtable) fileStore.readObject();

            if (hashtable == null || hashtable.isEmpty()) {
                return;
            }

            if (this.configTable != null) {
                this.configTable.clear();
            }

            this.configTable = new Hashtable<String, String>();

            if (this.configTable == null) {
                return;
            }

            this.configTable = hashtable;

            if (this.configTable == null || this.configTable.isEmpty()) {
                return;
            }

            PririraLog.d(RootingChecker.xorDecode(""), TextStyle.xorDecode(""));
            this.editor.putString(RootingChecker.xorDecode(""), TextStyle.xorDecode(""));
            this.editor.putString(RootingChecker.xorDecode(""), TextStyle.xorDecode(""));
            this.editor.putString(RootingChecker.xorDecode(""), this.configTable.get(TextStyle.xorDecode("")));
            this.editor.putString(RootingChecker.xorDecode(""), this.configTable.get(TextStyle.xorDecode("")));
            this.editor.putString(RootingChecker.xorDecode(""), this.configTable.get(TextStyle.xorDecode("")));
            this.editor.putString(RootingChecker.xorDecode(""), this.getVersionName());
            this.editor.putString(TextStyle.xorDecode(""), this.configTable.get(RootingChecker.xorDecode("")));
            this.commitChanges();
            PririraLog.d(TextStyle.xorDecode(""), RootingChecker.xorDecode("") + hashtable.toString());
            this.configTable.clear();
            fileStore.delete();
        }
    }

    private String getVersionName() {
        try {
            return this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException nameNotFoundException) {
            return "";
        }
    }

    public boolean migrateIfNeeded() {

        if (StringUtil.isBlank(this.prefs.getString(RootingChecker.xorDecode(""), null))) {
            return false;
        }

        if (!this.prefs.contains(TextStyle.xorDecode(""))) {
            this.editor.putString(RootingChecker.xorDecode(""), TextStyle.xorDecode(""));
        }

        if (!this.prefs.contains(RootingChecker.xorDecode(""))) {
            this.editor.putString(TextStyle.xorDecode(""), RootingChecker.xorDecode(""));
        }

        this.commitChanges();

        return true;
    }

    public String getSessionId() {
        return this.prefs.getString(RootingChecker.xorDecode(""), blankValue);
    }

    public boolean isAutoStart() {
        boolean autoStart;

        try {
            String string = this.prefs.getString(TextStyle.xorDecode(""), RootingChecker.xorDecode(""));
            autoStart = Boolean.parseBoolean(string);
        } catch (ClassCastException e) {
            autoStart = this.prefs.getBoolean(TextStyle.xorDecode(""), false);
            this.setAutoStart(autoStart);
        }

        return autoStart;
    }

    public boolean isLocked() {
        String string = this.prefs.getString(TextStyle.xorDecode(""), null);

        if (StringUtil.isBlank(string)) {
            return false;
        }

        return Boolean.parseBoolean(string);
    }

    public boolean isVibrate() {
        boolean vibrate;

        try {
            String string = this.prefs.getString(RootingChecker.xorDecode(""), TextStyle.xorDecode(""));
            vibrate = Boolean.parseBoolean(string);
        } catch (ClassCastException e) {
            vibrate = this.prefs.getBoolean(RootingChecker.xorDecode(""), true);
            this.setEnabled(vibrate);
        }

        return vibrate;
    }

    public boolean isOnline() {
        String online = this.prefs.getString(RootingChecker.xorDecode(""), null);

        if (StringUtil.isBlank(online)) {
            return false;
        }

        return Boolean.parseBoolean(online);
    }

    public String getSavedVersion() {
        return this.prefs.getString(RootingChecker.xorDecode(""), this.getVersionName());
    }

    public String getServerUrl() {
        return this.prefs.getString(TextStyle.xorDecode(""), null);
    }

    public int getRetryCount() {
        if (!this.prefs.contains(TextStyle.xorDecode(""))) {
            return 0;
        }

        String count = this.prefs.getString(RootingChecker.xorDecode(""), TextStyle.xorDecode(""));

        if (StringUtil.isBlank(count)) {
            return 0;
        }

        return Integer.parseInt(count);
    }

    public void commitChanges() {
        if (this.editor == null || this.prefs == null) {
            return;
        }

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            this.editor.commit();
        } else {
            this.editor.apply();
        }
    }

    public void resetSettings() {
        this.editor.putString(RootingChecker.xorDecode(""), TextStyle.xorDecode(""));
        this.editor.putString(RootingChecker.xorDecode(""), TextStyle.xorDecode(""));
        this.editor.putString(RootingChecker.xorDecode(""), blankValue);
        this.editor.putString(TextStyle.xorDecode(""), RootingChecker.xorDecode(""));
        this.editor.putString(TextStyle.xorDecode(""), RootingChecker.xorDecode(""));
        this.editor.putString(TextStyle.xorDecode(""), this.getVersionName());
        this.editor.putString(RootingChecker.xorDecode(""), blankValue);
        this.commitChanges();
    }

    public void clearAll() {
        this.editor.clear();
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            this.editor.commit();
        } else {
            this.editor.apply();
        }
    }

    public void setAutoStart(boolean isAutoStart) {
        if (this.editor == null || this.prefs == null) {
            return;
        }

        this.editor.putString(TextStyle.xorDecode(""), Boolean.toString(isAutoStart));
    }

    public void setDebugMode(boolean isDebugMode) {
        this.editor.putString(RootingChecker.xorDecode(""), String.valueOf(isDebugMode));
    }

    public void setEnabled(boolean isEnabled) {
        if (this.editor == null || this.prefs == null) {
            return;
        }

        this.editor.putString(TextStyle.xorDecode(""), Boolean.toString(isEnabled));
    }

    public void setLocked(boolean isLocked) {
        this.editor.putString(TextStyle.xorDecode(""), String.valueOf(isLocked));
    }

    public void setRetryCount(int retryCount) {
        this.editor.putString(TextStyle.xorDecode(""), String.valueOf(retryCount));
    }

    public void setServerUrl(String serverUrl) {
        if (this.editor == null || this.prefs == null) {
            return;
        }

        this.editor.putString(RootingChecker.xorDecode(""), serverUrl);
    }

    public void setSessionId(String sessionId) {
        if (this.editor == null || this.prefs == null) {
            return;
        }

        this.editor.putString(TextStyle.xorDecode(""), sessionId);
    }

    public void setUserId(String userId) {
        if (this.editor == null || this.prefs == null) {
            return;
        }

        this.editor.putString(RootingChecker.xorDecode(""), userId);
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer("");
        buffer.append(TextStyle.xorDecode(""))
                .append(RootingChecker.xorDecode("")).append(this.getSessionId())
                .append(TextStyle.xorDecode("")).append(RootingChecker.xorDecode("")).append(TextStyle.xorDecode("")).append(this.isVibrate())
                .append(RootingChecker.xorDecode("")).append(TextStyle.xorDecode("")).append(RootingChecker.xorDecode("")).append(this.isAutoStart())
                .append(TextStyle.xorDecode("")).append(RootingChecker.xorDecode("")).append(TextStyle.xorDecode("")).append(this.getSavedVersion())
                .append(RootingChecker.xorDecode("")).append(TextStyle.xorDecode("")).append(RootingChecker.xorDecode("")).append(this.getServerUrl())
                .append(TextStyle.xorDecode("")).append(RootingChecker.xorDecode("")).append(TextStyle.xorDecode("")).append(this.isLocked())
                .append(RootingChecker.xorDecode("")).append(TextStyle.xorDecode("")).append(RootingChecker.xorDecode("")).append(this.isOnline());
        return buffer.toString();
    }
}
