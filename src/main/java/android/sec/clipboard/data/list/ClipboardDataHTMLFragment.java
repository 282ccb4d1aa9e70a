/*
 * Holds one clipboard clip in HTML form: the raw markup, a plain-text copy derived from it, an
 * optional source URL and an optional path to the first image. Each setter replaces the HTML,
 * rebuilds the plain text and drops the cached first-image bitmap. getFirstImage rebuilds that
 * bitmap on demand from the HTML. SetAlternateFormat copies the clip into other format objects.
 * The four strings go through a Parcel in a fixed order, while the bitmap is never parceled.
 */
package android.sec.clipboard.data.list;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.sec.clipboard.data.ClipboardData;
import android.sec.clipboard.data.ClipboardDefine;
import android.sec.clipboard.util.ClipboardDataBitmapUrl;
import android.sec.clipboard.util.ClipboardProcText;
import android.text.Html;
import android.util.secutil.Log;

import java.io.File;

public class ClipboardDataHTMLFragment extends ClipboardData {

  private static final long serialVersionUID = 1L;

  /**
   * The base class must accept first and the HTML must be non-empty; otherwise the base result is
   * returned. For format 2 the target gets only the plain text, for format 4 the HTML and the
   * image path, and formats 3, 5 and 6 return false.
   */
  @Override
  public boolean SetAlternateFormat(int format, ClipboardData single)
  {
    boolean ret = false;
    boolean ret2 = super.SetAlternateFormat(format, single);
    if ((ret2 == true) && (mValue.length() > 0)) {
      switch(format)
      {
            case 2:
              // A format-2 target must be a ClipboardDataText, or this cast throws
              // ClassCastException.
              ret = ((ClipboardDataText)single).SetText(this.mValuePlainText);
              break;
            case 3:
            case 5:
            case 6:
              break;
            case 4:
              ret2 = ((ClipboardDataHTMLFragment)single).SetHTMLFragmentWithImagePath(this.mValue.toString(), this.mFirstImgPath.toString());
              ret = ret2;
              break;
            default:
              ret = ret2;
      }
    }
    else
      ret = ret2;
    return ret;
  }


  /**
   * mFirstImg caches what getFirstImage built, and each HTML setter resets it. Only the
   * two-argument SetHTMLFragment sets mValueUrl.
   */
  private String mValue = "";
  private String mValueUrl = "";
  private String mValuePlainText = "";
  private Bitmap mFirstImg = null;
  private String mFirstImgPath = "";

  private String regex = "<(/)?([a-zA-Z]*)(\\s[a-zA-Z]*=[^>]*)?(\\s)*(/)?>";
  // Strips tags except the p, b, br and div ones before the text is converted from HTML
  private String regex2 = "(?i)<[^/bpd][^>]*>|<p[a-z][^>]*>|<b[^r][^>]*>|<br[a-z][^>]*>|<d[^i][^v][^>]*>|<div[a-z][^>]*>|</[^bpd]+>|</p[a-z]+>|</b[^r]+>|</br[a-z]+>|</d[^i][^v]+>|</div[a-z]+>";
  

  /**
   * Format id 4 is the same number SetAlternateFormat uses for HTML-to-HTML copies.
   */
  public ClipboardDataHTMLFragment()
  {
    super(4);
  }

  public boolean SetHTMLFragment(CharSequence html)
  {
    // Null or empty input returns false and leaves every field as it was.
    if ((html == null) || (html.toString().length() == 0)) 
    	return false;
       else 
       mValue = html.toString();
    
    if(ClipboardDefine.INFO_DEBUG)
	      Log.secD("ClipboardServiceEx",  mValue.toString());
    

				//Filtered text 
                                 mValuePlainText = mValue.replaceAll(regex2,"");
				 // Example: "<i>Hi</i><br><img src=a.png>" is cut by regex2 (case-insensitive) to
				 // "Hi<br>". fromHtml then turns the kept br into a line break. Because the img
				 // tag is already gone, the text gets no image placeholder character.
				 mValuePlainText = Html.fromHtml(mValuePlainText).toString();
				
    if(ClipboardDefine.INFO_DEBUG)
	      Log.secD("ClipboardServiceEx",  mValuePlainText.toString());
    

    // Clearing the cache makes the next getFirstImage read the new HTML. The URL and image path
    // from earlier calls are kept.
    if (mFirstImg != null) {
        mFirstImg = null;

    }

    return true;
  }

