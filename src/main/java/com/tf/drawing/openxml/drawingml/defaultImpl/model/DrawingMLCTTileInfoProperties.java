/*
 * Holds how a picture is tiled: offsets tx and ty as coordinates, scales sx and sy as percentages,
 * and the flip and alignment as strings.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTCoordinate;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPercentage;

/**
 * CT_TileInfoProperties: how a picture is tiled.
 */
public class DrawingMLCTTileInfoProperties extends DrawingMLObject {

    /**
     * All six values stay null until set, so readers must supply their own fallback for any that
     * are missing.
     */
    private DrawingMLSTCoordinate tx = null;
    public DrawingMLSTCoordinate getTx() { return this.tx; }
    public final void setTx(DrawingMLSTCoordinate tx) { this.tx = tx; }
    private DrawingMLSTCoordinate ty = null;
    public DrawingMLSTCoordinate getTy() { return this.ty; }
    public final void setTy(DrawingMLSTCoordinate ty) { this.ty = ty; }
    private DrawingMLSTPercentage sx = null;
    public DrawingMLSTPercentage getSx() { return this.sx; }
    public final void setSx(DrawingMLSTPercentage sx) { this.sx = sx; }
    private DrawingMLSTPercentage sy = null;
    public DrawingMLSTPercentage getSy() { return this.sy; }
    public final void setSy(DrawingMLSTPercentage sy) { this.sy = sy; }
    /**
     * flip and algn are stored as given, with no check against allowed names, so an unknown string
     * is kept unchanged.
     */
    private String flip = null;
    public String getFlip() { return this.flip; }
    public final void setFlip(String flip) { this.flip = flip; }
    private String algn = null;
    public String getAlgn() { return this.algn; }
    public final void setAlgn(String algn) { this.algn = algn; }
}
