/*
 * Loads a presentation file into a ShowDoc, renders single slides into bitmaps, and collects the
 * clickable areas on each slide (hyperlinks, embedded or linked media) as SofficeHyperlink arrays.
 * The constructor installs process-wide converters, font and IO managers, so they are set before
 * any document is opened. openDocument must succeed before getPageExtract or getSlideNoteString
 * return content, and closeDocument releases what it kept. Rendering a slide stores per-run text
 * bounds in the static hyperLinkRunBounds, which createHyperLinkArray reads afterwards, so a slide
 * has to be rendered before its links are built. getThumbnail runs the whole open, render and
 * close cycle for the first slide.
 */
package com.lordedor.office.service.hshow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;
import android.view.WindowManager;

import com.samsung.android.sdk.office.aidl.SofficeHyperlink;
import com.tf.base.TFLog;
import com.tf.common.ClassLoaderHolder;
import com.tf.common.FormatCodeConverter;
import com.tf.common.awt.Toolkit;
import com.tf.common.font.AndroidFontExtracter;
import com.tf.common.font.AndroidFontManager;
import com.tf.common.font.FontManager;
import com.tf.common.framework.context.ActivityContextUtils;
import com.tf.common.manager.ManagerRegistry;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeContainer;
import com.tf.io.custom.CustomIoConfig;
import com.tf.io.NormalizedPath;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.anim.CTHyperlink;
import com.tf.show.doc.drawingmodel.ShowClientData;
import com.tf.show.doc.drawingmodel.ShowMediaShape;
import com.tf.show.doc.external.ExternalEmbeddedWavAudioObject;
import com.tf.show.doc.external.ExternalHyperlinkObject;
import com.tf.show.doc.external.ExternalMCIMovieObject;
import com.tf.show.doc.external.ExternalMIDIAudioObject;
import com.tf.show.doc.external.ExternalObject;
import com.tf.show.doc.media.MediaElement;
import com.tf.show.doc.media.SoundEntry;
import com.tf.show.doc.text.AttributeSetUtils;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.Element;
import com.tf.show.doc.text.ParagraphElement;
import com.tf.show.doc.text.TextDocumentUtils;
import com.tf.show.filter.ShowFilterException;
import com.tf.show.util.LocaleHelper;
import com.tf.thinkdroid.common.app.AndroidDocumentSession;
import com.tf.thinkdroid.common.dex.DexInitializer;
import com.tf.thinkdroid.common.dex.fastole2.FastOleFactory;
import com.tf.thinkdroid.common.service.CoreConverter;
import com.tf.thinkdroid.common.service.PageExtractResult;
import com.tf.thinkdroid.common.system.SystemUtils;
import com.tf.thinkdroid.common.util.AndroidIoHandler;
import com.tf.thinkdroid.common.util.AndroidManagerHelper;
import com.tf.thinkdroid.common.util.AndroidToolkit;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.doc.DocumentHolder;
import com.tf.thinkdroid.show.doc.DocumentLoadTask;
import com.tf.thinkdroid.show.graphics.SlideRenderer;
import com.tf.thinkdroid.show.SlideBitmapStorage;
import com.seltatec.io.IoUtils;
import com.seltatec.io.RoBinary;
import com.seltatec.ole.OleFileSystemFactory;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;

public class HslCore implements CoreConverter {
	
	private static final String TAG = "HslCore";
	
	/**
	 * 10 * 1024 * 1024 = 10485760 bytes; getThumbnail passes it as maxLoadFileSize, so bigger
	 * files are refused before parsing.
	 */
	public static final long LIMITS_LARGE_FILE_SIZE = 10 * 1024 * 1024; // 10MB
    
	private Context mContext;
	
	private ShowDoc mShowDoc;
	/**
	 * Raw list of Slide objects taken from mShowDoc.getSlides() after a successful open; page
	 * arguments index it from 0.
	 */
	private ArrayList mSlideList;
    
