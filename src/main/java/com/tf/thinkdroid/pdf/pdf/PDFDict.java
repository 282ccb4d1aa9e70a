/*
 * Holds the entries of one PDF dictionary, keyed by name strings, together with the PdfReader that
 * resolves the indirect references stored in it. lookup follows a PdfRef through that reader,
 * while lookupRaw returns exactly what was stored. serialize writes the entries back in PDF
 * dictionary syntax and recurses into nested arrays and dictionaries with the same list argument.
 */
package com.tf.thinkdroid.pdf.pdf;

import java.util.Enumeration;
import java.util.Hashtable;

public class PDFDict extends Hashtable
{
    private static final long serialVersionUID = 1L;

    private PdfReader xref;

    public PDFDict(PdfReader xref)
    {
        super(8);
        this.xref = xref;
    }

    public final PdfReader getXref()
    {
        return this.xref;
    }

    public final String serialize(Integer[] list)
    {
        StringBuffer msg = new StringBuffer();

        msg.append("<<");
        Enumeration e = this.keys();

        while(e.hasMoreElements())
        {
            String k = (String)e.nextElement();
            // Leaves out the AcroFormRef entry that PdfCatalog stores inside the AcroForm
            // dictionary; the test compares references, and it matches because both sides use the
            // same string literal.
            if(k != "AcroFormRef")
            {
                String name = k;
                // Names get their spaces written as #20, the PDF name escape, so "/My Font"
                // becomes "/My#20Font"; keys come out in Hashtable enumeration order, which is
                // unspecified.
                if(name.startsWith("/"))
                    name = name.replaceAll(" ", "#20");

                msg.append(name);
                msg.append(' ');
                Object ret = this.get(k);
                if(ret instanceof PdfArray)
                {
                    msg.append(((PdfArray)ret).serialize(list));
                }
                else if(ret instanceof PDFDict)
                {
                    msg.append(((PDFDict)ret).serialize(list));
                }
                else if(ret instanceof String)
                {
                    String value = (String)ret;
                    if(value.startsWith("/"))
                        value = value.replaceAll(" ", "#20");

                    msg.append(value);
                }
                else
                {
                    ret = this.get(k);
                    if(ret instanceof PdfRef)
                    {
                        msg.append(((PdfRef)ret).serialize(list));
                    }
                    else
                        msg.append(ret);
                }            
            }    
        }
        msg.append(">>");
        return msg.toString();
    }

    final void setXref(PdfReader newXref)
    {
        this.xref = newXref;
    }

    public final void putEntry(String key, PdfValueHolder value)
    {
        // A null key or a value of type 14 stores nothing; type 2 stores realValue, type 1 stores
        // intValue and any other type stores objValue.
        if(key != null && value.type != 14)
        {
            if(value.type == 2)
                this.put(key, value.realValue);
            else if(value.type == 1)
                this.put(key, value.intValue);
            else
                this.put(key, value.objValue);
        }
    }

    public final void putObject(String key, Object obj)
    {
        if(key != null && obj != null)
        {
            this.put(key, obj);
        }
    }

    final boolean isType(String type)
    {
        Object dictType = this.get("/Type");

        // Compares by identity, so the result is true only when the stored /Type value is the very
        // same String instance as type, as with interned constants such as "/Page".
        return dictType == type;
    }

    public final Object lookup(String key)
    {
        Object obj = this.get(key);
        // Resolves one level of indirection through the reader; callers that must write the
        // reference itself use lookupRaw instead.
        if(obj instanceof PdfRef)
        {
            obj = xref.fetch((PdfRef)obj);
        }
        return obj;
    }

    public final Object lookupRaw(String key)
    {
        return this.get(key);
    }

    public String toString()
    {
        StringBuffer msg = new StringBuffer();

        msg.append("<<");
        Enumeration e = this.keys();

        // Unlike serialize, prints every key, AcroFormRef included, with no escaping and each
        // value in its toString form.
        while(e.hasMoreElements())
        {
            String k = (String)e.nextElement();
            msg.append(k);
            msg.append(' ');
            msg.append(this.get(k));
        }
        msg.append(">>");
        return msg.toString();
    }
}
