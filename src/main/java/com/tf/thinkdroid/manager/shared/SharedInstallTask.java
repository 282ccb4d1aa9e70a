/*
 * Runs in the background to find the latest shared launcher package, download its APK into a cache
 * folder with resume support, and unpack bundled content onto storage, then reports the result on
 * the UI thread. Control flows from doInBackground through checkUpdate, which calls
 * prepareDownload (a HEAD probe, cache naming and space check) and its downloadFile retry loop,
 * then installPackage, which runs extractFontZip before extractAssetZip. Progress goes through
 * publishProgress as Integer arrays whose first element is 0 while downloading and 1 while
 * extracting. The task shares flags and counters with the dialog object, and checkUpdate must set
 * apkPath and versionCode before installPackage and onPostExecute read them.
 */
package com.tf.thinkdroid.manager.shared;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.tf.base.BuildFlags;
import com.tf.thinkdroid.common.util.samsung.ResponseAppsInfo;
import com.tf.thinkdroid.common.util.samsung.SamsungUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Uses the raw AsyncTask form, so the result travels as an Object that onPostExecute casts back to
 * InstallStatus, and progress arrives as Object arrays cast to Integer arrays.
 */
final class SharedInstallTask extends AsyncTask {
    /**
     * Scratch buffer for both extraction methods; their reads never ask for more than 1024 bytes,
     * so it always fits.
     */
    private byte[] 		buffer;
    /**
     * Set by checkUpdate from the download result; installPackage reads from it and onPostExecute
     * deletes the file after a successful install.
     */
    private String 		apkPath; 
    /**
     * Set by checkUpdate from the update response, then written to the version file and the
     * launcher's preferences in onPostExecute.
     */
    private String 		versionCode;

    /**
     * Shared with the dialog: its failed and completed flags pause this task, and its startTime,
     * totalBytes and progressValue fields carry extraction progress.
     */
    final SharedInstallDialog dialog;
	
	private SharedInstallTask(SharedInstallDialog dialog) {
		this.buffer = new byte[1024];
		this.dialog = dialog;
	}

	/**
	 * Delegates to the private constructor; the byte argument is not read.
	 */
	SharedInstallTask(SharedInstallDialog dialog, byte unused) {
		this(dialog);
	}
	