    private static final int DEFAULT_THUMBNAIL_WIDTH = 400;
    private static final int DEFAULT_THUMBNAIL_HEIGHT = 400;
    
    /**
     * Map from text run Element to its Rect, replaced by each successful render; being static, a
     * render by any instance replaces what the previous render left.
     */
    private static HashMap hyperLinkRunBounds = null;
    
	/**
	 * Sets shared global state on every construction: dex loading, format code converter, OLE
	 * factory, screen scale, fonts, IO handler and manager registry.
	 */
	public HslCore(Context ctx) {
		// set member context
		mContext = ctx;
		
		// Only the dex and FormatCodeConverter steps sit in this try; if they throw, a warning is
		// logged and the remaining setup still runs.
		try {
			DexInitializer.init(mContext);
			ClassLoader loader = ClassLoaderHolder.getClassLoader();
			
			// FormatCodeConverter 초기화
			FormatCodeConverter.setInstance(new FormatCodeConverter(loader));
			
		} catch (Exception e) {
			TFLog.logWarning(TFLog.Category.COMMON, "Failed to load second.jar. falling back to main class loader");
		}
		
		// set FastOleFactory
		OleFileSystemFactory.setShared(FastOleFactory.create());
		
		// set screen resolution
		initScreenResolution(mContext);
		
		// set android font manager.
		FontManager.setFontManager(new AndroidFontManager());
		
		// Manager 등록
		CustomIoConfig.setHandler(new AndroidIoHandler());
		// The font extracter keeps the context passed here.
		AndroidFontExtracter.setInstance(new AndroidFontExtracter(mContext));
		ManagerRegistry.register(new AndroidManagerHelper());
	}

	@Override
	public int cancel() {
		return 0;
	}
	
	/**
	 * Detaches the session before releasing the activity context, as openDocument does on failure;
	 * with nothing open it does nothing.
	 */
	@Override
	public void closeDocument() {
		if (mShowDoc != null) {
			ActivityContextUtils.getContext(mShowDoc).setSession(null);
			ActivityContextUtils.release(mShowDoc);
            mShowDoc = null;
        }
		
        // The list reference is kept but emptied, so getTotalPageNum reports 0 after closing.
        if (mSlideList != null) {
        	if (mSlideList.size() > 0) {
        		mSlideList.clear(); 
        	}
        }
	}

	@Override
	public int getDocumentType() {
		return 2;
	}

	/**
	 * Renders slide number page (0-based) to fit inside width x height, then builds its links with
	 * media files written under mediaPath; returns null when no document is open or the bitmap
	 * could not be made.
	 */
	@Override
	public PageExtractResult getPageExtract(int page, int width, int height, String mediaPath, int resolution, boolean convertPagePerSlide) {
		Slide slide = null;
		Bitmap shot = null;
		if (mSlideList != null) {
			slide = (Slide)mSlideList.get(page);
			// Slide content is loaded on demand before rendering.
			slide.loadContent();
			shot = createSlidePageShotAsBitmap(mContext, createSlideRenderer(), slide, width, height, SlideBitmapStorage.PIXEL_CONFIG);
		}
		
		PageExtractResult pageExtract = null;
		if (shot != null) {
			// The bitmap's real size is passed, not the requested box, because the shot keeps the
			// slide's aspect ratio and is usually smaller on one axis.
			SofficeHyperlink[] hyperlink = createHyperLinkArray(page, slide, mediaPath, shot.getWidth(), shot.getHeight());
			pageExtract = new PageExtractResult(shot, hyperlink);
		}
		
		return pageExtract;
	}

	/**
	 * The sheet queries return fixed values (-1 or null) whatever their argument.
	 */
	@Override
	public int getSheetCount() {
		return -1;
	}

	@Override
	public String getSheetName(int i) {
		return null;
	}

	@Override
	public String getSheetNameWithIndex(int sheetIndex) {
		return null;
	}

