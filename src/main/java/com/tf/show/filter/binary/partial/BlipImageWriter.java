/*
 * Gathers the pictures a slide needs before it is written in binary form and stores them in an
 * ImageStorage. collectImages runs its passes in a fixed order. First, blip pictures of the
 * background and the listed shapes are re-exported at their entry size. Next, shapes whose look
 * needs rendering become rendered pictures, followed by the background if it needs it. Last, chart
 * hosts get a chart picture that replaces their blip format. Every binary produced first goes
 * through reloadBinary, which copies byte-array binaries into the writer's session. The shape
 * count given to the base writer is whatever setShapeCount last stored.
 */
package com.tf.show.filter.binary.partial;

import com.tf.common.imageutil.ImageConvertParam;
import com.tf.common.imageutil.TFPicture;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.filter.xls.chart.ChartImageUtil;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.DrawingDocument;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.ShapeList;
import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.ex.ImageExporter;
import com.tf.drawing.filter.ex.ShapeImageRenderer;
import com.tf.drawing.util.ShapeTypeUtils;
import com.tf.drawing.util.DrawingUtils;
import com.tf.show.common.image.ImageStorage;
import com.tf.show.common.image.ImageStorage;
import com.tf.show.doc.Slide;
import com.tf.show.filter.binary.ex.BlipEntry;
import com.tf.show.filter.binary.ex.ShapeRecordFactory;
import com.tf.show.filter.binary.ex.ShowShapeWriter;
import com.seltatec.io.ByteArrayRoBinary;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;
import com.seltatec.io.IoUtils;

import java.io.InputStream;

public final class BlipImageWriter extends ShowShapeWriter {
    
    /**
     * 현재 쓰고 있는 shape의 값을 가져올때 사용한다.
     */
    private int shapeCount;
    
    public BlipImageWriter(ShapeRecordFactory styleFactory,DocumentSession output) {
        super(styleFactory, output);
    }
    
    /**
     * Must be called before the base writer asks for the count, because getShapeCount returns this
     * stored value for any document passed to it.
     */
    public final void setShapeCount (int shapeCount) {
    	this.shapeCount = shapeCount;
    }
    
    @Override
    public final int getShapeCount (DrawingDocument shape) {
        return shapeCount;
    }
    