	/**
	 * Download file via HTTP, starting at startByte when ranges are accepted.
	 */
	private InstallStatus downloadFile(String downloadPath, String apkKey, long startByte, long endByte, boolean isAcceptRange, byte[] buf) {

			// Returned unchanged when the response code is below 200 or when the body is fully
			// written and no resume is needed.
			InstallStatus retObj = new InstallStatus(0, apkKey);
			
			InputStream in = null;

			BufferedInputStream inStream = null;
			FileOutputStream fos = null;
			BufferedOutputStream dest = null;
			HttpURLConnection urlConn = null;
			try {
				
				// Spins here for as long as the dialog's failed flag stays set, so no file is
				// opened until it clears.
				while(dialog.failed) {
					if(dialog.context == null)
						SharedInstallActivity.finishWithResult(dialog.context, false);
				}
				
				File file = new File(apkKey);
				
				// Appends only when a partial file exists and the server accepts ranges, keeping
				// the bytes already downloaded; otherwise the file is truncated.
				if (file.exists() && isAcceptRange == true) {
					fos = new FileOutputStream(file, true);
				} else {
					fos = new FileOutputStream(file);
				}
				
				dest = new BufferedOutputStream(fos);

				
				URL url;
				url = new URL(downloadPath);
				
				urlConn = (HttpURLConnection)url.openConnection();
				urlConn.setDefaultUseCaches(false);
				
				// For example, startByte 500 and endByte 1000 send "bytes=500-1000".
				if (isAcceptRange == true) {
					urlConn.addRequestProperty("Range", "bytes="+ String.valueOf(startByte) + "-" + endByte);
				}
				
				// Headers are captured before the body is read so the Content-Range check after
				// the transfer can use them.
				Map<String, List<String>> map = urlConn.getHeaderFields();
				
				BuildFlags.isDebug();
				
				int resultCode = urlConn.getResponseCode();

				// Maps 5xx and 301–399 to 51 and 4xx to 41; a code of exactly 300 falls through
				// and is read as a body.
				if (resultCode >= 500) {
					retObj = new InstallStatus(51);
					return retObj;
				} else if (resultCode >= 400) {
					retObj = new InstallStatus(41);
					return retObj;
				} else if (resultCode > 300) {
					retObj = new InstallStatus(51);
					return retObj;
				} else if (resultCode < 200) {
					 return retObj;
				}
				
				// A plain 200 to a ranged request means the server sent the whole file, so the
				// partial file is reopened without append and overwritten from byte zero.
				if (resultCode == HttpURLConnection.HTTP_OK && isAcceptRange == true) {
					dest.close();
					fos = new FileOutputStream(file);
					dest = new BufferedOutputStream(fos);
				}
				
				in = urlConn.getInputStream();
                inStream = new BufferedInputStream(in);

                int bytesRead = 0;
                int nextBytesLimit = 0;
                
                while ((bytesRead = inStream.read(buf)) != -1) {
                	
                	// for stop
    				while(dialog.failed) {
    					if(dialog.context == null)
    						SharedInstallActivity.finishWithResult(dialog.context, false);
    				}
    				
                    dest.write(buf, 0, bytesRead);

                    nextBytesLimit += bytesRead;
            		
                    // Progress is reported as the absolute position, for example 500 bytes resumed
                    // plus 2048 read gives 2548 out of endByte.
                    int totalBytesLimit = (int) startByte + nextBytesLimit;
            		
        			publishProgress(new Integer[]{0, totalBytesLimit, (int) endByte});
                }

                inStream.close();
                in.close();
                dest.close();
                fos.close();
                urlConn.disconnect();
				
				// After a 206 reply, checks whether the range just received reached the end of the
				// file.
				if (dialog.failed == false) {
					if(resultCode == HttpURLConnection.HTTP_PARTIAL && isAcceptRange == true) {
						List<String> list = map.get("Content-Range");
						
						if (list == null) {
							retObj = new InstallStatus(51);
							return retObj;
						}
						
						if (list.size() == 0) {
							retObj = new InstallStatus(51);
							return retObj;
						}
						
						String contentRange = list.get(0);
						// For "bytes 0-499/1000", the text between '-' and '/' gives startPos 499
						// and the part after '/' gives length 1000; since 1000 is not 500, status
						// 4 with limit 500 makes prepareDownload resume from byte 500.
						long startPos = Long.valueOf(contentRange.substring(contentRange.indexOf('-') + 1, contentRange.indexOf('/')));
						long length = Long.valueOf(contentRange.split("/")[1]);
						
						if (length != (startPos + 1)) {
							retObj = new InstallStatus(4, (startPos + 1));
							return retObj;
						}
					}
				}
			} catch (FileNotFoundException fne) {
				// A missing target file maps to 41; URL and other I/O errors map to 12.
				retObj = new InstallStatus(41, fne);
			} catch (MalformedURLException mue) {
				retObj = new InstallStatus(12, mue);
			} catch (IOException ioe) {
				retObj = new InstallStatus(12, ioe);
			} finally {
	            // Covers early returns and exceptions, where the closes after the read loop never
	            // ran.
	            if (inStream != null) {
	            	try {
	            		inStream.close();
	            	} catch (IOException e) {
	            		e.printStackTrace();
					}
	            }
	            
	            if (in != null) {
	            	try {
	            		in.close();
	            	} catch (IOException e) {
	            		e.printStackTrace();
					}
	            }
	            
	            if (dest != null) {
	            	try {
	            		dest.close();
	            	} catch (IOException e) {
	            		e.printStackTrace();
					}
	            }
	            
	            if (fos != null) {
	            	try {
	            		fos.close();
	            	} catch (IOException e) {
	            		e.printStackTrace();
					}
	            }
	            
	            if (urlConn != null) {
	            	urlConn.disconnect();
	            }
			}
			
			return retObj;
    }

