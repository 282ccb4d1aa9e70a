/*
 * Shows media folders in one grid and a tapped folder's images in a second grid, and passes the
 * URIs of a tapped or checked image to an action. layout() builds both grids, their adapters and a
 * GalleryGridPanel. Attaching the panel calls startLoading, which clears the folder list and runs
 * a LoadTask; detaching calls backToFolders, which cancels. loadDefaultFolders and loadFolders
 * fetch ImageLists through queryImages, which records each list in loadedSets so cancelLoading can
 * close them all. The volatile cancelled flag is polled between steps so loops stop early, and
 * startLoading and openFolder clear it.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Environment;
import android.os.StatFs;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.manager.ExternalStorage;
import com.tf.thinkdroid.spopup.v2.OnValueChangedListener;
import com.tf.thinkdroid.spopup.v2.item.gallery.ImageEntry;
import com.tf.thinkdroid.spopup.v2.item.gallery.ImageList;
import com.tf.thinkdroid.spopup.v2.item.gallery.ImageManager;
import com.tf.thinkdroid.spopup.v2.item.gallery.ImageManager$DataLocation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import com.tf.thinkdroid.R;

public final class GalleryItem extends ActionItem implements OnValueChangedListener {
  /**
   * Folder specs picked by typeMask bits in the constructor: index 3 for bit 1, 4 for bit 2, 0 for
   * bit 4, 1 for bit 8 and 2 for bit 16. The first three pass the default bucket id and the last
   * two pass null.
   */
  private static final MenuSpec[] menuSpecs = {
          new MenuSpec(4, 1, ImageManager.DEFAULT_BUCKET_ID, R.string.gallery_camera_pictures),
          new MenuSpec(8, 4, ImageManager.DEFAULT_BUCKET_ID, R.string.gallery_camera_videos),
          new MenuSpec(16, 5, ImageManager.DEFAULT_BUCKET_ID, R.string.gallery_camera_all),
          new MenuSpec(1, 1, null, R.string.gallery_all_pictures),
          new MenuSpec(2, 4, null, R.string.gallery_all_videos)};
  /**
   * Bucket id that loadFolders skips when it lists per-bucket folders.
   */
  static final String allBucketId = ImageManager.DEFAULT_BUCKET_ID;
  GalleryGridPanel contentView = null;
  boolean loaded;
  FolderAdapter folderAdapter;
  private GridView folderGrid = null;
  GridView imageGrid = null;
  ImageAdapter imageAdapter;
  private int selectedIndex = -1;
  int contextMenuId = -1;
  int titleId = -1;
  int singleActionId = -1;
  int multiActionId = -1;
  int iconId = -1;
  int layoutId = -1;
  int sortOrder = 0;
  private boolean showAll = true;
  GalleryItem$Mode mode = GalleryItem$Mode.SINGLE;
  boolean busy;
  ArrayList menuItems = null;
  int menuFlags = 0;
  /**
   * Volatile so that a cancel made on one thread is seen by loading code running on another; true
   * makes the loading loops return or break at their next check.
   */
  volatile boolean cancelled = false;
  /**
   * Every ImageList opened by queryImages, kept until releaseCursors closes and clears them.
   */
  volatile ArrayList loadedSets = new ArrayList();

  private GalleryItem(Context context, int actionId) {
    super(context, actionId);
    ImageManager.init();
  }

  protected GalleryItem(Context context, GalleryOptions options) {
    this(context, options.actionId);
    this.menuItems = new ArrayList();
    int typeMask = options.typeMask;
    // A mask of -1 skips the scan, leaving menuItems empty and menuFlags 0.
    if (typeMask != -1) {
      // Bits 1 to 64 are tested in rising order, so menuItems follow bit order; menuFlags gets 1
      // for picture bits and 4 for video bits. Example: typeMask 5 adds all pictures, then camera
      // pictures, and sets menuFlags to 1.
      for (int j = 0; j < 7; ++j) {
        switch (1 << j & typeMask) {
          case 1:
            this.menuItems.add(menuSpecs[3]);
            this.menuFlags |= 1;
            break;
          case 2:
            this.menuItems.add(menuSpecs[4]);
            this.menuFlags |= 4;
            break;
          case 4:
            this.menuItems.add(menuSpecs[0]);
            this.menuFlags |= 1;
            break;
          case 8:
            this.menuItems.add(menuSpecs[1]);
            this.menuFlags |= 4;
            break;
          case 16:
            this.menuItems.add(menuSpecs[2]);
            this.menuFlags |= 1;
            break;
          case 32:
            this.menuFlags |= 4;
            break;
          case 64:
            this.menuFlags |= 1;
            break;
          case 128:
            this.menuFlags |= 1;
            this.menuFlags |= 4;
            break;
          default:
            break;
        }
      }
    }
    this.singleActionId = options.singleActionId;
    this.multiActionId = options.multiActionId;
    this.titleId = options.titleId;
    this.contextMenuId = options.contextMenuId;
    this.iconId = options.iconId;
    this.layoutId = options.layoutId;
    this.sortOrder = options.sortOrder;
    this.showAll = options.showAll;
  }

  /**
   * Synchronized with releaseCursors so a new list is not added while the set is being closed and
   * cleared.
   */
  private synchronized ImageList queryImages(int mediaTypes, String bucketId, ContentResolver resolver) {
    ImageList images = ImageManager.makeImageList(resolver, ImageManager$DataLocation.ALL, mediaTypes, 2, bucketId);
    this.loadedSets.add(images);
    return images;
  }

  /**
   * Draws drawable badgeRes at the bottom of the canvas, raised by a dimension and scaled by
   * 480/densityDpi. At 240 dpi a 20 px badge becomes 40 px; at 480 dpi it stays 20 px.
   */
  private void drawBadge(Canvas canvas, int position, int badgeRes) {
    double scale = 480.0 / this.mContext.getResources().getDisplayMetrics().densityDpi;
    Bitmap badge = BitmapFactory.decodeResource(this.mContext.getResources(), badgeRes);
    int scaledWidth = (int) (scale * (double) badge.getWidth());
    if (scaledWidth <= 0) scaledWidth = 1;
    int scaledHeight = (int) (scale * (double) badge.getHeight());
    if (scaledHeight <= 0) scaledHeight = 1;
    Bitmap scaledBadge = Bitmap.createScaledBitmap(badge, scaledWidth, scaledHeight, true);
    int badgeWidth = scaledBadge.getWidth();
    int badgeHeight = scaledBadge.getHeight();
    // Places the badge's bottom edge the margin dimension above the canvas bottom.
    int top = canvas.getHeight() - badgeHeight - this.mContext.getResources().getDimensionPixelSize(R.dimen.gallery_badge_bottom_margin);
    // 1: right edge, 2: left edge, 3: next to a badge on the left edge
    int left = 0;
    switch (position) {
      case 1:
        left = canvas.getWidth() - badgeWidth;
        break;
      case 2:
        left = 0;
        break;
      case 3:
        // Offsetting by the badge's own width places it just right of an equally wide badge drawn
        // at position 2.
        left = badgeWidth;
        break;
      default:
        left = 0;
        break;
    }

    Matrix matrix = new Matrix();
    matrix.setTranslate((float) left, (float) top);
    canvas.drawBitmap(scaledBadge, matrix, new Paint());
    // Both bitmaps are recycled right after drawing, since their pixels are already copied into
    // the canvas's bitmap.
    badge.recycle();
    scaledBadge.recycle();
  }

  /**
   * Resets to single mode, then sets cancelled, empties the folder list and closes every open
   * ImageList; contentView must already be set.
   */
  void backToFolders() {
    this.resetToSingle();
    this.cancelLoading();
    this.contentView.onBackToFolders();
  }

  /**
   * Clears cancelled and fills the image grid synchronously: cell 0 is a back cell with a null
   * image, then one cell follows per image of the tapped folder. If cancelled turns true mid-loop,
   * the method returns before setAdapter and leaves the adapter partly filled.
   */
  void openFolder(int position) {
    int i = 0;
    this.cancelled = false;
    this.contentView.onFolderOpened();
    this.imageAdapter.clear();
    ImageList images = ((GalleryEntry) this.folderAdapter.items.get(position)).images;
    GalleryEntry entry = (GalleryEntry) this.folderAdapter.items.get(position);
    // The first cell leads back to the folder list and carries no image
    ImageItem backItem = new ImageItem(entry.type, entry.bucketId, entry.title, null);
    this.imageAdapter.add(backItem);
    for (; i < images.getCount(); i++) {
      if (this.cancelled) {
        return;
      }
      ImageEntry image = images.getImageAt(i);
      ImageItem imageItem = new ImageItem(entry.type, entry.bucketId, entry.title, image);
      this.imageAdapter.add(imageItem);
    }
    this.imageGrid.setAdapter(this.imageAdapter);
  }

  /**
   * Renders a 268 x 200 icon from each folder's first image. On cancel the new bitmap is recycled
   * and the loop stops, so later entries get no thumbnail; renderItemIcon itself returns null once
   * cancelled, hence the null check.
   */
  void loadThumbnails(EntryList entryList, ArrayList entries) {
    for (GalleryEntry entry : (ArrayList<GalleryEntry>) entries) {
      Bitmap bitmap = this.renderItemIcon(268, 200, entry.images.getImageAt(0), entry);
      if (!this.cancelled) {
        entry.thumbnail = bitmap;
        continue;
      }
      if (bitmap != null) {
        bitmap.recycle();
      }
      break;
    }
  }

  /**
   * Queries one ImageList per menu spec, in menuItems order, and adds a folder entry for each
   * non-empty list. A cancel stops the loop after the current query, and that list stays in
   * loadedSets for releaseCursors.
   */
  void loadDefaultFolders(ArrayList entries) {
    int size = this.menuItems.size();
    ImageList[] lists = new ImageList[size];
    for (int i = 0; i < size; i++) {
      MenuSpec spec = (MenuSpec) this.menuItems.get(i);
      lists[i] = this.queryImages(spec.mediaTypes, spec.bucketId, this.mContext.getContentResolver());
      if (this.cancelled) {
        break;
      }
      // Entries from the fourth on are skipped when they hold as many images as the entry three before
      if (!lists[i].isEmpty() && (i < 3 || lists[i].getCount() != lists[i - 3].getCount())) {
        GalleryEntry entry = new GalleryEntry(spec.type, spec.bucketId, this.mContext.getResources().getString(spec.titleRes), lists[i]);
        entries.add(entry);
        addEntry(this.folderAdapter, entry);
      }
    }
  }

  /**
   * Appends entry to the given list; the loading code passes folderAdapter here.
   */
  static void addEntry(EntryList list, GalleryEntry entry) {
    int i = list.getCount();
    list.add(entry);
  }

  /**
   * Clears cancelled first, so a reload right after backToFolders is not stopped at once, and
   * empties the folder list so the task fills a fresh grid; the task gets one new, empty list.
   */
  void startLoading() {
    this.cancelled = false;
    this.folderAdapter.clear();
    new LoadTask(this).execute(new ArrayList[]{new ArrayList()});
  }

  /**
   * In SINGLE mode sends the URI of the cell at position; in MULTI mode ignores position and sends
   * every checked item's URI. isVideo follows the last item examined, so a video picks
   * multiActionId and anything else singleActionId. Example: checked cells 2 (a video) and 5 (a
   * picture) give isVideo false.
   */
  void performAction(int position) {
    boolean isVideo = false;
    ActionContext actionContext = new ActionContext();
    Intent intent = new Intent();
    ArrayList uris = new ArrayList();
    if (this.mode == GalleryItem$Mode.SINGLE) {
      ImageItem imageItem = (ImageItem) this.imageAdapter.items.get(position);
      uris.add(imageItem.uri);
      isVideo = ImageManager.isVideo(imageItem.image);
    } else if (this.mode == GalleryItem$Mode.MULTI) {
      for (int i = 0; i < this.imageAdapter.getCount(); i++) {
        ImageItem imageItem = (ImageItem) this.imageAdapter.items.get(i);
        if (imageItem.checked) {
          uris.add(imageItem.uri);
          isVideo = ImageManager.isVideo(imageItem.image);
        }
      }
    }
    intent.putParcelableArrayListExtra("GalleryUri", uris);
    actionContext.put("thinkdroid.action.intent", intent);
    if (isVideo) {
      ActionItem.onAction(this.mContext, this.multiActionId, actionContext);
    } else {
      ActionItem.onAction(this.mContext, this.singleActionId, actionContext);
    }
  }

  /**
   * Lists one folder per bucket. The first query, over all media in menuFlags with no bucket, only
   * supplies the bucket id to name map; when loaded or busy is set an empty list is used instead,
   * giving no folders. Each bucket other than allBucketId is then queried again and scanned image
   * by image.
   */
  void loadFolders(ArrayList entries) {
    ImageList allImages;
    if (!this.loaded && !this.busy) {
      allImages = ImageManager.makeImageList(this.mContext.getContentResolver(), ImageManager$DataLocation.ALL, this.menuFlags, 2, null);
    } else {
      allImages = ImageManager.makeEmptyImageList();
    }
    if (this.cancelled) {
      allImages.close();
    } else {
      HashMap buckets = allImages.getBucketIds();
      allImages.close();
      if (!this.cancelled) {
        ExternalStorage.load(this.mContext);
        boolean external = false;
        boolean hidden = false;
        for (Map.Entry bucket : (Set<Map.Entry>) buckets.entrySet()) {
          String key = (String) bucket.getKey();
          if (key != null && !key.equals(allBucketId)) {
            ImageList images = this.queryImages(this.menuFlags, key, this.mContext.getContentResolver());
            images:
            for (int i = 0; i < images.getCount(); i++) {
              ImageEntry image = images.getImageAt(i);
              String path = image.getDataPath();
              // Folders under system locations are not listed
              hidden = path.startsWith("/system") || path.startsWith("/sys") || path.startsWith("/proc")
                      || path.startsWith("/storage/sdcard0") || path.startsWith("/storage/emulated/legacy")
                      || path.startsWith("/storage/container");
              String dataPath = image.getDataPath();
              // With no storage paths known, every image counts as not external.
              if (ExternalStorage.paths != null) {
                for (int j = 0; j < ExternalStorage.paths.size(); j++) {
                  if (dataPath.startsWith((String) ExternalStorage.paths.get(j))) {
                    external = true;
                    // Jumping to the next image skips the external = false reset below.
                    continue images;
                  }
                }
              }
              external = false;
            }
            // Checked once per bucket after its scan; returning leaves that bucket's list in
            // loadedSets for releaseCursors.
            if (this.cancelled) {
              return;
            }
            if (!hidden) {
              // Type 128 marks a bucket folder; renderItemIcon draws the default image badge for
              // it.
              GalleryEntry entry = new GalleryEntry(128, key, (String) bucket.getValue(), images);
              if (external) {
                entry.external = true;
              }
              entries.add(entry);
              addEntry(this.folderAdapter, entry);
            }
          }
        }
        if (!this.loaded) {
          this.folderAdapter.items.size();
        }
      }
    }
  }

  /**
   * Closes every ImageList recorded by queryImages and forgets them; synchronized against
   * queryImages.
   */
  private synchronized void releaseCursors() {
    Iterator iterator = this.loadedSets.iterator();
    while (iterator.hasNext()) {
      ((ImageList) iterator.next()).close();
    }

    this.loadedSets.clear();
  }

  void refreshImages() {
    ImageManager.refresh(this.mContext.getContentResolver());
  }

  void checkStorageSpace() {
    if (ImageManager.hasExternalStorage()) {
      String path = Environment.getExternalStorageDirectory().toString();
      StatFs fs = new StatFs(path);
      long blocks = fs.getAvailableBlocks();
      // Warn when less than 2 MB are free
      if (fs.getBlockSize() * blocks < 2097152L) {
        Toast.makeText(this.mContext, R.string.gallery_low_storage, Toast.LENGTH_SHORT).show();
      }
    }
  }

  /**
   * Scales source by 320/densityDpi (twice its size at 160 dpi) and centers it on a new
   * width x height bitmap, cutting off whatever overflows. Sizes stay at 1 or more for
   * createScaledBitmap. source is not recycled here.
   */
  public final Bitmap createThumbnail(int width, int height, Bitmap source) {
    double scale = 320.0 / this.mContext.getResources().getDisplayMetrics().densityDpi;
    Bitmap thumbnail = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(thumbnail);
    int scaledWidth = (int) (scale * (double) source.getWidth());
    if (scaledWidth <= 0) scaledWidth = 1;
    int scaledHeight = (int) (scale * (double) source.getHeight());
    if (scaledHeight <= 0) scaledHeight = 1;
    Bitmap scaled = Bitmap.createScaledBitmap(source, scaledWidth, scaledHeight, true);
    Matrix matrix = new Matrix();
    // Negative offsets crop evenly: at 160 dpi the scale is 2.0, a 60 x 60 source becomes 120 x
    // 120, and on a 100 x 100 thumbnail it is drawn at -10, -10.
    float left = (width - scaled.getWidth()) / 2.0F;
    float top = (height - scaled.getHeight()) / 2.0F;
    matrix.setTranslate(left, top);
    canvas.drawBitmap(scaled, matrix, new Paint());
    return thumbnail;
  }

  /**
   * Returns a width x height bitmap on an opaque black fill (a default Paint is black), or
   * null if loading was already cancelled. Badges are drawn only when an image was decoded.
   */
  public final Bitmap renderItemIcon(int width, int height, ImageEntry image, GalleryEntry entry) {
    Bitmap icon = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(icon);
    Matrix matrix = new Matrix();
    Paint paint = new Paint();
    paint.setStyle(Paint.Style.FILL);
    float targetWidth = (float) width;
    float targetHeight = (float) height;
    canvas.drawRect(0.0F, 0.0F, targetWidth, targetHeight, paint);
    // Checked after the black fill: a cancel frees the new icon and returns null without decoding.
    if (this.cancelled) {
      icon.recycle();
      icon = null;
    } else {
      Bitmap picture = null;
      if (image != null) {
        picture = image.decodeBitmap(320, 196608);
      }

      if (picture != null) {
        picture.getWidth();
        picture.getHeight();
        float imageWidth = (float) picture.getWidth();
        float imageHeight = (float) picture.getHeight();
        // Set when the scale is capped and the image has to be centered on a new bitmap
        boolean clamped = false;
        // A source wider in ratio than the target is fitted by height, otherwise by width. Factors
        // from 0.9 to 1.0 leave the image unscaled, and factors above 2.0 are capped and mark
        // clamped. Example: 1000 x 500 into 268 x 200 has ratio 2 against 1.34, so factor 0.4
        // gives 400 x 200.
        if (imageWidth / imageHeight > targetWidth / targetHeight) {
          float factor = targetHeight / imageHeight;
          if (!(factor < 0.9F) && !(factor > 1.0F)) {
            matrix = null;
            clamped = false;
          } else {
            if (factor > 2.0F) {
              factor = 2.0F;
              clamped = true;
            }

            matrix.setScale(factor, factor);
          }

        } else {
          float factor = targetWidth / imageWidth;
          if (!(factor < 0.9F) && !(factor > 1.0F)) {
            matrix = null;
            clamped = false;
          } else {
            if (factor > 2.0F) {
              factor = 2.0F;
              clamped = true;
            }

            matrix.setScale(factor, factor);
          }

        }

        Bitmap scaled;
        if (matrix != null) {
          scaled = Bitmap.createBitmap(picture, 0, 0, picture.getWidth(), picture.getHeight(), matrix, true);
        } else {
          scaled = picture;
        }

        // scaled is the decoded bitmap itself only when no scaling was applied; otherwise the
        // decoded one is no longer needed.
        if (scaled != picture) {
          picture.recycle();
        }

        int overflowX = Math.max(0, scaled.getWidth() - width);
        int overflowY = Math.max(0, scaled.getHeight() - height);
        // Unclamped, the scaled image is cropped to a width x height window at its center: 400 x
        // 200 gives overflow 132 x 0, so the 268 x 200 crop starts at 66, 0.
        int cropX = overflowX / 2;
        int cropY = overflowY / 2;
        // Clamped, scaled is drawn onto a fresh width x height bitmap, shifted by minus half the
        // overflow on one axis and by half the leftover space on the other.
        if (clamped) {
          picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
          Canvas centeredCanvas = new Canvas(picture);
          Matrix centering = new Matrix();
          if (overflowY == 0) {
            float dx = -overflowX / 2.0F;
            float dy = (height - scaled.getHeight()) / 2.0F;
            centering.setTranslate(dx, dy);
          } else if (overflowX == 0) {
            float dx = (width - scaled.getWidth()) / 2.0F;
            float dy = -overflowY / 2.0F;
            centering.setTranslate(dx, dy);
          }

          centeredCanvas.drawBitmap(scaled, centering, new Paint());
        } else {
          picture = Bitmap.createBitmap(scaled, cropX, cropY, width, height);
        }

        // Recycles the scaled bitmap once the crop or redraw has produced a separate one;
        // picture itself is recycled after compositing.
        if (picture != scaled) {
          scaled.recycle();
        }
      }

      // The picture is composited on a transparent layer with up to three badges: the folder type
      // at the left edge, an external storage badge beside it, and a video badge at the right
      // edge. Types 4, 8 and 16 get the camera badge, 2 the video badge, any other the image
      // badge.
      Bitmap layer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
      Canvas badgeCanvas = new Canvas(layer);
      if (picture != null) {
        badgeCanvas.drawBitmap(picture, new Matrix(), new Paint());
        if (entry != null) {
          int typeBadge;
          switch (entry.type) {
            case 1:
              typeBadge = R.drawable.gallery_badge_image;
              break;
            case 2:
              typeBadge = R.drawable.gallery_badge_video;
              break;
            case 4:
            case 8:
            case 16:
              typeBadge = R.drawable.gallery_badge_camera;
              break;
            default:
              typeBadge = R.drawable.gallery_badge_image;
          }

          this.drawBadge(badgeCanvas, 2, typeBadge);
          if (entry.external) {
            int externalBadge = R.drawable.gallery_badge_external;
            this.drawBadge(badgeCanvas, 3, externalBadge);
          }
        }

        // Marks the decoded image itself as a video, independent of the folder type.
        if (ImageManager.isVideo(image)) {
          int videoBadge = R.drawable.gallery_badge_video;
          this.drawBadge(badgeCanvas, 1, videoBadge);
        }
      }

      // Drawn over the black fill, so uncovered areas stay black; both temporary bitmaps are then
      // recycled and only icon is returned.
      canvas.drawBitmap(layer, 0.0F, 0.0F, paint);
      layer.recycle();
      if (picture != null) {
        picture.recycle();
      }
    }

    return icon;
  }

  /**
   * Does nothing before layout creates imageAdapter; otherwise every checked flag is cleared so a
   * later MULTI selection starts from none.
   */
  public final void resetToSingle() {
    if (this.imageAdapter != null) {
      this.mode = GalleryItem$Mode.SINGLE;
      this.imageAdapter.setMode(this.mode);
      this.imageAdapter.resetSelection();

      for (int i = 0; i < this.imageAdapter.getCount(); ++i) {
        ImageItem item = (ImageItem) this.imageAdapter.items.get(i);
        item.checked = false;
      }

      this.contentView.onSingleModeEntered();
      this.imageAdapter.notifyDataSetChanged();
    }
  }

  public final GalleryItem$Mode getMode() {
    return this.mode;
  }

  /**
   * Sets cancelled first so running loops stop at their next check, then empties the folder grid
   * and closes every open ImageList; folderAdapter must be non-null.
   */
  final void cancelLoading() {
    this.cancelled = true;
    this.folderAdapter.clear();
    this.folderAdapter.notifyDataSetChanged();
    this.releaseCursors();
  }

  @Override
  public final View getView() {
    return this.contentView;
  }

  @Override
  public final boolean isLayouted() {
    boolean layouted;
    if (this.contentView != null) {
      layouted = true;
    } else {
      layouted = false;
    }

    return layouted;
  }

  @Override
  public final void layout() {
    this.folderGrid = new GridView(this.mContext);
    this.imageGrid = new GridView(this.mContext);

    AdapterView.OnItemClickListener folderClickListener = new AdapterView.OnItemClickListener() {
      @Override
      public final void onItemClick(AdapterView parent, View view, int position, long id) {
        GalleryItem.this.openFolder(position);
      }
    };
    this.folderGrid.setOnItemClickListener(folderClickListener);

    AdapterView.OnItemClickListener imageClickListener = new AdapterView.OnItemClickListener() {
      @Override
      public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // Cell 0 is the back cell added by openFolder: it returns to the folder list and reloads
        // it.
        if (position == 0) {
          GalleryItem.this.backToFolders();
          GalleryItem.this.startLoading();
        } else {
          GalleryItem.this.performAction(position);
        }
      }
    };
    this.imageGrid.setOnItemClickListener(imageClickListener);
    // Multi-selection by long press is offered only when showAll is set.
    if (this.showAll) {
      AdapterView.OnItemLongClickListener imageLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public final boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
          if (position == 0) {
            GalleryItem.this.backToFolders();
            GalleryItem.this.startLoading();
          } else {
            // Long-pressing an image checks it and switches this item and the adapter to MULTI;
            // performAction then sends the checked items.
            ImageItem imageItem = (ImageItem) GalleryItem.this.imageAdapter.items.get(position);
            imageItem.checked = true;
            GalleryItem.this.imageAdapter.onSelectionStarted();
            GalleryItem.this.mode = GalleryItem$Mode.MULTI;
            GalleryItem.this.imageAdapter.setMode(GalleryItem.this.mode);
            GalleryItem.this.contentView.onMultiModeEntered();
            GalleryItem.this.imageAdapter.notifyDataSetChanged();
          }

          return true;
        }
      };
      this.imageGrid.setOnItemLongClickListener(imageLongClickListener);
    }

    this.folderAdapter = new FolderAdapter(this.mContext);
    this.folderGrid.setAdapter(this.folderAdapter);
    this.imageAdapter = new ImageAdapter(this.mContext, this);
    this.imageGrid.setAdapter(this.imageAdapter);
    // loadFolders only queries when busy and loaded are both false, so a fresh layout starts with
    // a real folder query.
    this.busy = false;
    this.loaded = false;
    this.contentView = new GalleryGridPanel(this, this.mContext, this.folderGrid, this.imageGrid);

    // Showing the panel starts a load; removing it returns to folders, which cancels loading and
    // closes open lists.
    View.OnAttachStateChangeListener attachListener = new View.OnAttachStateChangeListener() {
      @Override
      public final void onViewAttachedToWindow(View view) {
        GalleryItem.this.startLoading();
      }

      @Override
      public final void onViewDetachedFromWindow(View view) {
        GalleryItem.this.backToFolders();
      }
    };
    this.contentView.addOnAttachStateChangeListener(attachListener);
  }

  @Override
  public final void onValueChanged(Object value, int which) {
    if (value instanceof GalleryItem$Mode) {
      this.mode = (GalleryItem$Mode) value;
      if (this.mode == GalleryItem$Mode.SINGLE) {
        this.resetToSingle();
      }
    }

  }

  @Override
  public final void releaseLayout() {
    this.cancelLoading();
    this.folderAdapter = null;
    this.folderGrid.setAdapter(null);
    this.contentView = null;
  }
}