	@Override
	public int getSheetNumOfPage(int page) {
		return -1;
	}

	@Override
	public int getSheetPageOfPage(int page) {
		return -1;
	}

	@Override
	public String getSlideNoteString(int page) {
		
		// An index outside 0..size-1 makes ArrayList.get throw IndexOutOfBoundsException.
		if (mShowDoc == null || mSlideList == null) return null;
		
		Slide slide = (Slide)mSlideList.get(page);
		if (slide == null) return null;
		
		return slide.getNoteText();
	}

	   
    /**
     * Fits the slide into the target box while keeping its aspect ratio; e.g. a slide of 960x540
     * px in a 400x400 box gives sx 0.4167 and sy 0.7407, so scale 0.4167 and a 400x225 bitmap.
     * Returns null for a null slide, a non-positive target or an OutOfMemoryError.
     */
    static public final Bitmap createSlidePageShotAsBitmap(Context context, SlideRenderer renderer, Slide slide, int target_w, int target_h, Bitmap.Config pixelFormat) {
    	
		Dimension pageSize = null;
		float wf = 0;
		float hf = 0;
		
		int target_width = 0;
		int target_height = 0;
		float scale = 1;
		Bitmap bmp = null;
		if (slide != null && target_w > 0 && target_h > 0) {
			// Slide size at scale 1, turned into pixels by dpToPx so that it matches the bitmap's
			// units.
			pageSize = slide.doc.getPageSetup().getSlideSize(1.0F);
			wf = ShowUtils.dpToPx(pageSize.width);
			hf = ShowUtils.dpToPx(pageSize.height);
			float sx = ((float) target_w) / wf;
			float sy = ((float) target_h) / hf;
			
			scale = sx < sy ? sx : sy;
			target_width = Math.round(wf * scale);
			target_height = Math.round(hf * scale);
			try {
				bmp = Bitmap.createBitmap(target_width, target_height, pixelFormat);
			} catch(OutOfMemoryError e) {
				e.printStackTrace();
			}
		}
		
		if (bmp != null) {
			float scaleX = (float) target_width / wf;
			float scaleY = (float) target_height / hf;

			Log.e(TAG, "sx = " + scaleX + " sy = " + scaleY);
			Canvas canvas = new Canvas(bmp);
			canvas.save();
			// One uniform factor shrinks the full-size slide drawing onto the smaller bitmap.
			canvas.scale(scale, scale);
		
			try {
				// An exception from rendering is only printed; the bitmap is still returned,
				// possibly half drawn, and hyperLinkRunBounds keeps its old value.
				renderer.render(canvas, slide);
				// createHyperLinkArray looks this map up with text run elements as keys and reads
				// Rect values.
				hyperLinkRunBounds = renderer.getExtraData();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			canvas.restore();
		}
		
		return bmp;
	}
    
    /**
     * The toolkit instance is installed first, then its scale is set to the display density
     * rounded to the nearest integer, e.g. 2.625 gives 3 and 1.5 gives 2.
     */
    private static void initScreenResolution(Context context) {
    	
		Toolkit.instance = new AndroidToolkit();
    	final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		final float density = SystemUtils.getDensity(windowManager.getDefaultDisplay());
		Toolkit.setScale((int) (density + .5f));
	}
	
    /**
     * A new renderer is made for each call.
     */
    public SlideRenderer createSlideRenderer() {
		return new SlideRenderer(mContext);
	}

	/**
	 * On a successful open this replaces and then closes whatever this instance had open; a
	 * document with no slides gives null. Open errors skip closeDocument and return null.
	 */
	@Override
	public Bitmap getThumbnail(String filePath) {
		Bitmap thumbnail = null;
		
		int errorCode = 0;
		errorCode = openDocument(filePath, 1.0f, DEFAULT_THUMBNAIL_WIDTH, DEFAULT_THUMBNAIL_HEIGHT, null, LIMITS_LARGE_FILE_SIZE);
		if (errorCode == 0) {
			int totalPageNo = getTotalPageNum();
			if (totalPageNo > 0 && mSlideList != null) {
				Slide slide = (Slide)mSlideList.get(0);
				slide.loadContent();
				thumbnail = createSlidePageShotAsBitmap(mContext, createSlideRenderer(), slide, DEFAULT_THUMBNAIL_WIDTH, DEFAULT_THUMBNAIL_HEIGHT, SlideBitmapStorage.PIXEL_CONFIG);
			}
			closeDocument();
		}
	
		return thumbnail;
	}

	@Override
	public int getTotalPageNum() {
		return mSlideList != null ? mSlideList.size() : 0;
	}

	@Override
	public boolean initialize(boolean isDocList) {
		return true;
	}

	/**
	 * Editing calls do no work here: insertImage and insertPageAfter return 0, and newDocument
	 * returns false.
	 */
	@Override
	public int insertImage(int sheetNum, String filePath, Bitmap image) {
		return 0;
	}

	@Override
	public int insertPageAfter(int sheetNum) {
		return 0;
	}

	@Override
	public boolean newDocument(int type, int resId) {
		return false;
	}

	/**
	 * Returns 0 on success, -12 when the loader reports a ShowFilterException, and -10 for an
	 * oversized file or any other failure; a maxLoadFileSize of 0 turns the size check off.
	 */
	@Override
	public int openDocument(String filePath, float res, int width, int height, String password, long maxLoadFileSize) {
		
		int errorCode = 0;

		File f = new File(filePath);
		// File.length() is 0 for a missing file, so such a path passes this check and is left to
		// the loader; e.g. a 12,000,000-byte file against the 10485760 limit returns -10 at once.
		if (maxLoadFileSize != 0 && f.length() > maxLoadFileSize) {
			errorCode = -10;
		}
		else {

	        Object result = null;
			AndroidDocumentSession session = createSession(filePath);
			DocumentHolder holder = new DocumentHolder();
			DocumentLoadTask loader = new DocumentLoadTask(holder, null);

			ShowDoc doc = null;
			try {
				// The session goes onto the document's activity context before loading, and every
				// path that does not keep the document takes it off again.
				doc = (ShowDoc) loader.createDocument();
				ActivityContextUtils.getContext(doc).setSession(session);
				loader.loadDocument(doc, filePath, loader.getFilterType(filePath, RoBinary.fromFile(f), session));
				// The holder's document wins over its error; when both are null the result stays
				// null.
				result = holder.showDoc != null ? (Object) holder.showDoc : holder.error;
			} catch (Exception e) {
				result = e;
			}

			// A document that was created but not kept is released here, so a failed load leaves
			// nothing attached.
			if (!(result instanceof ShowDoc) && doc != null) {
				ActivityContextUtils.getContext(doc).setSession(null);
				ActivityContextUtils.release(doc);
			}

	        // The -12 and Throwable branches leave mShowDoc and mSlideList as they were; only the
	        // last two cases clear mShowDoc.
	        if (result != null) {
				if (result instanceof ShowDoc) {
					mShowDoc = (ShowDoc)result;
					if (mShowDoc != null) {
						// The slide list is replaced only when a document is kept.
						mSlideList = mShowDoc.getSlides();
					}
				}
				else if (result instanceof ShowFilterException) {
					errorCode = -12;
				}
				else if (result instanceof Throwable) {
					errorCode = -10;
				}
				else {
					mShowDoc = null;
					errorCode = -10;
				}
			}
	        else {
	        	mShowDoc = null;
    			errorCode = -10;
	        }
		}
		
		return errorCode;
	}

	@Override
	public int saveDocument(String path) {
		return 0;
	}

	@Override
	public void unInitialize() {
		
	}

	/**
	 * The external storage flag is reset to false before each session; the URI may be null when
	 * getFileUri cannot read the path.
	 */
	private AndroidDocumentSession createSession(String filePath) {
		String uri = getFileUri(filePath);
		boolean isReplaceExternalStorage = false;
		AndroidDocumentSession.resetExternalFlag(isReplaceExternalStorage);
		return new AndroidDocumentSession(mContext, uri);
	}
	
	private String getFileUri(String filePath) {
		// Returns null if the path cannot be read (a security manager refuses it). The exception is only printed.
		final NormalizedPath normalizedPath = new NormalizedPath(filePath);

		URI fileURI = null;
		String uri = null;
		try {
			fileURI = normalizedPath.toFile().toURI();
			// File.toURI gives a form such as file:/sdcard/a.pptx, and toASCIIString
			// percent-escapes any non-ASCII characters in it.
			uri = fileURI.toASCIIString();
		} catch (SecurityException e) {
			e.printStackTrace();
		}

		return uri;
	}
	

	
	/**
	 * Writes data to path/hsl_ole_<millis>.<ext> and returns that path, or null on any exception
	 * or when the file would not land directly inside path.
	 */
	private String createMediaFile(byte[] data, String path, String ext) {
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;

		try {
			long stamp = System.currentTimeMillis();
			// The stamp goes up until the name is free, e.g. if hsl_ole_1000.wav exists,
			// hsl_ole_1001.wav is tried.
			while (new File(path + "/hsl_ole_" + stamp + "." + ext).exists()) {
				stamp++;
			}
			final String filePath = path + "/hsl_ole_" + stamp + "." + ext;
			final File file = new File(filePath);
			final File dir = new File(path + "/");
			final File parent = file.getCanonicalFile().getParentFile();
			// Canonical paths are compared, so an ext such as x/../../y, which resolves outside
			// path, gives null.
			if (parent == null || !parent.equals(dir.getCanonicalFile())) {
				return null;
			}

			bis = new BufferedInputStream(new ByteArrayInputStream(data));
			bos = new BufferedOutputStream(new FileOutputStream(file));
			IoUtils.copy(bis, bos);

			return filePath;
			
		} catch (Exception e) {
			e.printStackTrace();
			
		} finally {
			IoUtils.closeQuietly((Closeable) bis);
			IoUtils.closeQuietly(bos);
		}

		return null;
	}
	
	private SofficeHyperlink createHyperLink(CTHyperlink hyperlink, int pageNum, ShowDoc showDoc, Rect rect) {
		// st: link type (2 web, 3 mail, 4 slide jump, 5 other), ht: target slide number
		int st = -1;
		String strURL = null;
		int ht = -1;
		String action = hyperlink.getAction();
		Object customObject = hyperlink.getCustomObject();

		// These actions carry their target in a URI custom object; without one, st stays -1 and no
		// link is made.
		if (action == null || action.startsWith("ppaction://hlinkfile") || action.startsWith("ppaction://hlinkpres") || action.equals("ppaction://hlinkshowjump")) {
			if (customObject instanceof URI) {
				strURL = ((URI) hyperlink.getCustomObject()).toString();

				if (strURL.startsWith("http://") || strURL.startsWith("https://")) {
					st = 2;
				} else if (strURL.startsWith("mailto:")) {
					st = 3;
					// The query part is dropped, e.g. mailto:x?subject=y becomes mailto:x.
					strURL = strURL.contains("?") ? strURL.substring(0, strURL.indexOf("?")) : strURL;
				} else {
					st = 5;
				}
			}
		} else if (action.equals("ppaction://hlinkshowjump?jump=firstslide")) {
			st = 4;
			ht = 1;
		} else if (action.equals("ppaction://hlinkshowjump?jump=lastslide")) {
			st = 4;
			ht = showDoc.getSlideCount();
		} else if (action.equals("ppaction://hlinkshowjump?jump=nextslide")) {
			st = 4;
			// The jump targets are clamped to the slide count; with 10 slides, pageNum 4 gives 5
			// for next and 3 for previous, pageNum 10 gives 10 for next, and pageNum 1 gives 1 for
			// previous.
			ht = Math.min(pageNum + 1, showDoc.getSlideCount());
		} else if (action.equals("ppaction://hlinkshowjump?jump=previousslide")) {
			st = 4;
			ht = Math.max(pageNum - 1, 1);
		} else if (action.equals("ppaction://hlinksldjump") && customObject instanceof URI) {
			String url = ((URI) hyperlink.getCustomObject()).toString();
			final String prefix = "presentation://slide?id=";

			if (url.startsWith(prefix)) {
				final int subId = Integer.parseInt(url.substring(prefix.length()));
				final Slide slide = showDoc.getSlideByIndex(subId);
				final int indexHyperlink = showDoc.indexOfSlide(slide);

				st = 4;
				ht = indexHyperlink + 1;
			}
		}

		// Any unrecognised form gives null, and callers then skip the link.
		if (st == -1) return null;
		
		return new SofficeHyperlink(pageNum, ht, st, strURL, rect);
	}
	
	/**
	 * Each shape can add links from three sources in turn: its media, its click or hover link, and
	 * the hyperlinked runs of its text. Rects are in bitmap pixels. Returns null, not an empty
	 * array, when nothing is found.
	 */
	private SofficeHyperlink[] createHyperLinkArray(int pageNum, Slide slide, String path, int w, int h) {
		ArrayList list = new ArrayList();

		final ShowDoc showDoc = slide.doc;

		// One factor serves both axes because the bitmap kept the slide's aspect ratio; e.g. w 400
		// over a width of 9144000 gives about 4.374e-5, so a shape at x 914400 starts at pixel 40.
		float scaleX = (float) w / showDoc.getPageSetup().getSlideSize(1.0F).width;

		final ShapeContainer shapeContainer = slide.getShapeContainer();

		for (int index = 0; index < shapeContainer.getShapeCount(); index++) {
			IShape shape = shapeContainer.getShape(index);
			// The model keeps shape bounds and the page size in EMU.
			final Rectangle outerRect = shape.getBounds().getRectangle(shape);
			int left = (int) (outerRect.x * scaleX);
			int top = (int) (outerRect.y * scaleX);
			int right = (int) ((outerRect.x + outerRect.width) * scaleX);
			int bottom = (int) ((outerRect.y + outerRect.height) * scaleX);
			
			Rect rect = new Rect(left, top, right, bottom);

			if (shape instanceof ShowMediaShape) {
				ShowMediaShape mediaShape = (ShowMediaShape) shape;
				int id = mediaShape.getExternalObjectId();
				// An id of -1 means the media is stored in the document under its name; its bytes
				// are written out with the name's extension, e.g. clip.mp4 gives mp4, and a name
				// without a dot uses the whole name.
				if (id == -1) {
					String fileName = mediaShape.getMediaName();
					if (fileName != null) {
						MediaElement item = showDoc.getMedia(fileName);
						if (item != null) {
							try {
								int idx = fileName.lastIndexOf(".");
								String ext = fileName.substring(idx + 1, fileName.length());
				    			String filePath = createMediaFile(item.getData(), path, ext);
				    			if (filePath != null) {
				    				// Type 6 carries the path of the written file; ht is -1.
				    				SofficeHyperlink hyperlink = new SofficeHyperlink(pageNum, -1, 6, filePath, rect);
				    				hyperlink.a(w, h);
				    				list.add(hyperlink);
				    			}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
				else {
					ExternalObject externalObject = showDoc.getExternalObject(id);
					if (externalObject instanceof ExternalEmbeddedWavAudioObject) {
						// An embedded wav sound is looked up by its sound id and always written
						// with the wav extension; a missing entry throws inside the try and is
						// only printed.
						final Integer delegate = ((ExternalEmbeddedWavAudioObject) externalObject).getSoundId();
						final SoundEntry entry = (SoundEntry) showDoc.sounds.get(delegate);
						try {
							final String filePath = createMediaFile(entry.getData().getAllBytes(), path, "wav");
			    			if (filePath != null) {
			    				SofficeHyperlink hyperlink = new SofficeHyperlink(pageNum, -1, 6, filePath, rect);
			    				hyperlink.a(w, h);
			    				list.add(hyperlink);
			    			}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					else {
						// Linked movie and MIDI files become type 5 links to their rewritten path;
						// other external object types add nothing.
						String fileName = null;
			    		if (externalObject instanceof ExternalMCIMovieObject) {
			    			ExternalMCIMovieObject movie = (ExternalMCIMovieObject)externalObject;
			    			fileName = movie.getFilePath();
			    		}
			    		else if (externalObject instanceof ExternalMIDIAudioObject) {
			    			ExternalMIDIAudioObject movie = (ExternalMIDIAudioObject)externalObject;
			    			fileName = movie.getFilePath();
			    		}
			    		
			    		if (fileName != null) {
			    			if (fileName.startsWith("/")) {
			    				fileName = fileName.substring(1);
			    			}
			    			// E.g. /C%3A/my clip[1].avi becomes C%3A/my%20clip%5b1%5d.avi and then
			    			// C:/my%20clip%5b1%5d.avi; only the first %3A is restored.
			    			fileName = fileName.replace(" ", "%20").replace("[", "%5b").replace("]", "%5d");

			    			int index2 = fileName.indexOf("%3A");
			    			if (index2 != -1) {
			    				fileName = fileName.replaceFirst("%3A", ":");
			    			}
			    			
			    			SofficeHyperlink hyperlink = new SofficeHyperlink(pageNum, -1, 5, fileName, rect);
			    			hyperlink.a(w, h);
		    				list.add(hyperlink);
			    		}
					}
				}
			}

			ShowClientData clientData = (ShowClientData) shape.getClientData();
			if (clientData != null) {
				// The click link wins; the hover link is used only when the click id is null or
				// -1.
				Integer id = clientData.getClickHyperlinkId();
				if (id == null || id == -1) {
					id = clientData.getHoverHyperlinkId();
				}

				if (id != null && id != -1) {
					ExternalObject externalObject = showDoc.getExternalObject(id);
					// Only hyperlink objects give a link, and it covers the whole shape rect.
					if (externalObject instanceof ExternalHyperlinkObject) {
						final CTHyperlink hyperlink = ((ExternalHyperlinkObject) externalObject).hyperlink;
						final SofficeHyperlink soffHyperlink = createHyperLink(hyperlink, pageNum, showDoc, rect);
						if (soffHyperlink != null) {
							soffHyperlink.a(w, h);
							list.add(soffHyperlink);
						}
					}
				}
			}
			
			DefaultStyledDocument document = TextDocumentUtils.getDocument(shape);
			if (document != null) {
				// consecutive runs with the same hyperlink are merged into one area
				CTHyperlink lastHyperLink = null;
				ArrayList hyperLinkRun = new ArrayList();
				// Runs are walked paragraph by paragraph; runs without a hyperlink object are
				// skipped without ending the current group, so a group can span plain runs and
				// paragraph breaks.
				Element paraElement = document.getRootElement();
				for (int p = 0; p < paraElement.getElementCount(); p++) {
					Element paragraph = paraElement.getElement(p);
					for (int r = 0; r < paragraph.getElementCount(); r++) {
						Element runElement = paragraph.getElement(r);
						int id = AttributeSetUtils.getHyperlinkId(runElement.getAttributes());
												

						if (id != -1) {
							
				    		ExternalObject externalObject = showDoc.getExternalObject(id);
				    		if (externalObject instanceof ExternalHyperlinkObject) {
				    			
								final CTHyperlink hyperlink = ((ExternalHyperlinkObject)externalObject).hyperlink;
								
								if (lastHyperLink != null) {
									String strInfo1 = lastHyperLink.getAction();
									String strInfo2 = hyperlink.getAction();
									Object uri1 = lastHyperLink.getCustomObject();
									Object uri2 = hyperlink.getCustomObject();
								
									boolean hyperLinkChanged = false;
									// Two links count as the same when both the action strings and
									// the custom objects are equal, with null matching null.
									if (strInfo1 == null ? strInfo2 == null : strInfo1.equals(strInfo2)) {
										if (uri1 == null ? uri2 == null : uri1.equals(uri2)) {
											hyperLinkChanged = false;
										}
										else
											hyperLinkChanged = true;
									}
									else
										hyperLinkChanged = true;
						
									if (hyperLinkChanged) {
										
										// The Rect starts empty, so the first union takes the
										// first run's bounds; runs missing from the map are
										// skipped, and with none found it stays 0,0,0,0 and ends
										// as a point at the shape's top left.
										Rect unionRect = new Rect();
										
										if (hyperLinkRunBounds != null) {
											for (int rect_i=0; rect_i<hyperLinkRun.size(); rect_i++) {
												
												Rect runRect = (Rect)hyperLinkRunBounds.get( hyperLinkRun.get(rect_i) );
												if (runRect != null) unionRect.union(runRect);
											}
										}

										// Run bounds are scaled by the same factor as the shape
										// and then offset by the shape's pixel origin; e.g. a run
										// left of 91440 gives 4 + 40 = 44.
										unionRect.left = (int) (unionRect.left * scaleX) + left;
										unionRect.right = (int) (unionRect.right * scaleX) + left;
										unionRect.top = (int) (unionRect.top * scaleX) + top;
										unionRect.bottom = (int) (unionRect.bottom * scaleX) + top;
										SofficeHyperlink soffHyperlink = createHyperLink(lastHyperLink, pageNum, showDoc, unionRect);
										// The finished group's link is built first, and then the
										// current run starts a new group with the new link.
										lastHyperLink = hyperlink;
										if (soffHyperlink != null) {
											soffHyperlink.a(w, h);
											list.add(soffHyperlink);
										}
										hyperLinkRun.clear();
										hyperLinkRun.add(runElement);
									}
									else
										hyperLinkRun.add(runElement);
								}
								else {
									lastHyperLink = hyperlink;
									hyperLinkRun.add(runElement);
								}
							}
						}
					}
				}
				// The last group is only ended here, after the loops, so without this step the
				// final link of every text shape would be lost.
				if (lastHyperLink != null) {
					if (hyperLinkRun.size() > 0) {
						Rect unionRect = new Rect();
						
						if (hyperLinkRunBounds != null) {
							for (int rect_i=0; rect_i<hyperLinkRun.size(); rect_i++) {
								
								Rect runRect = (Rect)hyperLinkRunBounds.get( hyperLinkRun.get(rect_i) );
								if (runRect != null) unionRect.union(runRect);
							}
						}

						unionRect.left = (int) (unionRect.left * scaleX) + left;
						unionRect.right = (int) (unionRect.right * scaleX) + left;
						unionRect.top = (int) (unionRect.top * scaleX) + top;
						unionRect.bottom = (int) (unionRect.bottom * scaleX) + top;
						SofficeHyperlink soffHyperlink = createHyperLink(lastHyperLink, pageNum, showDoc, unionRect);
						if (soffHyperlink != null) {
							soffHyperlink.a(w, h);
							list.add(soffHyperlink);
						}
					}
				}
			}
		}

		// PageExtractResult receives null when no shape gave a link.
		SofficeHyperlink[] hyperlinks = null;
		if (list.size() > 0)
			hyperlinks = (SofficeHyperlink[])list.toArray(new SofficeHyperlink[0]);

		return hyperlinks;
	}
    
}
