package com.tf.thinkdroid.pdf.pdf;

/**
 * A PDF string. value holds its bytes, one char each (0 to 255).
 */
public final class PdfString
{
    public String value;

    public PdfString(String value)
    {
        this.value = value;
    }

    public PdfString(byte[] bytes)
    {
        StringBuffer sb = new StringBuffer(bytes.length);
        for (int i = 0; i < bytes.length; i++)
            sb.append((char)(bytes[i] & 0xff));
        this.value = sb.toString();
    }

    /**
     * The string as PDF writes it: hex digits between angle brackets.
     */
    @Override
    public String toString()
    {
        StringBuffer sb = new StringBuffer(value.length() * 2 + 2);
        sb.append('<');
        for (int i = 0; i < value.length(); i++)
        {
            int b = value.charAt(i) & 0xff;
            if (b < 16)
                sb.append('0');
            sb.append(Integer.toHexString(b).toUpperCase());
        }
        sb.append('>');
        return sb.toString();
    }
}
