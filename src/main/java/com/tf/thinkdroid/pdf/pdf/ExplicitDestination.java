/*
 * Parses a PDF explicit destination array into a target page and a view mode. Element 0 gives the
 * page, either as an indirect reference or as an integer index, and element 1 names one of eight
 * view types. Any remaining elements supply coordinates or a zoom factor. A short array, a bad
 * page entry or an unknown type throws SyntaxException. A non-numeric coordinate in the fit
 * variants is logged and the type falls back to FIT_TYPE. Callers read the result only through the
 * page, left, top and hasTop getters.
 */
package com.tf.thinkdroid.pdf.pdf;

/**
 * An explicit destination specifies a page and a view area mode
 */
public final class ExplicitDestination
{
    /**
     * Set only when element 0 is an indirect reference; null otherwise, which is what hasPageRef
     * tests.
     */
    private PdfRef pageRef = null;
    /**
     * One-based page number taken from an integer in element 0; it stays 0 when the page is given
     * by reference.
     */
    private int pageNumber = 0;
    /**
     * View type codes kept in type; no getter in this class returns them.
     */
    private static final int XYZ_TYPE = 1;
    private static final int FIT_TYPE = 2;
    private static final int FITH_TYPE = 3;
    private static final int FITV_TYPE = 4;
    private static final int FITR_TYPE = 5;
    private static final int FITB_TYPE = 6;
    private static final int FITBH_TYPE = 7;
    private static final int FITBV_TYPE = 8;
    private int type;
    /**
     * Coordinates and zoom stay 0.0 unless the parsed type fills them: /XYZ sets left, top and
     * zoom; /FitH and /FitBH set top; /FitV and /FitBV set left; /FitR sets all four sides.
     */
    private float zoom = 0.0f;
    private float top = 0.0f;
    private float right = 0.0f;
    private float bottom = 0.0f;
    private float left = 0.0f;
    /**
     * Only the /XYZ branch sets these flags, so a missing or null entry can be told apart from a
     * real value of 0.
     */
    private boolean hasTop, hasZoom, hasLeft;