	/**
	 * Check status of downloadable file and download it into the cache folder.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	private InstallStatus prepareDownload(String downloadPath, String apkKey, File cacheDir) {
        
		InstallStatus retObj = null;
		
		// Any missing argument ends the probe at once with 11.
		if (downloadPath == null || apkKey == null || cacheDir == null) {
			retObj = new InstallStatus(11);
			return retObj;
		}
		
		// This setting is static, so it applies to every HttpURLConnection in the process, not
		// just this one.
		HttpURLConnection.setFollowRedirects(true);
		
		String apkDate = "";
		long apkSize = -1;
		boolean isAcceptRange = false;
		String fullPath = null;
		HttpURLConnection urlConn = null;
		try {
			URL url;
			url = new URL(downloadPath);
			
			urlConn = (HttpURLConnection)url.openConnection();
			// A HEAD request reads size, date and range support without downloading the body.
			urlConn.setRequestMethod("HEAD");
			urlConn.setDefaultUseCaches(false);
			
			urlConn.getHeaderFields();

			BuildFlags.isDebug();

			int resultCode = urlConn.getResponseCode();
			
			// A 3xx still present after redirects gives 11; codes below 200 leave fullPath null
			// and also end as 11 further down.
			if (resultCode >= 500) {
				retObj = new InstallStatus(51);
				return retObj;
			} else if (resultCode >= 400) {
				retObj = new InstallStatus(41);
				return retObj;
			} else if (resultCode >= 300) {
				retObj = new InstallStatus(11);
				return retObj;
			} else if (resultCode >= 200) {
				apkDate = urlConn.getHeaderField("Last-Modified");
				if (apkDate == null) {
					apkDate = "";
				}
				
				String length = urlConn.getHeaderField("Content-Length");
				if (length != null) {
					apkSize = Long.valueOf(length);
				}
				
				String acceptedRange = urlConn.getHeaderField("Accept-Ranges"); 
				if (acceptedRange != null) {
					// Resume is enabled only when Accept-Ranges is exactly "bytes" after trimming.
					isAcceptRange = acceptedRange.trim().equals("bytes");
				}
				
				int extPos = apkKey.lastIndexOf('.');
				
				apkDate = apkDate.replace(":", "").replace(",", "").replace(" ", "");
				
				// The key puts the cleaned date and size before the last dot: apkKey "pkg.app"
				// with no Last-Modified and size 2048 gives "pkg2048.app", so a new server build
				// gets a new cache file; apkKey must contain a dot or substring throws.
				String key = apkKey.substring(0, extPos) + apkDate + apkSize + apkKey.substring(extPos, apkKey.length());
				
				// Creates the cache folder so the download can create its file.
				if (!cacheDir.exists()) {
					cacheDir.mkdirs();
				}
				
				File outFile = new File(cacheDir, key);
				fullPath = outFile.getAbsolutePath();
			} else {
				fullPath = null;
			}
			
		} catch (MalformedURLException mue) {
			retObj = new InstallStatus(11, mue);
			return retObj;
		} catch (IOException ioe) {
			retObj = new InstallStatus(11, ioe);
			return retObj;
		} finally{
			if(urlConn != null) {
				urlConn.disconnect();
			}
		}
		
		if (fullPath == null) {
			retObj = new InstallStatus(11);
			return retObj;
		}
		
		
		File apkFile = new File(fullPath);
		// A cached file whose length equals Content-Length is reused as status 1 without any
		// download.
		if (apkFile.length() == apkSize) {
			// the complete file is already in the cache
			retObj = new InstallStatus(1, fullPath);
			return retObj;
		}
		
		
		// if disk avaliable space less than 3 * filesize, return
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		long available;
		
		long bytesAvailable = stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
		available = bytesAvailable;
		
		// Requires free external storage of three times the APK size, for example 300 MB free for
		// a 100 MB APK, else 71.
		if ((3 * apkSize) > available) {
			retObj = new InstallStatus(71);
			return retObj;
		}

		long apkCacheSize = 0;
		
		// prepare download
		if(apkFile.exists()) {
			// An existing partial file's length becomes the first resume offset.
			apkCacheSize = new File(fullPath).length();
		}
		
		// One 10 KB buffer is reused across all retries.
		byte[] buf = new byte[10 * 1024];

		// Repeats downloadFile while it returns 4, each time resuming from the offset that status
		// carries.
		while (true) {
			
			retObj = downloadFile(downloadPath, fullPath, apkCacheSize, apkSize, isAcceptRange, buf);
			
			if (retObj != null && retObj.code != 4) {
				break;
			}
			
			apkCacheSize = retObj.limit;
		}

		return retObj;
	}
	
	/**
	 * Write the version code to the version info file.
	 */
	private void writeVersionFile() {
		
		BufferedWriter bw = null;
		try {
			// FileWriter truncates, so the file ends up holding only the current version code.
			bw = new BufferedWriter(new FileWriter(SharedPaths.versionInfoFile));
			bw.write(versionCode);
		} catch (IOException io) {
			io.printStackTrace();
		} finally {
			if(bw != null) { 
			    try { 
			    	bw.close(); 
			    } catch (IOException ioe) {}
			}
		}
	}
	
