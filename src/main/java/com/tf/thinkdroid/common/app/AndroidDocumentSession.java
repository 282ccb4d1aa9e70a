package com.tf.thinkdroid.common.app;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.tf.base.BuildFlags;
import com.tf.thinkdroid.common.util.StorageUtil;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Document session on Android that reads its binary from a content URI
 * and keeps its working files in the app's storage.
 */
public final class AndroidDocumentSession extends DocumentSession {
    private Context context = null;
    private Uri uri = null;
    
    /**
     * Constructor method
     * @param context an android context object
     * @param uri    an uri string. e.g. "content://media/external/file/999"
     */
    public AndroidDocumentSession(Context context, String uri) {
        super(uri);
        this.context = context;
        this.uri = Uri.parse(uri);
    }
    
    @Override
    protected final RoBinary openBinary(String uriStr) throws IOException {
        RoBinary binary = null;

        ContentResolver cr = context.getContentResolver();
        InputStream in = null;
                
        try {
            in = cr.openAssetFileDescriptor(uri, "r").createInputStream();
        } catch (FileNotFoundException e) {
            Log.d("IntentUtils", "could not create a asset file descriptor from " + cr.toString() + " at " + uri);
            Log.d("IntentUtils", "try to ContentResolver.openInputStream.");
            in = cr.openInputStream(uri);
        }

        try {
            binary = RoBinary.create(in, this, null);
        } finally {
            in.close();
        }
        
        return binary;
    }
    
    /**
     * Shared by all sessions. It picks external or internal storage for session dirs and for the
     * debug size logs.
     */
    private static boolean useExternalStorage = false;
    
    public static void resetExternalFlag(boolean newValue) {
    	useExternalStorage = newValue;
    }
    
    /**
     * Called when the session starts; logs the storage status in debug builds.
     */
    @Override
    public final void onStart() {
        super.onStart();
        
        if (BuildFlags.isDebug()) {
        	final long availableSize = useExternalStorage ? StorageUtil.getExternalAvailableSize(context) : StorageUtil.getInternalAvailableSize();
        	System.out.println("[Start]Storage Status: "+ (availableSize / 1024) + " KB");
        }
    }
    
    @Override
    public final DocumentSession createSubsession(String name) {
        return new AndroidDocumentSession(context, getId() + "/subsession/" + name + "/");
    }
    
    /**
     * Called when the session ends; logs the storage status in debug builds.
     */
    @Override
    public final void onEnd() {
		super.onEnd();
		
        if (BuildFlags.isDebug()) {
    		final long availableSize = useExternalStorage ? StorageUtil.getExternalAvailableSize(context) : StorageUtil.getInternalAvailableSize(); 
            BuildFlags.log("[End]Storage Status: "+(availableSize / 1024)+" KB");
        }
    }
    
    private String sessionDir = null;
    
    /**
     * Returns the directory for the session.
     */
    @Override
    public final String getSessionDir() {
        // Computed once from the context, URI and storage flag, then cached. Later flag changes do
        // not move an existing session.
        if (sessionDir == null) {
        	sessionDir = StorageUtil.getSessionBaseDir(context, uri, useExternalStorage);
        	if (BuildFlags.isDebug()) {
        		BuildFlags.log("[AndroidDocumentSession.getSessionDir] session base dir: " + sessionDir + " " + useExternalStorage);
        	}
        }
        
        return sessionDir;
    }

    /** The folder this session keeps its working files in, created when missing. */
    public final String getTempDirectory() {
        return getWorkingDir();
    }

    /** The root of this session's working files, deleted with everything under it at its end. */
    public final String getTempRootPath() {
        return getSessionDir();
    }

    /** The session that holds the working files read from a stream. */
    public final DocumentSession getTempStorage() {
        return this;
    }
}