    @Override
    protected final MContainer createBlipContainer (DrawingDocument shape) {
    	return this.createBaseBlipContainer(shape);
    }
    
 
    /**
     * Slide 의 이미지를 수집한다.
     * @param oldSlide 슬라이드
     * @param imageManager 데이터를 저장하기 위한 manager.
     */
    public final void collectImages (Slide oldSlide, ImageStorage imageManager) {
        
        // 먼져 background shape 이 있는지 조사한다.
        IShape offlineBG = oldSlide.getBackground();
        // A slide without a background goes straight to the shape list. The background is checked
        // again in the render pass further down.
        if (offlineBG != null) {
            if (offlineBG.getBlipFormat().isDefined(BlipFormat.BLIP) ) {
                // entry 를 가져온다.
                BlipEntry entry = findOrAddBlipEntry(offlineBG);
                // findOrAddBlipEntry may return null, in which case nothing is exported for this
                // picture.
                if (entry != null)
                    exportImage(entry, imageManager);
            }
        }
        
        ShapeList shapes = oldSlide.getShapeList();
        // Walks oldSlide.getShapeList() directly, whereas the render and chart passes walk the
        // list that DrawingUtils.getAllShapes builds from it.
        for(int i= 0 ; i < shapes.size(); i++) {
            IShape dshape = shapes.get(i);
            
            // Shapes without a blip-format property are skipped before getBlipFormat is read.
            if (! dshape.isDefined(IShape.BLIP_FORMAT)) {
                continue;
            }
            
            if (dshape.getBlipFormat().isDefined(BlipFormat.BLIP) ) {
                // Picture 의 Image 는 바로 가져오자.
                BlipEntry entry = findOrAddBlipEntry(dshape);
                if (entry != null)
                    exportImage(entry, imageManager);
            }
        }
        
        // shape 을 그림으로.
        if (imageManager instanceof ImageStorage) {
            ImageStorage idm = imageManager;
            ShapeList axshapes = DrawingUtils.getAllShapes(oldSlide.getShapeList());
            for(int i= 0 ; i < axshapes.size(); i++) {
                IShape dshape = axshapes.get(i);
                
                // A shape is rendered when any one of these holds: ShapeTypeUtils says it needs
                // rendering, its line has an arrow head, or its fill is a gradient or a pattern.
                // When one is true, the group check below is not reached.
                if (ShapeTypeUtils.needsRendering(dshape)
                        || dshape.getLineFormat().isDefined_ObjectProperty(LineFormat.ARROW_HEAD)
                        || dshape.getFillFormat().isGradient()
                        ||  dshape.getFillFormat().isPattern()) {
                    
                    addRenderedPicture(idm, dshape);
                    
                } else if (dshape instanceof GroupShape
                        && dshape.getFillFormat().getFillType() != 12) {
                    // 자식 shape 중 fill type 12 를 쓰는 것이 있으면 그룹을 그림으로 만든다.
                    boolean image = false;
                    // Only direct children are checked, and the loop stops at the first child
                    // whose fill type is 12. A group that itself has fill type 12 never reaches
                    // this check.
                    ShapeList grpshapes = ((GroupShape) dshape).getChildShapes();
                    for(int gi=0; gi < grpshapes.size(); gi++) {
                        if (grpshapes.get(gi).getFillFormat().getFillType() == 12) {
                            image = true;
                            break;
                        }
                    }
                    
                    if (image) {
                        addRenderedPicture(idm, dshape);
                    }
                }
            }
            
            // The background is tested separately with the same four conditions and is rendered
            // after all the shapes.
            IShape offBG = oldSlide.getBackground();
            if (offBG != null
                    && (ShapeTypeUtils.needsRendering(offBG)
                            || offBG.getLineFormat().isDefined_ObjectProperty(LineFormat.ARROW_HEAD)
                            || offBG.getFillFormat().isGradient()
                            ||  offBG.getFillFormat().isPattern())) {
                
                addRenderedPicture(idm, offBG);
            }
        }
     
        // 엑셀 차트를 이미지화
        if (imageManager instanceof ImageStorage) {
            ImageStorage idm = imageManager;
            ShapeList axshapes = DrawingUtils.getAllShapes(oldSlide.getShapeList());
            for(int i= 0 ; i < axshapes.size(); i++) {
                IShape dshape = axshapes.get(i);
                
                if (dshape instanceof CVHostControlShape
                        && ((CVHostControlShape)dshape).isChart()) {
                    try {
                        // The chart image is sized by the shape's bounds. Any failure here is
                        // printed, and the shape keeps its previous blip format.
                        TFPicture chartPict = ChartImageUtil.makeChartImage(
                                (CVHostControlShape)dshape, dshape.getBounds());
                        RoBinary arBin = reloadBinary(chartPict.getBinary());
                        if (arBin != null) {
                            int idx = idm.addPicture(new TFPicture(arBin, chartPict.getFormat())
                                    );
                            // A fresh BlipFormat carrying only the new picture index replaces the
                            // shape's old one, so any other blip settings on the chart shape are
                            // dropped.
                            BlipFormat bf = new BlipFormat();
                            bf.setImageIndex(idx);
                            dshape.setBlipFormat(bf);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    
    //BSE 를 가져온다.
    private void exportImage(BlipEntry entry, ImageStorage imageManager) {
        
        if (imageManager instanceof ImageStorage) {
            ImageStorage idm = imageManager;
            // entry.imageIndex must point at a picture already in the storage. The copy is
            // exported at the entry's width and height.
            TFPicture image = idm.getPicture(entry.imageIndex);
            
            ImageConvertParam param = new ImageConvertParam();
            param.setSize(entry.width, entry.height);
            
            try {
                // A null result from reloadBinary, which happens when copying fails, leaves
                // exportedImageIndex untouched.
                RoBinary jpgImage = reloadBinary(ImageExporter.export(image, param, null));
                if (jpgImage != null) {
                    
                    // 실제 이미지 복제.
                    int imageSequence = idm.addPicture(new TFPicture(jpgImage, image.getFormat())
                            );
                    // The copy keeps the source picture's format and is appended as a new picture.
                    // The original stays at imageIndex, and the entry now also records where the
                    // copy lives.
                    entry.exportedImageIndex = imageSequence;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Renders the shape and adds the picture to the document, its index kept on the shape's own
     * blip format under EXPORT_IMAGE_INDEX; a failed render is logged and leaves no index.
     */
    private void addRenderedPicture(ImageStorage idm, IShape shape) {
        try {
            RoBinary bin = reloadBinary(ShapeImageRenderer.render(shape));
            if (bin != null) {
                // The rendered picture is added without an explicit format, unlike the exported
                // and chart pictures.
                int idx = idm.addPicture(new TFPicture(bin));
                ((BlipFormat) shape.getOwnObjectProperty(IShape.BLIP_FORMAT)).putAdditionalProperty(
                        BlipFormat.EXPORT_IMAGE_INDEX, idx);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Reloads a binary.
     */
    private RoBinary reloadBinary(RoBinary in) {
        
        // Only byte-array binaries are copied into the session. Any other binary, including null,
        // is returned unchanged.
        if (in instanceof ByteArrayRoBinary) {
            InputStream fin = null;
            try {
                fin = in.openStream();
                
                // If create returns null, the original binary is kept and returned. Otherwise the
                // original is disposed and the copy is returned.
                RoBinary tmp = RoBinary.create(fin, session, null);
                if (tmp != null) {
                    try {
                        in.dispose();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    in = tmp;
                }
            } catch (Exception e) {
                in = null;
                // Any failure while opening or copying makes the method return null, which callers
                // treat as nothing to add.
                e.printStackTrace();
            } finally {
                // The stream opened on the original is closed on every path, including the failure
                // path.
                IoUtils.closeQuietly(fin);
            }
        }
        
        return in;
    }
}