	/**
	 * Extract assets/APC_Shared.zip from the APK.
	 * @return success or fail
	 */
	private boolean extractAssetZip(String obbPath) {

		ZipFile m_zipFile = null;
		ZipInputStream stream = null;
		BufferedInputStream dest = null;

		try {
			// The downloaded APK is opened as a zip archive.
			m_zipFile = new ZipFile(obbPath);

			Enumeration entries = m_zipFile.entries(); 
			ZipInputStream zipInputStream = null;
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                // Matches the nested archive name without regard to case and opens it as a stream
                // inside the APK.
                if (entry.getName().equalsIgnoreCase("assets/APC_Shared.zip")) {
                    InputStream is = m_zipFile.getInputStream(entry);
                    zipInputStream = new ZipInputStream(is);
                    break;
                }
            }

			// Kept in a second variable so the finally block can close it.
			stream = zipInputStream;

			ZipEntry entry;
			// If the APK has no such entry, zipInputStream is still null and this call throws,
			// which the catch turns into false.
			while ((entry = zipInputStream.getNextEntry()) != null) {
				
                // Spins while the dialog's completed flag is set, pausing extraction.
                while(dialog.completed) {
                	if(dialog.context == null)
                		SharedInstallActivity.finishWithResult(dialog.context, false);
                }
				
				File file = new File(SharedPaths.sharedDir, entry.getName());
				// Compares canonical paths so an entry such as "../x" cannot be written outside
				// the shared folder.
				if (!isWithinDirectory(SharedPaths.sharedDir, file)) {
					throw new IOException("zip entry is outside of the target folder: " + entry.getName());
				}
				String filePath = file.getAbsolutePath();
				
                File parent = new File(filePath).getParentFile();
                
                if (parent != null && !parent.exists()) {
                	// Missing parent folders are created first; if that fails the whole extraction
                	// fails.
                	if (!DeviceUtils.ensureDirectory(parent.getAbsolutePath())) {
						throw new IOException("can not makes folder or can not write file");
					}
				}
				
				if (!entry.isDirectory()) { 
					// write file

					if (file.exists()) {
						// Any old copy is removed before writing.
						file.delete();
					}

				    FileOutputStream fos = new FileOutputStream(filePath); 
				    try {
				    BufferedOutputStream bos = new BufferedOutputStream(fos);
			    	// Reads from the zip stream return -1 at the end of the current entry, so this
			    	// loop copies just one file.
			    	dest = new BufferedInputStream(zipInputStream);

					int count;
					while ((count = dest.read(buffer, 0, 1024)) != -1) { 
					   bos.write(buffer, 0, count);
					}
					
					bos.flush();
				    } finally {
					fos.close();
				    }
				} else { 
				    //make folder
					File dir = new File(filePath);
					dir.mkdir();
				}
	
				// Adds each entry's compressed size to the running total; for example 30 of 120
				// total bytes gives 25 percent.
				dialog.startTime += entry.getCompressedSize();
    			int progress = (int) (((double)dialog.startTime / dialog.totalBytes) * 100);

    			publishProgress(new Integer[]{1, progress});
			}

		} catch (Throwable th) {
			th.printStackTrace();
			return false;
		} finally {
             // If stream or dest is still null the call throws, and the catch below absorbs it so
             // the zip file still closes.
             try {
            	 stream.close();
            	 dest.close();
             } catch (Throwable th) {
            	 th.printStackTrace();
			}
			if (m_zipFile != null) {
				try {
					m_zipFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
        }
		
		return true;
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	private InstallStatus checkUpdate() {
		// Marks the dialog as waiting until installPackage clears the flag.
		dialog.waiting = true;
		InstallStatus prepareResult = null;

		try {
			// Asks the update service for the launcher package's latest build and download
			// address.
			ResponseAppsInfo responseAppsInfo = SamsungUtils.checkUpdate(dialog.context, "com.lordedor.androidpc.launcher.shared");
			while(dialog.failed) {
				if(dialog.context == null)
					SharedInstallActivity.finishWithResult(dialog.context, false);
			}
			// Any result code other than 1 ends with 12, which onPostExecute shows as a connection
			// failure.
			if (responseAppsInfo.getResultCode() != 1) {
				
				Log.d("SharedInstallDialog", "ResponseAppsInfo result code : " + responseAppsInfo.getResultCode());
				
				return new InstallStatus(12);
			}
			
			versionCode = responseAppsInfo.getVersionCode();
			
			// An empty or missing version code skips the compatibility check.
			if (versionCode != null && !versionCode.equals("")) {
				int version = Integer.parseInt(versionCode);
				
				if (!DeviceUtils.isCompatibleVersion(version)) {
					// version not compatible
				  	return new InstallStatus(3);
				}
			}
			
			String downloadPath = responseAppsInfo.getDownloadURI();
			
			// download
			prepareResult = prepareDownload(downloadPath, "com.lordedor.androidpc.launcher.shared", SharedPaths.cacheDir);
			
			while(dialog.failed) {
				if(dialog.context == null)
					SharedInstallActivity.finishWithResult(dialog.context, false);
			}
			
			// Only 0 (downloaded now) or 1 (already cached) go on to install; other codes are
			// returned as they are.
			if(prepareResult.code != 0 && prepareResult.code != 1) {
				return prepareResult;
			}
			
			// The local APK path is read from the result's message field.
			apkPath = prepareResult.message;
			if (apkPath == null || apkPath.trim().equals("")) {
			  	// no downloaded file path
			  	return new InstallStatus(11);
			}
			
			// free space
			StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
			long blockSize;
			long availableBlocks;
			blockSize = stat.getBlockSizeLong();
			availableBlocks = stat.getAvailableBlocksLong();
			// After download at least 500 MB (524,288,000 bytes, within int range) must stay free,
			// else 71.
			boolean result = (blockSize * availableBlocks) < (500 * 1024 * 1024);
			if (result) {
				return new InstallStatus(71);
			}
			
			// Success yields 0 and extraction failure yields 11.
			if (installPackage()) {
				return new InstallStatus(0);
			}
			return new InstallStatus(11);
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (ParserConfigurationException e1) {
			e1.printStackTrace();
		} catch (SAXException e1) {
			e1.printStackTrace();
		}
		
		// Reached only after a caught exception; prepareResult may still be null, which
		// onPostExecute turns into 11.
		return prepareResult;
	}
	
	private boolean installPackage() {
		// Clearing the waiting flag and showing install progress switch the dialog from download
		// to extraction.
		dialog.waiting = false;
		SharedInstallDialog.showInstallProgress(dialog, apkPath);
		
		// clear the shared folder
    	DeviceUtils.clearDirectory(SharedPaths.sharedDir.getAbsolutePath());
    	
		// The asset archive is extracted only if font extraction succeeded.
		boolean success = extractFontZip() ? extractAssetZip(apkPath) : false;
		while(dialog.completed) {
        	if(dialog.context == null)
        		SharedInstallActivity.finishWithResult(dialog.context, false);
        }
		return success;
	}
	
	/**
	 * The separator in the prefix stops a sibling such as "/data/shared2" from passing as inside
	 * "/data/shared"; the base folder itself also passes.
	 */
	private static boolean isWithinDirectory(File baseDir, File target) throws IOException {
		String basePath = baseDir.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return targetPath.equals(basePath) || targetPath.startsWith(prefix);
	}

	private boolean extractFontZip() {
		File file = new File("/system/hncfont95.dat");
		
		// Without the font archive there is nothing to unpack, so this step counts as done.
		if (!file.exists()) {
			return true;
		}

		ZipInputStream stream = null;
		BufferedInputStream dest = null;

		try {		
			stream = new ZipInputStream(new FileInputStream(new File("/system/hncfont95.dat")));
			// One buffered reader serves all entries; each read loop stops when the current entry
			// ends.
			dest = new BufferedInputStream(stream);
			ZipEntry entry;
			while ((entry = stream.getNextEntry()) != null) {
				
                while(dialog.completed) {
                	if(dialog.context == null)
                		SharedInstallActivity.finishWithResult(dialog.context, false);
                }
				
				file = new File(SharedPaths.fontsDir, entry.getName());
				// Same canonical path guard as the asset archive, applied to the fonts folder.
				if (!isWithinDirectory(SharedPaths.fontsDir, file)) {
					throw new IOException("zip entry is outside of the target folder: " + entry.getName());
				}
				String filePath = file.getAbsolutePath();
				
                File parent = new File(filePath).getParentFile();
                
                if (parent != null && !parent.exists()) {
                	
                	if (!DeviceUtils.ensureDirectory(parent.getAbsolutePath())) {
						throw new IOException("can not makes folder or can not write file");
					}
				}
				
				if (!entry.isDirectory()) { 
					// write file

					if (file.exists()) {
						file.delete();
					}

				    FileOutputStream fos = new FileOutputStream(filePath); 
				    BufferedOutputStream bos = new BufferedOutputStream(fos);
				    
					int count;
					while ((count = dest.read(buffer, 0, 1024)) != -1) { 
					   bos.write(buffer, 0, count);
					}
					
					bos.flush();
					fos.close();
				} else { 
				    //make folder
					File dir = new File(filePath);
					dir.mkdir();
				}
	
				// Font entries add to the same running total, so the bar covers both archives.
				dialog.startTime += entry.getCompressedSize();
    			int progress = (int) (((double)dialog.startTime / dialog.totalBytes) * 100);

    			publishProgress(new Integer[]{1, progress});
			}

		} catch (Throwable th) {
			th.printStackTrace();
			return false;
		} finally {
             try {
            	 stream.close();
            	 dest.close();
             } catch (Throwable th) {
            	 th.printStackTrace();
			}
        }
		
		return true;
	}
	
	@Override
	protected final Object doInBackground(Object[] params) {
		// The whole pipeline runs off the UI thread; its InstallStatus result goes to
		// onPostExecute.
		return checkUpdate();
	}
	
    @Override
	protected final void onPostExecute(Object result) {

        InstallStatus status = (InstallStatus)result;
        SharedInstallDialog.hideProgress(dialog);
        
        // A null result from checkUpdate is treated as a generic failure.
        if (status == null) {
        	status = new InstallStatus(11);
        }
        
        
        if(status.code == 0) {
        	
        	// check the extracted files
			boolean isCompleted = SharedPaths.fInfoDir.exists();
			// Counts the install complete only if the info folder and its four files all exist;
			// otherwise it cancels through the listener, or finishes the activity when there is
			// none.
			isCompleted = isCompleted && (new File(SharedPaths.fInfoDir, "df")).exists();
			isCompleted = isCompleted && (new File(SharedPaths.fInfoDir, "sf")).exists();
			isCompleted = isCompleted && (new File(SharedPaths.fInfoDir, "Ftable")).exists();
			isCompleted = isCompleted && (new File(SharedPaths.fInfoDir, "Fdata")).exists();
        	
        	if (isCompleted == false) {
        		if(dialog.listener == null)
        			SharedInstallActivity.finishWithResult(dialog.context, false);
        		else
        			dialog.listener.onCancel();
        		return;
        	}
			
        	// Without a context nothing below can run, so it cancels through the listener.
        	if (dialog.context == null) {
            	dialog.listener.onCancel();
            	return;
            }
    		try {
    			if (SamsungUtils.isInstalledApplication((Activity)dialog.context, "com.lordedor.androidpc.launcher.shared")) {
					
					Context ctx = dialog.context.createPackageContext("com.lordedor.androidpc.launcher.shared", 0);
					// Writes into the launcher's own preferences through its package context;
					// MODE_MULTI_PROCESS lets that other process see the change.
					SharedPreferences sp = ctx.getSharedPreferences("prefsInstall", Context.MODE_MULTI_PROCESS | Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					editor.putBoolean("prefsInstalled", true);
					if (versionCode != null && !versionCode.equals("")) {
						editor.putInt("SharedVersion", Integer.parseInt(versionCode));
					}
					editor.commit();
				}
			} catch (PackageManager.NameNotFoundException nnfe) {
				nnfe.printStackTrace();
			}

			// The version file is rewritten in every branch.
			if(SharedPaths.versionInfoFile.exists()) {
				if(SharedPaths.versionInfoFile.delete()) {
					writeVersionFile();
				} else {
					writeVersionFile();
				}
			} else {
				writeVersionFile();
			}
        	
        	String action = ((Activity)dialog.context).getIntent().getAction();
        	
	    	if (action != null) {
	    		action.equals("com.lordedor.androidpc.intent.action.INSTALL_ONLY");
	    	}
	    	
	    	// Removes the flag file and the downloaded APK, since the content has been unpacked.
	    	if (SharedPaths.sharedFlagFile.exists()) {
	    		SharedPaths.sharedFlagFile.delete();
	    	}
	    	
	    	if (new File(apkPath).exists()) {
	    		new File(apkPath).delete();
	    	}
            
            // onConfirm is called only when a listener is set.
            if(dialog.listener != null)
            	dialog.listener.onConfirm();
        } else {
        	Log.d("SharedInstallDialog", "ErrorCode : " + status.code);
        	
        	// Skips the error dialog when the progress dialog was already dismissed.
        	if(dialog.dismissed == false) {
        		try {
                	int errorCode = status.code;
                	
                	// Its OK button ends the activity with a failure result.
                	AlertDialog.Builder builder = new AlertDialog.Builder(dialog.context, AlertDialog.THEME_HOLO_LIGHT);
    				builder.setPositiveButton(dialog.context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
    	                   @Override
    	                   public void onClick(final DialogInterface dialogInterface, final int which) {
    	                	   SharedInstallActivity.finishWithResult(dialog.context, false);
    	               }});
    				
    				// Code 3 (incompatible version) still records the offered version code.
    				if(errorCode == 3) {
    					builder.setMessage(dialog.context.getResources().getString(R.string.asuc_version_incompatible));
    					
    					if(SharedPaths.versionInfoFile.exists()) {
    						if(SharedPaths.versionInfoFile.delete()) {
    							writeVersionFile();
    						} else {
    							writeVersionFile();
    						}
    					} else {
    						writeVersionFile();
    					}
    				} else if(errorCode == 12) {
    					builder.setMessage(dialog.context.getResources().getString(R.string.asuc_prepare_failed_connection));
    				} else if(errorCode == 71) {
    					builder.setMessage(dialog.context.getResources().getString(R.string.asuc_shared_not_enough_space));
    				} else {
    					builder.setMessage(dialog.context.getResources().getString(R.string.asuc_prepare_failed));
    				}
    				
    				// Not cancelable, so the OK button is the only way out.
    				builder.setCancelable(false);
    				
    				dialog.savedDialog = builder.create();
    				dialog.savedDialog.show();
        		} catch (Throwable th) {
        			// If the dialog can't be shown, the progress dialog is closed so the user is
        			// not left waiting.
        			SharedInstallDialog.closeDialog(dialog, true);
	        		Log.d("SharedInstallDialog", "Failure during show the Error Messege");
	        		th.printStackTrace();
            	}
        	}
        }
    }

    @Override
	protected final void onProgressUpdate(Object[] progress) {
    	// Element 0 picks the mode: 0 for download bytes, else an extraction percentage.
    	Integer[] values = (Integer[]) progress;
    	
    	dialog.progressBar.setIndeterminate(false);
    	
        try {
			if(values[0] == 0) {
	
				if (dialog.failed == false) {
					long startPos = values[1];
					long size = values[2];
					
					dialog.messageView.setText(dialog.context.getString(R.string.asuc_shared_downloading) + "...");
					// The bar works in KB, for example 2,097,152 bytes gives a maximum of 2048,
					// keeping large sizes within int.
					dialog.progressBar.setMax((int) (size / 1024));
					dialog.progressBar.setProgress((int) (startPos / 1024));
				}
			} else { // extracting
				// The bar only moves forward and stops at 100, even when font and asset progress
				// arrive unevenly.
				if(dialog.progressValue < values[1]) {
					dialog.progressValue = values[1];
	        		
					if(dialog.completed == false && dialog.progressValue <= 100) {
						dialog.progressBar.setMax(100);
						dialog.progressBar.setProgress(dialog.progressValue);
	    				dialog.messageView.setText(dialog.context.getString(R.string.asuc_shared_cancel_installing) + "...");
	        		}
				}
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
    }
}
