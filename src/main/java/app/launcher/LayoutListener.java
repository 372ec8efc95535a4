package app.launcher;

import android.view.ViewTreeObserver;
import android.widget.GridView;

import com.pririra.launcher.jsg.PSActivity;

/**
 * Sizes the photo grid once it is laid out: as many columns of thumbnail size plus spacing as fit, square cells.
 */
public class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	public final PSActivity owner;

	public LayoutListener(PSActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onGlobalLayout() {
		GridView gridView = PSActivity.getGridView(owner);
		ImageGridAdapter adapter = PSActivity.getAdapter(owner);
		if (adapter.getNumColumns() != 0) {
			return;
		}
		int spacing = PSActivity.getThumbnailSpacing(owner);
		int width = gridView.getWidth();
		int numColumns = width / (PSActivity.getThumbnailSize(owner) + spacing);
		if (numColumns <= 0) {
			return;
		}
		gridView.setNumColumns(numColumns);
		adapter.setNumColumns(numColumns);
		adapter.setItemHeight(width / numColumns - spacing);
		gridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
	}
}
