/*
 * Writes the media parts of a presentation package: the pictures of the image storage, the images
 * of the drawing storage, embedded audio and media clips. It also records a default content type
 * for each file extension it writes. A full save writes everything under names taken from the
 * picture keys. A partial save (append true) writes only new images, old pictures on slides
 * written anew and chart images of modified slides, picks names the package does not already hold,
 * and copies clips from the source where it can. pictureName and addPart gather extensions into
 * the relations table, which write passes to the package writer once every file is written.
 */
package com.tf.show.filter.xml.export;

import com.tf.common.imageutil.TFPicture;
import com.tf.common.openxml.types.ContentType;
import com.tf.drawing.filter.ex.PictureConverter;
import com.tf.drawing.util.IntegerIdentityMap;
import com.tf.io.CustomUrlUtil;
import com.tf.show.common.image.ImageStorage;
import com.tf.show.common.image.ImageUriMap;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.media.EmbeddedAudio;
import com.tf.show.doc.media.MediaElement;
import com.tf.show.filter.xml.im.ContentTypes;
import com.seltatec.io.RoBinary;
import com.seltatec.io.IoUtils;
import lombok.SneakyThrows;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public final class MediaPartWriter {
    
    private OpenXmlPackageWriter xmlWriter;
    private ShowDoc doc;
    /**
     * Maps a file extension to its ContentType. It is filled as files are named and turned into
     * default content types at the end of write.
     */
    private Hashtable relations;

    public MediaPartWriter(OpenXmlPackageWriter xmlWriter, ShowDoc doc) {
        this.xmlWriter = xmlWriter;
        this.doc = doc;
        this.relations = new Hashtable<>();
    }
    
    public void write(boolean append) {
        // where this save puts the pictures it writes anew, not where an earlier save did
        ImageUriMap.reset();
        // writePictures returns the largest key in the image storage, whether or not that picture
        // was written; the drawing images below are numbered above it.
        int maxId = writePictures(append);
        
        ImageStorage images = doc.getDrawingStorage();
        Iterator it = images.getImageIds();
        while (it.hasNext()) {
            Integer key = (Integer) it.next();
            TFPicture pic = images.getPicture(key.intValue());
            // A full save writes every drawing image; a partial save writes only those flagged as
            // new.
            if (pic != null && (!append || pic.newImage)) {
                // Image ids are placed above every picture key. With maxId 5, image key 0 gets id
                // 6 and key 3 gets id 9; an appended image passes over the names the package has.
                int id = maxId + key.intValue() + 1;
                String fileName = pictureName(id, pic.getFormat());
                // Only a partial save searches for a free name, moving up one id at a time; a full
                // save uses the computed id as is.
                while (append && xmlWriter.hasMedia(fileName)) {
                    fileName = pictureName(++id, pic.getFormat());
                }
                xmlWriter.writeMedia(pic.getData().toByteArray(), fileName);
            }
        }
        
        if (!append) {
            // Media object
            java.util.HashMap mediaMap = doc.embeddedAudios;
            // Each audio file is named from its key by AudioWriter.mediaFileName.
            List keys = new java.util.ArrayList(mediaMap.keySet());
            Iterator mediaIt = keys.iterator();
            while (mediaIt.hasNext()) {
                Integer key = (Integer) mediaIt.next();
                EmbeddedAudio media = (EmbeddedAudio) mediaMap.get(key);
                String fileName = AudioWriter.mediaFileName(key.intValue());
                xmlWriter.writeMedia(media.data, fileName);
            }
            
            // WAV sound clip
            addPartByName(ContentTypes.WAV_CONTENT_TYPE);
            
            // Media clips
            Vector videoClips = doc.getMediaList();
            for (int i = 0; i < videoClips.size(); i++) {
                MediaElement videoClip = (MediaElement) videoClips.get(i);
                String fileName = videoClip.getFileName();
                xmlWriter.writeMedia(videoClip.getData(), fileName);
                
                // The extension is taken from after the last dot, so "clip.v2.mp4" yields
                // "mp4".
                String fileExt = fileName.substring(fileName.lastIndexOf(".") + 1);
                // A name with no dot yields the whole name, so movie gives movie, which matches no
                // case and records no content type.
                if (fileExt != null) {
                    if (fileExt.equals("asf")) {
                        addPart(fileExt, ContentTypes.ASF_CONTENT_TYPE);
                    } else if (fileExt.equals("mp4")) {
                        addPart(fileExt, ContentTypes.MP4_CONTENT_TYPE);
                    } else if (fileExt.equals("wmv")) {
                        addPart(fileExt, ContentTypes.WMV_CONTENT_TYPE);
                    } else if (fileExt.equals("wav")) {
                        addPart(fileExt, ContentTypes.WAV_CONTENT_TYPE);
                    }
                }
            }
        }
        
        if (append) {
            // the media the slides written anew may show: from the source, or as kept
            Vector clips = doc.getMediaList();
            for (int i = 0; i < clips.size(); i++) {
                MediaElement clip = (MediaElement) clips.get(i);
                String name = "ppt/media/" + clip.getFileName();
                // The clip is first copied from the source package. Its data is written only when
                // no part of that name has been written.
                xmlWriter.copySourcePart(name);
                if (!xmlWriter.hasWrittenPart(name)) {
                    xmlWriter.writeMedia(clip.getData(), clip.getFileName());
                }
                String ext = clip.getFileName().substring(clip.getFileName().lastIndexOf('.') + 1);
                // An extension outside the four known ones maps to null, which addPart ignores.
                addPart(ext, "mp4".equals(ext) ? ContentTypes.MP4_CONTENT_TYPE : "wmv".equals(ext) ? ContentTypes.WMV_CONTENT_TYPE
                        : "asf".equals(ext) ? ContentTypes.ASF_CONTENT_TYPE : "wav".equals(ext) ? ContentTypes.WAV_CONTENT_TYPE : null);
            }
        }

        // Each extension gathered during this call becomes a default content type in the package.
        Set keySet = relations.keySet();
        for (Object key : keySet) {
            String fileExt = (String) key;
            ContentType ct = (ContentType) relations.get(key);
            xmlWriter.setContentTypeByName(fileExt, ct);
        }
    }
    
    /**
     * SneakyThrows lets the IOException raised for a bad picture URI leave this method without a
     * throws clause.
     */
    @SneakyThrows
    private int writePictures(boolean append) {
        int maxId = 0;
        ImageStorage pictures = doc.getImageStorage();
        // In a partial save, numbering starts at the package's part count. With 40 parts, the
        // first picture tries id 41 and each later one takes the next free number.
        int pictureIdOffset = append ? xmlWriter.getPartCount() : 0;
        Object images = pictures.getImageIds();
        // The set is built only for a partial save; a full save never reads it.
        java.util.Set<Integer> rewritten = append ? picturesOfRewrittenSlides() : null;
        for (Iterator it = ((Iterator) images); it.hasNext();) {
            Integer partUri = (Integer) it.next();
            // maxId covers every key, including pictures skipped below.
            if (partUri.intValue() > maxId) {
                maxId = partUri.intValue();
            }
            TFPicture pic = pictures.getPicture(partUri.intValue());
            if (pic != null) {
                // New pictures, and every picture in a full save, fall through to be written. The
                // else branch decides whether an old picture is written again.
                if (!append || pic.newImage) {
                } else {
                    // an old image is written again for a slide written anew, or a modified chart slide
                    if (!pic.chartImage) {
                        if (!rewritten.contains(partUri)) {
                            continue;
                        }
                    } else {
                    // A chart image is tied to the slide its chartSlideID names. It is written
                    // only if that slide exists and is modified.
                    Slide slide = doc.getSlideByIndex(pic.chartSlideID);
                    if (slide == null || !slide.modified) {
                        continue;
                    }
                    }
                }
                String fileName;
                if (append) {
                    int id = ++pictureIdOffset;
                    try {
                        fileName = pictureName(id, pic.getFormat());
                        // a name the source's media, copied with the slides kept, does not take
                        while (xmlWriter.hasMedia(fileName)) {
                            // Both the id and the offset advance, so the next picture starts past
                            // any name skipped here.
                            fileName = pictureName(id = ++pictureIdOffset, pic.getFormat());
                        }
                        URI relTarget = new URI("../media/" + fileName);
                        // The picture key is registered with its relative target, ../media/
                        // followed by the chosen file name.
                        ImageUriMap.register(partUri.intValue(), relTarget, false);
                    } catch (URISyntaxException ex) {
                        throw new IOException(ex.getMessage());
                    }
                } else {
                    // A full save names the file from the picture key itself.
                    fileName = pictureName(partUri.intValue(), pic.getFormat());
                }
                
                RoBinary data;
                int format = pic.getFormat();
                // these formats are converted before they are written
                if (format == 6 || format == 8 || format == 10) {
                    data = PictureConverter.convert(pic.getData(), format);
                } else {
                    data = pic.getData();
                }
                // When data is null no file is written, though in a partial save the name and URI
                // were already registered.
                if (data != null) {
                    InputStream in = data.getInputStream();
                    try {
                        // Reads data.getSize() bytes from the stream. The finally block closes the
                        // stream even when reading or writing fails.
                        byte[] bytes = CustomUrlUtil.readBytes(in, data.getSize());
                        xmlWriter.writeMedia(bytes, fileName);
                    } finally {
                        IoUtils.closeQuietly(in);
                    }
                }
            }
        }
        return maxId;
    }

    /**
     * The pictures the slides written anew show (the slides not read, or changed, since the
     * source was read): a partial save writes them with the new ones.
     */
    private java.util.Set<Integer> picturesOfRewrittenSlides() {
        java.util.Set<Integer> used = new java.util.HashSet<Integer>();
        for (int i = 0; i < doc.getSlideCount(); i++) {
            Slide slide = doc.getSlide(i);
            // Empty slides are passed over; SlidePartWriter loads such a slide only when it
            // rewrites it.
            if (!slide.empty && (slide.modified || slide.sourceIndex < 0)) {
                addPictures(slide.getShapeContainer(), used);
            }
        }
        return used;
    }

    private static void addPictures(com.tf.drawing.ShapeContainer shapes, java.util.Set<Integer> used) {
        for (int i = 0; i < shapes.getShapeCount(); i++) {
            addPictures(shapes.getShape(i), used);
        }
    }

    private static void addPictures(com.tf.drawing.IShape shape, java.util.Set<Integer> used) {
        // Groups are descended into at any depth. Any other shape counts only when it defines a
        // blip format, and its picture index goes into the set.
        if (shape instanceof com.tf.drawing.GroupShape) {
            com.tf.drawing.GroupShape group = (com.tf.drawing.GroupShape) shape;
            for (int j = 0; j < group.getChildCount(); j++) {
                addPictures(group.getChild(j), used);
            }
        } else if (shape.isDefined(com.tf.drawing.IShape.BLIP_FORMAT)) {
            used.add(Integer.valueOf(shape.getBlipFormat().getPictureIndex()));
        }
    }

    /**
     * @return the picture file name.
     */
    private String pictureName(int pictId, int format) {
        // Naming a picture also records the content type of its format, so every written picture
        // has its extension registered.
        ContentType contentType = ShapeXmlUtil.imageContentType(format);
        addPartByName(contentType);
        return ShapeXmlUtil.imageFileName(pictId, format);
    }
    
    private void addPartByName(ContentType contentType) {
        addPart(contentType.getExtension(), contentType);
    }

    private void addPart(String fileExt, ContentType contentType) {
        if (contentType != null) {
            // Nothing is added for a null content type, or when the table already holds the
            // content type's own extension, so the first entry stays.
            if (!relations.containsKey(contentType.getExtension())) {
                relations.put(fileExt, contentType);
            }
        }
    }
}