   /**
    * Handles the HTML exactly like SetHTMLFragment, then records the image path.
    */
   public boolean SetHTMLFragmentWithImagePath(CharSequence html, CharSequence filePath)
  {
    if ((html == null) || (html.toString().length() == 0)){
    	return false;
		 }
    else	{

      	mValue = html.toString();
    
	    if(ClipboardDefine.INFO_DEBUG)
	      	Log.secD("ClipboardServiceEx",  mValue.toString());

				//Filtered text 
     	 mValuePlainText = mValue.replaceAll(regex2,"");
			 mValuePlainText = Html.fromHtml(mValuePlainText).toString();
				
			    if(ClipboardDefine.INFO_DEBUG)
				      Log.secD("ClipboardServiceEx",  mValuePlainText.toString());
			  	

			    if (mFirstImg != null) {
						mFirstImg = null;
			    }

    }
   
	   // Any non-empty path is stored even if no such file exists. isFile only chooses the log
	   // message, and the method returns true either way. A null or empty path keeps the earlier
	   // one.
	   if(filePath != null && filePath.length() > 0){
				if(ClipboardDefine.INFO_DEBUG)
					Log.secI("ClipboardServiceEx", "filePath is NOT null. filePath :" + filePath);
				
				mFirstImgPath = filePath.toString();
				if(new File(filePath.toString()).isFile()){
					if(ClipboardDefine.DEBUG)
						Log.secI("ClipboardServiceEx", "ClipboardDataHTMLFragment : value is GOOD file path.");
		   	}else	{
				if(ClipboardDefine.DEBUG)
					Log.secE("ClipboardServiceEx", "ClipboardDataHTMLFragment : value is no file path ..check plz");
				
			}
		}else	{
	    if(ClipboardDefine.DEBUG)	
				Log.secI("ClipboardServiceEx", "filePath is null");
		}
		return true;
	}


  /**
   * A null or empty URL keeps the earlier mValueUrl rather than clearing it.
   */
  public boolean SetHTMLFragment(CharSequence html, CharSequence HtmlUrl)
  {
		if(ClipboardDefine.DEBUG)
			Log.secI("ClipboardServiceEx", "SetHTMLFragment( CharSequence text , CharSequence HtmlUrl )");
 		if ((html == null) || (html.toString().length() == 0)) 
 			return false;
	   		else 
				mValue = html.toString();
    if(ClipboardDefine.INFO_DEBUG)
	      Log.secD("ClipboardServiceEx",  mValue.toString());    
	                
	    if(HtmlUrl != null && HtmlUrl.length() > 0){
	      if(ClipboardDefine.INFO_DEBUG)
	        Log.secI("ClipboardServiceEx", "HtmlUrl =" + HtmlUrl);
			mValueUrl = HtmlUrl.toString();
		}

		//Filtered text
				mValuePlainText = mValue.replaceAll(regex2,"");

			 mValuePlainText = Html.fromHtml(mValuePlainText).toString();
			  if(ClipboardDefine.INFO_DEBUG)
			      Log.secD("ClipboardServiceEx",  mValuePlainText.toString());

    if (mFirstImg != null) {
        mFirstImg = null;
    }

    return true;
  }
  
  public CharSequence GetHTMLFragment()
  {
    return mValue;
  }

  public CharSequence GetHTMLUrl()
  {
    return mValueUrl;
  }

  /**
   * A cached bitmap is returned whatever size is asked for. A null result is never cached, so
   * later calls try again.
   */
  public Bitmap getFirstImage(int nWidth, int nHeight)
  {
      String sFileName = "";
      Bitmap bmpRet = null;

     if (mFirstImg != null) {
      bmpRet = mFirstImg;
    } else if (mValue.length() <= 0) {
      if(ClipboardDefine.DEBUG)
        Log.secW("ClipboardServiceEx",  "getFirstImage : Data is empty.");  
    } else {
      if(ClipboardDefine.INFO_DEBUG){
      Log.secI("ClipboardServiceEx", "Copied HTML contents is ..." + mValue.toString());
      }
      try {
        // The name is percent-decoded, then HTML-unescaped; the `+ ""` turns the Spanned result
        // into a String. For example, "a%20b&amp;c.png" becomes "a b&c.png".
        sFileName = ClipboardProcText.getImgFileNameFormHtml(mValue.toString());
        
        sFileName = Uri.decode(sFileName);
        sFileName = Html.fromHtml(sFileName) + "";
      } catch (Exception e) {
         if(ClipboardDefine.DEBUG)
          Log.secE("ClipboardServiceEx",  "getFirstImage : " + e.getMessage()); 
      }

       if ((sFileName != null) && (sFileName.length() <= 0)) {
          if(ClipboardDefine.DEBUG)
            Log.secW("ClipboardServiceEx",  "getFirstImage : FileName is empty.");
        } else {
          if(ClipboardDefine.INFO_DEBUG)
            Log.secW("ClipboardServiceEx", "sFileName = " + sFileName);

          if ((sFileName != null) && (sFileName.length() > 7)
              && (sFileName.substring(0, 7).compareTo("http://") == 0)) {
            if(ClipboardDefine.INFO_DEBUG)
              Log.secI("ClipboardServiceEx",  "downloadSimpleBitmap : Webpath = " + sFileName); 
            try {
              bmpRet = ClipboardDataBitmapUrl.downloadSimpleBitmap(sFileName, nWidth,
                  nHeight);
            } catch (Exception e) {

               if(ClipboardDefine.INFO_DEBUG)
            Log.secE("ClipboardServiceEx",  "getFirstImage : " + sFileName + " - Error : " + e.getMessage()); 
            }          
          }else if ((sFileName != null) && (sFileName.length() > 7)
              && (sFileName.substring(0, 7).compareTo("file://") == 0)) {
              String str = sFileName.substring(7, sFileName.length());
              if(ClipboardDefine.INFO_DEBUG)
                  Log.secI("ClipboardServiceEx",  "getFilePathBitmap : Substring Filepath  - " + str);
              bmpRet = ClipboardDataBitmapUrl.getFilePathBitmap(str, nWidth, nHeight);
          }else {
            bmpRet = ClipboardDataBitmapUrl.getFilePathBitmap(sFileName, nWidth, nHeight);
            if(ClipboardDefine.INFO_DEBUG)
              Log.secE("ClipboardServiceEx",  "getFilePathBitmap : " + sFileName);
          }
          mFirstImg = bmpRet;
      }
    }
    return bmpRet;
  }


public String getText(){
  return mValuePlainText;
 }

