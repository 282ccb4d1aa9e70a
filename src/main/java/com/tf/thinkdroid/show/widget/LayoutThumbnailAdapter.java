package com.tf.thinkdroid.show.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.tf.show.doc.Layout;
import com.tf.show.doc.Master;
import com.tf.show.doc.ShowDoc;
import com.tf.thinkdroid.common.util.DisplayUtils;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.action.ShowActionHandler;
import com.tf.thinkdroid.show.graphics.SlideRenderer;
import com.tf.thinkdroid.show.graphics.SlideRendererImpl;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * A {@link BaseAdapter} for the {@link LayoutPopupGrid}.
 */
public final class LayoutThumbnailAdapter extends BaseAdapter {

    /** Application's {@link ShowActionHandler} */
    private ShowActionHandler actionHandler;

    /** List of slide ids of the layouts to display */
    private final ArrayList layouts;

    /** Root {@link ShowDoc} of a document to be edited */
    private final ShowDoc doc;

    /** {@link Master} that contains {@link Layout}s to display */
    private Master master;

    /** Activity */
    private ShowActivity activity;

    /** BlurMaskFilter radius */
    private final int blurRadius = (int) DisplayUtils.dpToPx(1);

    /** Thumbnail image's BlurMaskFilter paint */
    private Paint paint;

    /** Color of outer blue box */
    private final int highlightColor = 0xffc5d5ff;

    /** size of outer white box */
    private final int padding = (int) DisplayUtils.dpToPx(4);

    /**
     * Constructor
     */
    public LayoutThumbnailAdapter(ShowActionHandler actionHandler, ShowDoc doc, ArrayList layouts,
            Master master) {
        super();
        this.actionHandler = actionHandler;
        this.activity = actionHandler.getActivity();
        this.doc = doc;
        this.layouts = layouts;
        this.master = master;

        // Creating BlurMaskFilter
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLACK);
        // 0x4C out of 255 is about 30% opacity. The OUTER blur draws only outside the rectangle,
        // which gives a soft shadow.
        paint.setAlpha(0x4C);
        paint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.OUTER));
        paint.setAntiAlias(true);
    }

    /** Calculated thumbnail bounds in pixels */
    public Rect thumbnailBounds;

    /**
     * Get the bounds to make thumbnail
     */
    final Rect getThumbnailBounds() {
        // Computed once on first use and then reused. The height is 0.75 of the width, so 200 px
        // wide gives 150 px high.
        if (thumbnailBounds == null) {
            // Thumbnail width from resources
            int maxSize = (int) activity.getResources().getDimension(R.dimen.show_layout_thumbnail_max_size);
            float widthHeightRatio = 0.75f;
            // Set the bounds
            thumbnailBounds = new Rect(0, 0, maxSize, (int) (maxSize * widthHeightRatio));
        }
        return thumbnailBounds;
    }

    /**
     * Render a thumbnail for the slide
     * 
     * @param layout
     * @return {@link BitmapDrawable} for the slide's thumbnail
     */
    final BitmapDrawable renderThumbnail(Layout layout) {
        BitmapDrawable thumbnail = null;
        Integer slideIntId = layout.slideId;

        // Get thumbnail by id
        thumbnail = actionHandler.getThumbnail(slideIntId);

        if (thumbnail == null) {
            // Slide size
            Dimension slideSize = activity.getShowState().getDocumentRef().holder.getSlideSize((float) 1);

            float reductionRatio =  (float)(getThumbnailBounds().width())/ (float)slideSize.width;
            
            // The scale is capped at 0.1. For example, a 200 px thumbnail over a 960-unit slide
            // gives 0.208, which is capped to 0.1, so the bitmap is 96 units wide.
            reductionRatio = reductionRatio > 0.1f ? 0.1f : reductionRatio;
            int width = (int) (slideSize.width * reductionRatio);
            int height = (int) (slideSize.height * reductionRatio);

            // Creating thumbnail bitmap
            Bitmap tmp = null;
            try {
                tmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                // The cache is cleared once and allocation is tried again. A second
                // OutOfMemoryError is not caught.
                actionHandler.clearThumbnailCache();
                tmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
            
            if (tmp != null) {
                Canvas canvas = new Canvas(tmp);
                // Save and restore keep the scale from outliving the render.
                int savedCount = canvas.save();

                // Set reduction ratio of canvas
                canvas.scale(reductionRatio, reductionRatio);

                // Get Renderer
                SlideRenderer slideRenderer = new SlideRendererImpl(activity);

                // Render slide onto the canvas
                try {
                    slideRenderer.renderSlide(canvas, layout, true);
                } catch (Exception e) {
                    // A render failure is only logged. The partly drawn bitmap is still cached.
                    e.printStackTrace();
                }

                canvas.restoreToCount(savedCount);

                Resources resources = activity.getResources();

                BitmapDrawable bitmapDrawable = new BitmapDrawable(resources, tmp);
                thumbnail = bitmapDrawable;

                // Do caching of thumbnail
                actionHandler.putThumbnail(slideIntId, thumbnail);
            }
        }
        return thumbnail;
    }

    /**
     * {@inheritDoc}
     */
    public int getCount() {
        return layouts.size();
    }

    /**
     * {@inheritDoc}
     */
    public Object getItem(int position) {
        // If several layouts share the id, the last match wins. The result is null when none
        // match.
        Layout temp = null;
        Iterator it = doc.getLayouts().iterator();
        while (it.hasNext()) {
            Layout layout = (Layout) it.next();
            if (layout.slideId == (Integer) layouts.get(position)) {
                temp = layout;
            }
        }
        return temp;
    }

    /**
     * {@inheritDoc}
     */
    public long getItemId(int position) {
        return (Integer) layouts.get(position);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View mView;
        Layout layout = (Layout) getItem(position);

        // The padding is set only when the view is created. A recycled view keeps it from its
        // first layout.
        if (convertView == null) { // If convert view was passed
            Context context = parent.getContext();

            // ImageView
            ImageView thumbnailView = new ImageView(context) {
                @Override
                protected void onDraw(Canvas canvas) {
                    // Draw BlurMaskFilter
                    canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
                    super.onDraw(canvas);
                }
            };

            thumbnailView.setPadding(padding, padding, padding, padding);

            thumbnailView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            mView = thumbnailView;
        } else { // If ImageView was passed
            mView = convertView;
        }

        // Set image
        ImageView mImageView = (ImageView) mView;
        mImageView.setContentDescription(layout.getName());
        // Highlighted only when both this popup's master and the layout's index match the
        // handler's current selection.
        if(master.equals(actionHandler.selectedMaster) && doc.getLayouts().indexOf(layout) == actionHandler.selectedLayoutIndex){
        // Highlighting
            mImageView.setBackgroundColor(highlightColor);
        } else{
            mImageView.setBackgroundColor(Color.TRANSPARENT);
        }
        
        // Get thumbnail
        final Integer slideIntId = layout.slideId;
        BitmapDrawable tmp = actionHandler.getThumbnail(slideIntId);

        // A cache hit is shown at once. A miss renders off the UI thread and fills the view later.
        if (tmp != null) {
            mImageView.setImageDrawable(tmp);
        } else {
            ThumbnailLoadTask task = new ThumbnailLoadTask(this, mImageView);
            try {
                task.execute(new Layout[]{layout});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mView;
    }
}
