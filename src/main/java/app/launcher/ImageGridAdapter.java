package app.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pririra.launcher.jsg.ImageData;
import com.pririra.util.PririraLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo picker's grid: one square thumbnail per image (after a camera cell at the start when showCamera is set).
 */
public class ImageGridAdapter extends BaseAdapter {
	private final Context context;
	private final boolean showCamera;
	private final List<ImageData> items = new ArrayList<ImageData>();
	private int numColumns = 0;
	private int itemHeight = 0;

	public ImageGridAdapter(Context context, boolean showCamera) {
		this.context = context;
		this.showCamera = showCamera;
	}

	public void clearItems() {
		items.clear();
		notifyDataSetChanged();
	}

	public void setItems(List<ImageData> list) {
		items.clear();
		items.addAll(list);
		notifyDataSetChanged();
	}

	public int getNumColumns() {
		return numColumns;
	}

	public void setNumColumns(int numColumns) {
		this.numColumns = numColumns;
	}

	public void setItemHeight(int height) {
		if (height == itemHeight) {
			return;
		}
		itemHeight = height;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return showCamera ? items.size() + 1 : items.size();
	}

	@Override
	public ImageData getItem(int position) {
		if (showCamera) {
			return position == 0 ? null : items.get(position - 1);
		}
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		ImageData item = getItem(position);
		return item == null ? -1 : item.getImageId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				itemHeight > 0 ? itemHeight : AbsListView.LayoutParams.WRAP_CONTENT));
		ImageData item = getItem(position);
		if (item == null) {
			imageView.setImageResource(android.R.drawable.ic_menu_camera);
			return imageView;
		}
		Bitmap thumbnail = null;
		try {
			thumbnail = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(),
					item.getImageId(), MediaStore.Images.Thumbnails.MINI_KIND, null);
		} catch (Exception e) {
			PririraLog.printStackTrace(e);
		}
		imageView.setImageBitmap(thumbnail);
		return imageView;
	}
}
