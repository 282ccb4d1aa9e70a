package com.tf.thinkdroid.pdf.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

/**
 * The viewer's settings, kept in the preferences: the page layout ("cont" pages one below the
 * other, "horz" side by side, "vert" one below the other page by page), dual pages, and what the
 * drawing tools draw with (colours, width, font size, opacity).
 */
public final class DrawSettings
{
    private DrawSettings()
    {
    }

    static SharedPreferences prefs(Context context)
    {
        return context.getSharedPreferences("pdf_draw_settings", Context.MODE_PRIVATE);
    }

    private static void put(Context context, String key, Object value)
    {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof String)
            editor.putString(key, (String)value);
        else if (value instanceof Boolean)
            editor.putBoolean(key, ((Boolean)value).booleanValue());
        else if (value instanceof Integer)
            editor.putInt(key, ((Integer)value).intValue());
        else
            editor.putFloat(key, ((Float)value).floatValue());
        editor.apply();
    }

    public static String getLayoutMode(Context context)
    {
        return prefs(context).getString("layout", "cont");
    }

    public static void setLayoutMode(Context context, String mode)
    {
        put(context, "layout", mode);
    }

    public static boolean isDualPage(Context context)
    {
        return prefs(context).getBoolean("dual", false);
    }

    public static void setDualPage(Context context, boolean dual)
    {
        put(context, "dual", dual);
    }

    /** The pen's colour, what ink is drawn in. */
    public static int getDefaultColor(Context context)
    {
        return prefs(context).getInt("pen_color", Color.RED);
    }

    public static void setPenColor(Context context, int color)
    {
        put(context, "pen_color", color);
    }

    public static int getBorderColor(Context context)
    {
        return prefs(context).getInt("border_color", Color.BLUE);
    }

    public static void setBorderColor(Context context, int color)
    {
        put(context, "border_color", color);
    }

    /** What rectangles and ellipses are filled with (0: nothing). */
    public static int getFillColor(Context context)
    {
        return prefs(context).getInt("fill_color", 0);
    }

    public static void setFillColor(Context context, int color)
    {
        put(context, "fill_color", color);
    }

    /** The colour of a text box's text. */
    public static int getFontColor(Context context)
    {
        return prefs(context).getInt("font_color", Color.BLACK);
    }

    public static void setFontColor(Context context, int color)
    {
        put(context, "font_color", color);
    }

    public static void setHighlightColor(Context context, int color)
    {
        put(context, "highlight_color", color);
    }

    public static float getFontSize(Context context)
    {
        return prefs(context).getFloat("font_size", 12f);
    }

    public static void setFontSize(Context context, float size)
    {
        put(context, "font_size", size);
    }

    /** How opaque the highlighter draws (0 to 1; 1 is 100 %). */
    public static float getOpacity(Context context)
    {
        return prefs(context).getFloat("opacity", 0.5f);
    }

    public static void setOpacity(Context context, float opacity)
    {
        put(context, "opacity", opacity);
    }

    /** The width lines and ink are drawn with, in points. */
    public static float getThickness(Context context)
    {
        return prefs(context).getFloat("thickness", 2f);
    }

    public static void setThickness(Context context, float width)
    {
        put(context, "thickness", width);
    }

    /** A text box's border width. */
    public static float getBorderWidth(Context context)
    {
        return prefs(context).getFloat("border_width", 1f);
    }

    public static void setBorderWidth(Context context, float width)
    {
        put(context, "border_width", width);
    }

    /** The highlighter's width. */
    public static float getHighlightWidth(Context context)
    {
        return prefs(context).getFloat("highlight_width", 9f);
    }

    public static void setHighlightWidth(Context context, float width)
    {
        put(context, "highlight_width", width);
    }

    public static void setInkWidth(Context context, float width)
    {
        put(context, "thickness", width);
    }
}
