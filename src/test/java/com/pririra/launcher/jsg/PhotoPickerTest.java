package com.pririra.launcher.jsg;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.MatrixCursor;
import android.os.Looper;
import android.os.Parcel;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

import app.launcher.ActionReceiver;
import app.launcher.ImageGridAdapter;
import app.launcher.LayoutListener;

@RunWith(RobolectricTestRunner.class)
public class PhotoPickerTest {

	/** A picker as setupViews leaves it (setupViews itself is behind the hidden layout name). */
	private PSActivity picker(int gridWidth) {
		PSActivity a = Robolectric.buildActivity(PSActivity.class).get();
		GridView grid = new GridView(a);
		grid.layout(0, 0, gridWidth, 500);
		ReflectionHelpers.setField(a, "gridView", grid);
		ReflectionHelpers.setField(a, "adapter", new ImageGridAdapter(a, false));
		ReflectionHelpers.setField(a, "thumbnailSize", 100);
		ReflectionHelpers.setField(a, "thumbnailSpacing", 10);
		ReflectionHelpers.setField(a, "callback", a);
		return a;
	}

	@Test
	public void choosePhotoStartsPickerWhichStopsAtHiddenTelephonyService() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		new JSCallFun(host).choosePhoto();
		ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(101, started.requestCode);
		assertEquals(PSActivity.class.getName(), started.intent.getComponent().getClassName());
		// getSystemService("") gives null: onCreate ends at telephonyManager.listen
		try {
			Robolectric.buildActivity(PSActivity.class, started.intent).create();
			fail();
		} catch (NullPointerException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("telephonyManager"));
		}
	}

	@Test
	public void layoutSizesColumnsFromThumbnailSizeAndSpacing() {
		PSActivity a = picker(350);
		GridView grid = PSActivity.getGridView(a);
		ImageGridAdapter adapter = PSActivity.getAdapter(a);
		ImageData item = new ImageData();
		adapter.setItems(Arrays.asList(item));
		new LayoutListener(a).onGlobalLayout();
		assertEquals(3, adapter.getNumColumns());
		View cell = adapter.getView(0, null, grid);
		assertEquals(350 / 3 - 10, cell.getLayoutParams().height);

		PSActivity narrow = picker(100);
		new LayoutListener(narrow).onGlobalLayout();
		assertEquals(0, PSActivity.getAdapter(narrow).getNumColumns());
	}

	@Test
	public void tapReturnsParcelledImageDataAndFinishes() {
		PSActivity a = picker(350);
		ImageData item = new ImageData();
		item.setImageId(42L);
		item.setFilePath("/sdcard/DCIM/a.jpg");
		PSActivity.getAdapter(a).setItems(Arrays.asList(new ImageData(), item));
		a.onItemClick(null, null, 1, 0);
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

		Parcel p = Parcel.obtain();
		shadowOf(a).getResultIntent().writeToParcel(p, 0);
		p.setDataPosition(0);
		Intent back = Intent.CREATOR.createFromParcel(p);
		back.setExtrasClassLoader(ImageData.class.getClassLoader());
		ImageData got = (ImageData) ((ArrayList<?>) back.getSerializableExtra("")).get(0);
		assertNotSame(item, got);
		assertEquals(42L, got.getImageId());
		assertEquals("/sdcard/DCIM/a.jpg", got.getFilePath());
	}

	/** The loader owns its cursor: it stays open, and a redelivery (rotation) fills the grid again. */
	@Test
	public void loadedCursorStaysWithTheLoader() {
		PSActivity a = picker(350);
		MatrixCursor cursor = new MatrixCursor(new String[] { "" });
		cursor.addRow(new Object[] { 7L });
		a.onLoadFinished(null, cursor);
		assertFalse(cursor.isClosed());
		a.onLoadFinished(null, cursor);
		assertEquals(1, PSActivity.getAdapter(a).getCount());
		assertEquals(7L, PSActivity.getAdapter(a).getItem(0).getImageId());
	}

	@Test
	public void retryCallAndActionCloseThePicker() {
		PSActivity a = picker(350);
		a.handler.sendEmptyMessage(1);
		a.phoneStateListener.onCallStateChanged(TelephonyManager.CALL_STATE_IDLE, "");
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(a.isFinishing());
		a.handler.sendEmptyMessageDelayed(203, 2000);
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2000));
		assertTrue(a.isFinishing());

		PSActivity b = picker(350);
		b.phoneStateListener.onCallStateChanged(TelephonyManager.CALL_STATE_RINGING, "01012345678");
		assertTrue(b.isFinishing());

		PSActivity c = picker(350);
		new ActionReceiver(c).onReceive(c, new Intent());
		assertTrue(c.isFinishing());
		// after onDestroy clears the callback, a late call leaves it alone
		PSActivity d = picker(350);
		ReflectionHelpers.setField(d, "callback", null);
		d.phoneStateListener.onCallStateChanged(TelephonyManager.CALL_STATE_OFFHOOK, "");
		assertFalse(d.isFinishing());
	}
}
