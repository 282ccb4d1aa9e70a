/*
 * Represents a remote HTTP resource as a read-only java.io.File. The first call that needs remote
 * data runs init, which builds the URL, looks up credentials for the path and sends a HEAD
 * request. The HEAD status sets exists, and the connection is kept in uc so length and
 * lastModified can read its headers. getInputStream opens a second connection for the body and
 * replaces uc with it. Write, rename, directory and parent-file queries return fixed answers
 * without contacting the server.
 */
package com.tf.io.custom.provider.http;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.io.Base64Util;
import com.tf.io.UrlPathUtil;
import com.tf.io.custom.CustomFileObject;
import com.tf.io.custom.CustomParentFile;
import com.tf.io.custom.CustomPathCredentials;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpFileObject extends CustomFileObject {
   private static final long serialVersionUID = 4964119549876380569L;
   protected URL url;
   /**
    * Holds the HEAD connection after init, then the reading connection once getInputStream has
    * run, so length and lastModified read whichever one is current.
    */
   protected HttpURLConnection uc;
   /**
    * Set only when init reaches its end; if building the URL or connecting throws, it stays false
    * and the next call tries again.
    */
   protected boolean isInit;
   protected boolean exists;
   protected String fullPath;

   public HttpFileObject(String fullPath) {
      super(fullPath);
      this.fullPath = fullPath;
   }

   public HttpFileObject(CustomParentFile parent, String name) {
      this(parent.getAbsolutePath() + name);
      this.parent = parent;
   }

   public final InputStream getInputStream() throws IOException {
      this.init();
      // Null credentials make openConnection look them up by path itself; forReading true leaves
      // the default method instead of HEAD.
      this.uc = this.openConnection(this.url, true, (String)null, (String)null);
      return this.uc.getInputStream();
   }

   public boolean exists() {
      boolean result = false;

      try {
         this.init();
         result = this.exists;
      } catch (IOException e) {
         ;
      }

      return result;
   }

   public boolean canWrite() {
      return false;
   }

   public boolean canRead() {
      return true;
   }

   public File getCanonicalFile() {
      return this;
   }

   public final OutputStream getOutputStream() {
      return null;
   }

   public int compareTo(File file) {
      // Compares the argument's path against this one, so the sign is the reverse of
      // this.getPath().compareTo(...); anything that is not an HttpFileObject gives -1.
      return file instanceof HttpFileObject?((HttpFileObject)file).getPath().compareTo(this.getPath()):-1;
   }

   public File getParentFile() {
      return null;
   }

   public boolean isDirectory() {
      return false;
   }

   public boolean isFile() {
      return true;
   }

   public boolean isAbsolute() {
      return true;
   }

   public String getCanonicalPath() {
      return this.getAbsolutePath();
   }

   public long length() {
      long length = 0L;

      try {
         this.init();
         // getContentLength reports -1 when the server sends no length; a failed init leaves 0.
         length = (long)this.uc.getContentLength();
      } catch (IOException e) {
         ;
      }

      return length;
   }

   public long lastModified() {
      long modified = 0L;

      try {
         this.init();
         modified = this.uc.getLastModified();
      } catch (Exception e) {
         ;
      }

      return modified;
   }

   public String getAbsolutePath() {
      String path = this.fullPath.replaceAll("\t", "");
      if(path == null) {
         path = this.fullPath;
      }

      return path.replaceAll(" ", "%20").replaceAll("\\+", "%20");
   }

   public String getParent() {
      String path = this.getAbsolutePath();
      if(path.split("/").length == 3) {
         if(!path.endsWith("/")) {
            path = path + "/";
         }
      } else if(!path.endsWith("/")) {
         path = path.substring(0, path.lastIndexOf("/"));
      }

      return path;
   }

   public boolean isHidden() {
      return false;
   }

   // Sends a HEAD request once to find out whether the resource exists.
   private void init() throws IOException {
      if(!this.isInit) {
         this.exists = false;
         String urlString = UrlPathUtil.toUrlString(this.fullPath);
         this.url = new URL(urlString);
         String user = CustomPathCredentials.getUser(this.getAbsolutePath().replace('\\', '/'));
         String password = CustomPathCredentials.getPassword(this.getAbsolutePath().replace('\\', '/'));
         this.uc = this.openConnection(this.url, false, user, password);

         int responseCode;
         try {
            // A NullPointerException here is logged and treated as a 404, leaving exists false;
            // only 2xx codes count as existing.
            responseCode = this.uc.getResponseCode();
         } catch (NullPointerException e) {
            TFLog.error(Category.COMMON, e.getMessage(), e);
            responseCode = 404;
         }

         if(responseCode >= 200 && responseCode < 300) {
            this.exists = true;
         }
      }

      this.isInit = true;
   }

   public boolean renameTo(File file) {
      return false;
   }

   // Opens a connection with basic authentication; a HEAD request unless the content is to be read.
   private HttpURLConnection openConnection(URL url, boolean forReading, String user, String password) throws IOException {
      HttpURLConnection connection = (HttpURLConnection)url.openConnection();
      connection.setUseCaches(false);
      connection.addRequestProperty("User-Agent", "Mozilla/4.0 (SampleOffice/Web)");
      if(user == null || user.trim().equals("")) {
         user = CustomPathCredentials.getUser(this.getAbsolutePath().replace('\\', '/'));
      }

      if(password == null || password.trim().equals("")) {
         password = CustomPathCredentials.getPassword(this.getAbsolutePath().replace('\\', '/'));
      }

      // The header value is 'user:', ':password' or 'user:password' depending on which are
      // non-blank; with neither, no Authorization header is sent.
      String credentials = "";
      if(user != null && !user.trim().equals("")) {
         credentials = user + ":";
      }

      if(password != null && !password.trim().equals("")) {
         if(credentials.equals("")) {
            credentials = ":" + password;
         } else {
            credentials = credentials + password;
         }
      }

      if(!credentials.equals("")) {
         credentials = Base64Util.encode(credentials);
         connection.addRequestProperty("Authorization", "Basic " + credentials);
      }

      if(!forReading) {
         connection.setRequestMethod("HEAD");
      }

      return connection;
   }
}
