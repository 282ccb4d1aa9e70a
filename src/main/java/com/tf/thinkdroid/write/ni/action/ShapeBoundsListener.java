/*
 * Applies a new width and height from a size dialog to a shape. Nothing happens when the size is
 * unchanged. Otherwise a copy of the shape info gets the new size in document units and goes to
 * the native bounds change together with the untouched original.
 */
package com.tf.thinkdroid.write.ni.action;

import android.content.DialogInterface;

import com.tf.common.util.NumberUtils;
import com.tf.thinkdroid.common.widget.SizeDialogListener;
import com.tf.thinkdroid.write.ni.ui.ShapeInfo;

/*package*/ class ShapeBoundsListener implements SizeDialogListener {
	/*package*/ final WriteEditorActionManager manager;
	/*package*/ final int pixelWidth;
	/*package*/ final int pixelHeight;
	/*package*/ final double zoom;
	/*package*/ final ShapeInfo target;
	
	/*package*/ ShapeBoundsListener(WriteEditorActionManager manager, int pixelWidth, int pixelHeight, double zoom, ShapeInfo target) {
		this.manager = manager;
		this.pixelWidth = pixelWidth;
		this.pixelHeight = pixelHeight;
		this.zoom = zoom;
		this.target = target;
	}
	
	@Override
	public void onPositive(DialogInterface dialog, int width, int height) {
		if (pixelWidth != width || pixelHeight != height) {
			float pointWidth = NumberUtils.pixelToPoint(width);
			float pointHeight = NumberUtils.pixelToPoint(height);
			
			// Zoom cancels out. With width 100 and zoom 2, wd is twice the point-rounded pixel
			// width, and mW divides it back by 2, so only the pixel-to-point-to-pixel round trip
			// changes the value.
			float wd = (float) (NumberUtils.pointToPixel(pointWidth) * zoom);
			float hd = (float) (NumberUtils.pointToPixel(pointHeight) * zoom);
			
			ShapeInfo info = new ShapeInfo(target);
			info.mW = NumberUtils.toDocUnit((float) (wd / zoom));
			info.mH = NumberUtils.toDocUnit((float) (hd / zoom));
			
			manager.mNativeInterface.changeShapeBounds(manager.mWriteActivity.getDocId(), 2, target, info, false, true, true);
			
			manager.updateStatus(8888246);
		}
	}

}