  @Override
  public boolean equals(Object o) {
	if (ClipboardDefine.DEBUG) {
		Log.secI("ClipboardServiceEx", "html equals");
	}
  

        ClipboardDataHTMLFragment data = null;

      // The base class must match first. Then only the raw HTML is compared; plain text, URL and
      // image path do not affect equality.
      boolean ret = super.equals(o);

      if (ret == false) {
        ret = false;
      } else if (o instanceof ClipboardDataHTMLFragment) {
        data = (ClipboardDataHTMLFragment)o;

        if (mValue.toString().compareTo(data.GetHTMLFragment().toString()) == 0)
          ret = true;        
        else 
          ret = false;        
      }
     else 
        ret = false;
      
      return ret;
    }

  @Override
  public void writeToParcel(Parcel dest, int flags)
  {
	if (ClipboardDefine.DEBUG) {
		Log.secI("ClipboardServiceEx", "html write to parcel");
	}
    // The base fields come first, then these four strings. readFormSource must read them back in
    // this same order.
    super.writeToParcel(dest, flags);
    dest.writeValue(mValue);
    dest.writeValue(mValuePlainText);
   	dest.writeValue(mValueUrl);
    dest.writeValue(mFirstImgPath);
  }

  @Override
  protected void readFormSource(Parcel src)
  {
    // The reads mirror writeToParcel's order. mFirstImg is not in the parcel, so getFirstImage
    // rebuilds it while it is null.
    mValue = (String)src.readValue(String.class.getClassLoader());
    mValuePlainText = (String)src.readValue(String.class.getClassLoader());
    mValueUrl = (String)src.readValue(String.class.getClassLoader());
    mFirstImgPath = (String)src.readValue(String.class.getClassLoader());
  }

  @Override
  public String toString()
  {
    // HTML longer than 20 characters is cut to its first 20. For a 30-character value, only 20 are
    // shown.
    return "this HTML class. Value is " + (mValue.length() > 20 ? mValue
        .subSequence(0, 20) : mValue);
  }

  @Override
  public void clearData()
  {
    // Resets every field, including the cached bitmap and image path, to the same empty state a
    // new object has.
    mValue = "";
    mValuePlainText = "";
    mValueUrl = "";
    mFirstImg = null;
    mFirstImgPath = "";
  }

  public boolean SetFirstImgPath(String strFilePath)
  {
		boolean bRet = false;
  	if(ClipboardDefine.INFO_DEBUG)
  		Log.secI("ClipboardServiceEx", "SetFirstImgPath :" + strFilePath);

    // A non-empty path is stored even if it names no file. true is returned only when it is an
    // existing file. A null or empty path returns false and keeps the old one.
    if (strFilePath != null && strFilePath.length() > 0){
  			mFirstImgPath = strFilePath;
  		if(new File(strFilePath).isFile())
  			bRet = true;
			else if (ClipboardDefine.DEBUG)
      			Log.secE("ClipboardServiceEx", "ClipboardDataHTMLFragment : value is no file path ..check plz");
		return bRet;
		}	else	{
			return bRet;
		}
	}	

	public String GetFirstImgPath()
	{
		return mFirstImgPath;
    }
}
