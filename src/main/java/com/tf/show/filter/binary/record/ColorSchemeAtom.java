package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

import java.awt.Color;

/**
 * It specifies the color scheme used for a slide.
 */
public class ColorSchemeAtom extends MAtom {

    /** 8개의 색상을 표시한다. */
    private Color[] _color = new Color[8];

    /**
     * 8개의 color엔트리가 Alpha값을 갖지 않기 때문에 객체 생성과 동시에 MHeader에 size를 32로 설정
     */
    public ColorSchemeAtom() {
        // Body of 32 bytes: 8 colors of 4 bytes each.
        super(new MHeader(16, 2032, 32L));
    }

    /**
     * Creates the ColorSchemeAtom instance from the given header.
     * 
     * @param header a MHeader
     */
    public ColorSchemeAtom(MHeader header) {
        super(header);
    }

    /**
     * The array is stored as given. Its length bounds getColor.
     */
    public ColorSchemeAtom(Color[] color) {
        this();
        _color = color;
    }

    public final void setColor(int index, long color) {
        // Value is packed as 0x00BBGGRR. Example: 0x00332211 gives red 0x11, green 0x22, blue
        // 0x33.
        _color[index] = new Color((int) color & 0xFF, ((int) color >> 8) & 0xFF, ((int) color >> 16) & 0xFF);
    }

    public final Color getColor(int index) {
        if ((_color.length - 1) < index) {
            // Indexes past the end return black. Negative indexes still throw.
            return Color.black;
        } else {
            return _color[index];
        }
    }

    /**
     * @return the _color
     */
    public final Color[] getColors() {
        return _color;
    }

    /**
     * @return the colors as packed RGB values
     */
    public final long[] getColorValues() {
        final long[] values = new long[8];
        for (int i = 0; i < 8; i++) {
            values[i] = packColor(i);
        }
        return values;
    }

    private long packColor(int i) {
        // Inverse of setColor. All 8 colors must be set or this throws.
        return (_color[i].getRed() & 0xFF) | (((_color[i].getGreen()) << 8) & 0xFF00) | (((_color[i].getBlue()) << 16) & 0xFF0000);
    }

    @Override
    public Object clone() {
        // New Color objects are built, so the clone shares no array with the source.
        ColorSchemeAtom rec = new ColorSchemeAtom((MHeader) getHeader().clone());
        for (int i = 0; i < 8; i++) {
            final long color = packColor(i);
            rec._color[i] = new Color((int) color & 0xFF, ((int) color >> 8) & 0xFF, ((int) color >> 16) & 0xFF);
        }
        return rec;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (obj instanceof ColorSchemeAtom == false) {
            return false;
        }

        ColorSchemeAtom scheme = (ColorSchemeAtom) obj;
        // Only the 8 colors are compared, not the header.
        for (int ii = 0; ii < 8; ii++) {
            if (scheme.getColor(ii).equals(this.getColor(ii)) == false) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        int res;
        if (_color != null) {
            res = 1;
            for (int ii = 0; ii < _color.length; ii++) {
                // List.hashCode()와 같은 방식으로 계산한다.
                res = (31 * res) + ((_color[ii] != null) ? _color[ii].hashCode() : 0);
            }
        } else {
            res = super.hashCode();
        }
        return res;
    }
}