    /**
     * Read destination page and type from an array
     */
    ExplicitDestination(PdfArray array) throws SyntaxException
    {
        // Is the array the right length
        if(array.size() < 2)
        	// No
            throw new SyntaxException("Annotation destination array is too short");
        
        // What sort of page reference do we have?
        Object obj = array.getRaw(0);
        // An integer page is treated as zero-based, so 0 becomes page number 1 and 4 becomes page
        // number 5.
        if(obj instanceof Integer)
            pageNumber = ((Integer)obj).intValue() + 1;
        else if(obj instanceof PdfRef)
            pageRef = (PdfRef)obj;
        else
            throw new SyntaxException("Bad annotation destination");
        
        // What type of dest do we have?
        obj = array.getRaw(1);
        // Type names are matched with ==, so a match depends on getRaw returning the same String
        // instance as these literals.
        if(obj == "/XYZ")
        {
            // X-Y-Zoom coordinates
            type = XYZ_TYPE;
            // Each optional /XYZ entry is treated as absent when the array is too short or the
            // element is null, and throws when it is present but not a number. For example, [ref
            // /XYZ null 700] gives hasLeft false, hasTop true with top 700, and hasZoom false.
            if(array.size() < 3)
                hasLeft = false;
            else
            {
                obj = array.getRaw(2);
                if(obj == null)
                    hasLeft = false;
                else if(!(obj instanceof Number))
                	throw new SyntaxException("Bad annotation destination position");
                else
                {
                    hasLeft = true;
                    left = ((Number)obj).floatValue();
                }
            }
            // Element 3 is the top coordinate and follows the same absent, null or number rule as
            // left.
            if(array.size() < 4)
                hasTop = false;
            else
            {
                obj = array.getRaw(3);
                if(obj == null)
                    hasTop = false;
                else if(!(obj instanceof Number))
                	throw new SyntaxException("Bad annotation destination position");
                else
                {
                    hasTop = true;
                    top = ((Number)obj).floatValue();
                }
            }
            // Element 4 is the zoom factor and follows the same absent, null or number rule.
            if(array.size() < 5)
                hasZoom = false;
            else
            {
                obj = array.getRaw(4);
                if(obj == null)
                    hasZoom = false;
                else if(!(obj instanceof Number))
                	throw new SyntaxException("Bad annotation destination position");
                else
                {
                    hasZoom = true;
                    zoom = ((Number)obj).floatValue();
                }
            }
        }
        else if(obj == "/Fit")
        {
            // Fits the whole page to the window
            type = FIT_TYPE;
            if(array.size() < 2)
            	throw new SyntaxException("Annotation destination array is too short");
        }
        else if(obj == "/FitH")
        {
            // Fits the width of the page to the window, with scroll offset
            if(array.size() < 3)
            {
            	ErrorLog.log(-1, "Bad annotation destination position");
            	type = FIT_TYPE;
            }
            // The assignment to FITH_TYPE comes after the length check, so it replaces any
            // FIT_TYPE set there. Only the numeric check below can leave the result as FIT_TYPE,
            // for example [ref /FitH /x] ends as a whole-page fit.
            type = FITH_TYPE;
            obj = array.getRaw(2);
            if(!(obj instanceof Number))
            {
            	ErrorLog.log(-1, "Bad annotation destination position");
            	type = FIT_TYPE;
            } else
                top = ((Number)obj).floatValue();
        }
        else if(obj == "/FitV")
        {
            // Fits the height of the page to the window, with scroll offset
            if(array.size() < 3)
            {
            	ErrorLog.log(-1, "Bad annotation destination position");
            	type = FIT_TYPE;
            }
            // /FitV stores its single coordinate in left, not in top.
            type = FITV_TYPE;
            obj = array.getRaw(2);
            if(!(obj instanceof Number))
            {
            	ErrorLog.log(-1, "Bad annotation destination position");
            	type = FIT_TYPE;
            } else
                left = ((Number)obj).floatValue();
        }
        else if(obj == "/FitR")
        {
            // Fits a rectangular area of the page
            if(array.size() < 6)
            {
            	ErrorLog.log(-1, "Bad annotation destination position");
            	type = FIT_TYPE;
            }
            // /FitR reads left, bottom, right and top from elements 2 to 5 in that order. Any
            // non-number logs an error and ends as FIT_TYPE, but the valid sides are still stored.
            type = FITR_TYPE;
            obj = array.getRaw(2);
            if(!(obj instanceof Number))
            {
            	ErrorLog.log(-1, "Bad annotation destination position");
            	type = FIT_TYPE;
            } else
                left = ((Number)obj).floatValue();
            obj = array.getRaw(3);
            if(!(obj instanceof Number))
            {
            	ErrorLog.log(-1, "Bad annotation destination position");
            	type = FIT_TYPE;
            } else
                bottom = ((Number)obj).floatValue();
            obj = array.getRaw(4);
            if(!(obj instanceof Number))
            {
            	ErrorLog.log(-1, "Bad annotation destination position");
            	type = FIT_TYPE;
            } else
                right = ((Number)obj).floatValue();
            obj = array.getRaw(5);
            if(!(obj instanceof Number))
            {
            	ErrorLog.log(-1, "Bad annotation destination position");
            	type = FIT_TYPE;
            } else
                top = ((Number)obj).floatValue();
        }
        else if(obj == "/FitB")
        {
            // Fits the whole page (all contents) to the window
            type = FITB_TYPE;
            if(array.size() < 2)
            	throw new SyntaxException("Annotation destination array is too short");
        }
        else if(obj == "/FitBH")
        {
            // Fits the width of the page (all contents) to the window, scroll offset
            if(array.size() < 3)
            {
            	ErrorLog.log(-1, "Bad annotation destination position");
            	type = FIT_TYPE;
            }
            // Works like /FitH, with the same FIT_TYPE fallback and top as the stored coordinate.
            type = FITBH_TYPE;
            obj = array.getRaw(2);
            if(!(obj instanceof Number))
            {
            	ErrorLog.log(-1, "Bad annotation destination position");
            	type = FIT_TYPE;
            } else
                top = ((Number)obj).floatValue();
        }
        else if(obj == "/FitBV")
        {
            // Fits the height of the page (all contents) to the window, scroll offset
            if(array.size() < 3)
            {
            	ErrorLog.log(-1, "Bad annotation destination position");
            	type = FIT_TYPE;
            }
            // Works like /FitV, with the coordinate stored in left and the same FIT_TYPE fallback.
            type = FITBV_TYPE;
            obj = array.getRaw(2);
            if(!(obj instanceof Number))
            {
            	ErrorLog.log(-1, "Bad annotation destination position");
            	type = FIT_TYPE;
            } else
                left = ((Number)obj).floatValue();
        }
        else
            // Unrecognised destination
        	throw new SyntaxException("Unknown annotation destination type");
    }

    /**
     * Does the destination reference a page ref?
     */
    public final boolean hasPageRef()
    {
        // When this is true, getPageNumber returns 0 and the caller must resolve the reference
        // instead.
        return pageRef != null;
    }

    /**
     * Return page number
     */
    public final int getPageNumber()
    {
        // Returns 0 when the page was given by reference.
        return pageNumber;
    }

    /**
     * Return the page ref
     */
    public final PdfRef getPageRef()
    {
        return pageRef;
    }

    /**
     * Return top left X coord
     */
    public final float getLeft()
    {
        // Returns 0.0 unless the destination type supplied a left coordinate.
        return left;
    }

    /**
     * Return top left Y coord
     */
    public final float getTop()
    {
        return top;
    }

    /**
     * Return hasTop
     */
    public final boolean hasTopFlag()
    {
        // Only meaningful for /XYZ; every other type leaves it false.
        return hasTop;
    }
}
