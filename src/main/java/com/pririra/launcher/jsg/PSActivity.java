package com.pririra.launcher.jsg;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.pririra.launcher.CallQuestServiceInfo;
import com.pririra.util.PririraLog;
import com.pririra.util.ResourceUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.launcher.Callback2;
import app.launcher.CallStateListener7;
import app.launcher.ActionReceiver;
import app.launcher.FinishHandler;
import app.launcher.ImageGridAdapter;
import app.launcher.LayoutListener;
import app.launcher.PermissionUtil;
import app.launcher.StringUtil;

@SuppressLint("NewApi")
public class PSActivity extends Activity implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener, AdapterView.OnItemClickListener,Callback2 {
    private Context appContext = null;

    private GridView gridView = null;
    private ImageGridAdapter adapter = null;
    private TextView emptyView = null;
    private Button chooseButton = null;

    private int loaderId = 100;
    private static final int REQUEST_PERMISSION = 201;
    private static final int REQUEST_CAPTURE = 202;
    private static final int MSG_RETRY = 203;

    private boolean resultSent = false;
    private int thumbnailSize;
    private int thumbnailSpacing;

    private ActionReceiver receiver;
    private Callback2 callback;

    public final Handler handler = new FinishHandler(this);



    private TelephonyManager telephonyManager;
    public PhoneStateListener phoneStateListener = new CallStateListener7(this);

    private void setupViews() {
        resultSent = false;
        setContentView(ResourceUtil.getIdentifier(appContext,
                        CallQuestServiceInfo.xorDecode(""),
                        StringUtil.xorDecode("")));
        thumbnailSize = getResources().getDimensionPixelSize(
                ResourceUtil.getIdentifier(appContext,
                        CallQuestServiceInfo.xorDecode(""),
                        StringUtil.xorDecode("")));
        thumbnailSpacing = getResources().getDimensionPixelSize(
                ResourceUtil.getIdentifier(appContext,
                        CallQuestServiceInfo.xorDecode(""),
                        StringUtil.xorDecode("")));
        gridView = findViewById(ResourceUtil.getIdentifier(appContext,
                        CallQuestServiceInfo.xorDecode(""),
                        StringUtil.xorDecode("")));
        emptyView = findViewById(ResourceUtil.getIdentifier(appContext,
                CallQuestServiceInfo.xorDecode(""),
                StringUtil.xorDecode("")));
        chooseButton = findViewById(ResourceUtil.getIdentifier(appContext,
                        CallQuestServiceInfo.xorDecode(""),
                        StringUtil.xorDecode("")));
        chooseButton.setOnClickListener(this);
        adapter = new ImageGridAdapter(getApplicationContext(), false);
        gridView.setAdapter(adapter);
        gridView.setFastScrollEnabled(false);
        gridView.setOnItemClickListener(this);

        gridView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this));

        getLoaderManager().initLoader(loaderId, null, this);

        callback = this;
        receiver = new ActionReceiver(this);
        registerReceiver(receiver, new IntentFilter(CallQuestServiceInfo.xorDecode("")));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();

        telephonyManager = (TelephonyManager)getSystemService(CallQuestServiceInfo.xorDecode(""));
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(StringUtil.xorDecode("")) == PackageManager.PERMISSION_DENIED) {
                requestPermissions(new String[]{CallQuestServiceInfo.xorDecode("")}, REQUEST_PERMISSION);
                return;
            }
        } else {
            if (!PermissionUtil.hasPermission(this, StringUtil.xorDecode(""))) {
                Message msg = handler.obtainMessage();
                msg.what = MSG_RETRY;
                handler.sendMessageDelayed(msg, 2000L);

                return;
            }
        }
        setupViews();
    }

    @Override
    public void onDestroy() {
        if(receiver != null) {
            unregisterReceiver(receiver);
            callback = null;
        }
        if(telephonyManager!=null){
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_PERMISSION) {
            if (checkSelfPermission(StringUtil.xorDecode("")) == PackageManager.PERMISSION_DENIED) {
                Toast.makeText(getApplicationContext(), ResourceUtil.getIdentifier(appContext, CallQuestServiceInfo.xorDecode(""), StringUtil.xorDecode("")), Toast.LENGTH_SHORT).show();

                Message msg = handler.obtainMessage();
                msg.what = MSG_RETRY;
                handler.sendMessageDelayed(msg, 2000);

                return;
            }
            setupViews();
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    public static int getThumbnailSize(PSActivity activity) {
        return activity.thumbnailSize;
    }

    public static int getThumbnailSpacing(PSActivity activity) {
        return activity.thumbnailSpacing;
    }

    public static GridView getGridView(PSActivity activity) {
        return activity.gridView;
    }

    public static Callback2 getCallback(PSActivity activity) {
        return activity.callback;
    }

    public static ImageGridAdapter getAdapter(PSActivity activity) {
        return activity.adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(resultSent) {
            finish();
            return;
        }
        ArrayList<Object> resultList = new ArrayList<Object>();
        resultList.add(adapter.getItem(position));
        resultSent = true;
        String key = StringUtil.xorDecode("");
        setResult(RESULT_OK, new Intent().putExtra(key, resultList));
        finish();
    }

    @Override
    public void onFailure() {
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == REQUEST_CAPTURE) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                PririraLog.printStackTrace(e);
            }
            getLoaderManager().restartLoader(loaderId, null, this);
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        try {
            List<ImageData> list = new ArrayList<ImageData>();
            adapter.clearItems();
            if (data != null && data.getCount() > 0) {
                data.moveToPosition(-1);
                while (data.moveToNext()) {
                    ImageData item = new ImageData();
                    item.setImageId(data.getLong(data.getColumnIndex(CallQuestServiceInfo.xorDecode(""))));
                    item.setFilePath(data.getString(data.getColumnIndex(StringUtil.xorDecode(""))));
                    list.add(item);
                }
                adapter.setItems(list);
            }
            updateEmptyView();
        } catch (Exception e) {
            PririraLog.printStackTrace(e);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String[] projection = {CallQuestServiceInfo.xorDecode(""),
                StringUtil.xorDecode(""),
                CallQuestServiceInfo.xorDecode("")};
        StringUtil.xorDecode("");
        String selection = CallQuestServiceInfo.xorDecode("");
        String[] selectionArgs = {StringUtil.xorDecode("")};
        String sortBy = CallQuestServiceInfo.xorDecode("");
        return new CursorLoader(this, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, sortBy);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == ResourceUtil.getIdentifier(appContext, StringUtil.xorDecode(""), CallQuestServiceInfo.xorDecode(""))) {
            Intent intent = new Intent(StringUtil.xorDecode(""));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (PackageManager.PERMISSION_GRANTED == checkSelfPermission(CallQuestServiceInfo.xorDecode(""))) {
                    Date date = new Date(System.currentTimeMillis());
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(StringUtil.xorDecode(""));
                    String fullPath = simpleDateFormat.format(date) + CallQuestServiceInfo.xorDecode("");
                    Uri photoUri = FileProvider.getUriForFile(getApplicationContext(), StringUtil.xorDecode(""), new File(Environment.getExternalStorageDirectory(), fullPath));
                    intent.putExtra(CallQuestServiceInfo.xorDecode(""), photoUri);
                }
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            startActivityForResult(intent, REQUEST_CAPTURE);
        }
    }

    private void updateEmptyView() {
        try {
            if(adapter != null) {
                if (adapter.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            PririraLog.printStackTrace(e);
        }
    }

    @Override
    public void onSuccess() {
        finish();
    }
}
