package com.tf.show.common.image;

import com.tf.common.imageutil.TFPicture;
import com.tf.drawing.DrawingStorage;
import com.tf.drawing.PictureTable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of a presentation by index: kept in memory, or in files under a root folder when
 * the document has one (a picture read from its file is kept until clearCache).
 */
public class ImageStorage implements DrawingStorage, PictureTable {

    private final File root;
    private final List<TFPicture> pictures = new ArrayList<TFPicture>();
    private final List<String> types = new ArrayList<String>();

    public ImageStorage(File root) {
        this.root = root;
        if (root != null) {
            root.mkdirs();
        }
    }

    /**
     * Adds a picture and returns its index.
     */
    public synchronized int addPicture(TFPicture picture) {
        int index = types.size();
        types.add(picture.getExtension());
        if (root != null) {
            try (FileOutputStream out = new FileOutputStream(new File(root, index + "." + picture.getExtension()))) {
                out.write(picture.getData().toByteArray());
            } catch (IOException e) {
                types.remove(index);
                throw new IllegalStateException("Cannot keep picture " + index, e);
            }
            pictures.add(null);
        } else {
            pictures.add(picture);
        }
        return index;
    }

    /**
     * Returns the picture at the index, or null.
     */
    public synchronized TFPicture getPicture(int index) {
        if (index < 0 || index >= types.size()) {
            return null;
        }
        TFPicture picture = pictures.get(index);
        if (picture == null && root != null) {
            File f = new File(root, index + "." + types.get(index));
            try (RandomAccessFile in = new RandomAccessFile(f, "r")) {
                byte[] data = new byte[(int) in.length()];
                in.readFully(data);
                picture = new TFPicture(data, types.get(index));
                pictures.set(index, picture);
            } catch (IOException e) {
                return null;
            }
        }
        return picture;
    }

    /** The indices of the pictures kept, in order (Integer). */
    public synchronized java.util.Iterator getImageIds() {
        List<Integer> ids = new ArrayList<Integer>(types.size());
        for (int i = 0; i < types.size(); i++) {
            ids.add(Integer.valueOf(i));
        }
        return ids.iterator();
    }

    public synchronized int getPictureCount() {
        return types.size();
    }

    @Override
    public synchronized void dispose() {
        if (root != null) {
            for (int i = 0; i < types.size(); i++) {
                new File(root, i + "." + types.get(i)).delete();
            }
        }
        pictures.clear();
        types.clear();
    }

    /**
     * Lets go of pictures held only to speed up reading: those read from their files (a storage
     * with no folder keeps its only copies in memory).
     */
    public synchronized void clearCache() {
        if (root != null) {
            java.util.Collections.fill(pictures, null);
        }
    }
}
