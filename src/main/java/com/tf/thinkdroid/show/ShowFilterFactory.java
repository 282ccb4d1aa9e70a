package com.tf.thinkdroid.show;

import com.tf.common.ClassLoaderHolder;
import com.tf.common.framework.context.ActivityContextUtils;
import com.tf.show.doc.ShowDoc;
import com.tf.show.extra.simple.SlideTextList;
import com.tf.show.extra.simple.SlideTextEntry;
import com.tf.show.filter.TextFilter;
import com.seltatec.io.DocumentSession;

import java.lang.reflect.InvocationTargetException;

/**
 * Extracts the text of the current show document through a format specific filter.
 */
public final class ShowFilterFactory {

    /**
     * Loads a text filter by its class name and applies it to the session.
     *
     * @param session the session of the document.
     * @param className the class name of the text filter.
     * @return the filtered result.
     */
    private static SlideTextList createFilter(DocumentSession session,
        String className)
        throws ClassNotFoundException,
               IllegalAccessException,
               InstantiationException,
               NoSuchMethodException,
               InvocationTargetException {

        // The filter class is loaded by name.
    	Class<?> cls = ClassLoaderHolder.getClassLoader().loadClass(className);
    	// The class must implement TextFilter and have a public no-argument constructor, or one of
    	// the declared exceptions is thrown.
    	TextFilter filter = (TextFilter) cls.getConstructor().newInstance();
        return filter.filter(session);
    }

    /**
     * New documents and unlisted formats yield only the text of the first slide. Formats 301 to
     * 303 use the binary text filter and 304 to 306 the XML one.
     */
    public final SlideTextList loadDocumentFilter(ShowActivity activity) {

        SlideTextList baseFilter = null;
        ShowDoc sd = activity.getSlideShowModel().getDocumentRef().holder.showDoc;
        try {
            ActivityContextUtils activityContext = ActivityContextUtils.forDocument(sd);

            final DocumentSession session = activityContext.getDocumentSession();
            if (activityContext.isNewDocument()) {
                baseFilter = new SlideTextList();
                baseFilter.add(new SlideTextEntry(sd.getSlide(0).slideId, sd.getSlide(0).getTextContent()));
            } else {
                final int format = activityContext.getFormat();
                switch (format) {
                case 301:
                case 302:
                case 303:
                	baseFilter = createFilter(session, "com.tf.show.filter.binary.im.BinaryTxtFilter");
                    break;
                case 304:
                case 305:
                case 306:
                	baseFilter = createFilter(session, "com.tf.show.filter.xml.im.XmlTxtFilter");
                    break;

                default:
                    baseFilter = new SlideTextList();
                    baseFilter.add(new SlideTextEntry(sd.getSlide(0).slideId, sd.getSlide(0).getTextContent()));
                    break;
                }
            }
        } catch(Exception e) {
           // Every Exception and Error is caught here, so a failure before assignment makes this
           // method return null.
           e.printStackTrace();
        } catch (Error e) {
          e.printStackTrace();
        }
        return baseFilter;
    }
}
