/*
 * Stands in for a file that cannot be used. Every query reports a missing, unreadable and
 * unwritable plain file, and every mutation reports failure. Opening streams, creating the file
 * and converting to a URL throw instead. The constructor is private, so the single shared instance
 * comes from getInstance, and the path-returning methods hand back the constructor's name without
 * consulting the file system.
 */
package com.tf.io.custom.provider;

import com.tf.io.custom.CustomFileObject;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

public final class InvalidFileObject extends CustomFileObject {
    private static final long serialVersionUID = -8554243417010003836L;
    
    /**
     * Built once when the class loads; getInstance returns this same object on every call.
     */
    private static InvalidFileObject instance = new InvalidFileObject("");
    /**
     * Holds the constructor's name unchanged; getPath, getName and getAbsolutePath all return it.
     */
    protected String invalidFilePath;
    
    public static InvalidFileObject getInstance() {
        return instance;
    }

    private InvalidFileObject(String name) {
        super(name);
        invalidFilePath = name;
    }
    
    @Override
    public final InputStream openInputStream() throws IOException {
        throw new IOException("invaild file, can't get InputStream.");
    }
    
    @Override
    public final OutputStream openOutputStream() throws IOException {
        throw new IOException("invaild file, can't get OutputStream.");
    }

    public final boolean isAbsolute(){
        return true;
    }
    
    public final boolean exists(){
        return false;
    }
    
    public final boolean canWrite(){
        return false;
    }
    
    public final boolean canRead(){
        return false;
    }
 
    /**
     * For another InvalidFileObject the result is the argument's path compared with this one, so
     * "a" here and "b" as argument gives a positive value; any other File, and null, gives -1.
     */
    public final int compareTo(File pathname){
        if (pathname instanceof InvalidFileObject == true){
            return ((InvalidFileObject)pathname).getPath().compareTo(getPath());
        }
        return -1;
    }
    
    public final boolean isDirectory(){
        return false;
    }
    
    /**
     * Reports a plain file even though exists is false, so callers that test isFile alone will
     * treat this as a real file.
     */
    public final boolean isFile(){
        return true;
    }
    
    public final boolean isHidden(){
        return false;
    }
    
    public final long lastModified(){
        return 0;
    }
    
    public final long length(){
        return 0;
    }
    
    public final boolean createNewFile() throws IOException {
        throw new IOException("invaild file, can't create file.");
    }
    
    public final boolean delete(){
        return false;
    }
    
    /**
     * This and the other list and listFiles variants return null, as File does for a path that is
     * not a directory, so callers must check for null before iterating.
     */
    public final String[] list(){
        return null;
    }
    
    public final String[] list(FilenameFilter filter){
        return null;
    }
    
    public final File[] listFiles(){
        return null;
    }
    
    public final File[] listFiles(FilenameFilter filter){
        return null;
    }
    
    public final File[] listFiles(FileFilter filter){
        return null;
    }
    
    public final boolean mkdir(){
        return false;
    }
    
    public final boolean mkdirs(){
        return false;
    }
    
    public final boolean setLastModified(long time){
        return false;
    }
    
    public final boolean setReadOnly(){
        return false;
    }
    
    public final String getAbsolutePath(){
        return invalidFilePath;
    }
    
    /**
     * Unlike getAbsolutePath this returns null, as getParent does, so callers must not chain calls
     * on either result.
     */
    public final String getCanonicalPath(){
        return null;
    }
    
    public final String getName(){
        return invalidFilePath;
    }
    
    public final String getParent(){
        return null;
    }
    
    public final String getPath(){
        return invalidFilePath;
    }
    
    /**
     * Throws instead of returning null, so any conversion to a URL fails with a checked exception.
     */
    public final URL toURL() throws MalformedURLException{
        throw new MalformedURLException("invaild file, can't convert url.");
    }
}
