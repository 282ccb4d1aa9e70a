/*
 * Opens OLE file systems by forwarding every request to one process-wide factory held in a static
 * field. The shared factory is either installed with setShared or, on first use, loaded by
 * reflection from the class named in the "tfo.ole.factory" system property, with a built-in class
 * name as the default. Instances of this class hold no state of their own.
 */
package com.seltatec.ole;

import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;

import java.io.IOException;

public class OleFileSystemFactory implements IOleFileSystemFactory {

    private static IOleFileSystemFactory shared;

    @Override
    public IOleFileSystem openFileSystem(RoBinary file, DocumentSession session) throws IOException {
        return getShared().openFileSystem(file, session);
    }

    public static void setShared(IOleFileSystemFactory factory) {
        shared = factory;
    }

    public static IOleFileSystemFactory getShared() {
        if (shared == null) {
            try {
                String factoryClazz = System.getProperty("tfo.ole.factory", "com.tf.ole2.PoiFileSystemFactory");
                ClassLoader classLoader = OleFileSystemFactory.class.getClassLoader();
                Class<?> clazz = classLoader.loadClass(factoryClazz);
                shared = (IOleFileSystemFactory) clazz.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
                throw new IllegalStateException("call setShared() first");
            }
        }
        return shared;
    }
}
