/*
 * Converts the presentation's in-memory shape model into binary drawing records: shape containers,
 * anchors, property tables, client data, textboxes, tables and the picture store.
 * createBlipContainer needs to run before shapes are written, because it scans masters, layouts
 * and slides, fills the duotone and picture entry sets, renders gradient, texture, chart and
 * picture-holding shapes into store entries, and stamps each one with a 1-based store index.
 * createOPT, createGroupShape and createEffecedShape read those indexes back later. Each blip's
 * bytes are appended to a session temp file, and the file length read before each write becomes
 * the foDelay of the next BSE record. Shapes that inherit from a master or layout placeholder have
 * their formats merged with the parent's before the property table is written.
 */
package com.tf.show.filter.binary.ex;

import com.tf.common.imageutil.ColorChangeParams;
import com.tf.common.imageutil.TFPicture;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.filter.xls.chart.ChartImageUtil;
import com.tf.drawing.AdjustHandle;
import com.tf.drawing.AutoShape;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ChildBounds;
import com.tf.drawing.ClientData;
import com.tf.drawing.DefaultShape;
import com.tf.drawing.DrawingDocument;
import com.tf.drawing.FillFormat;
import com.tf.drawing.Format;
import com.tf.drawing.GeoTextFormat;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.MSOColor;
import com.tf.drawing.OptHelper;
import com.tf.drawing.OuterShadowFormat;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.ShapeList;
import com.tf.drawing.StyleRef;
import com.tf.drawing.StyleType;
import com.tf.drawing.TextFormat;
import com.tf.drawing.filter.ComplexProperty;
import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MRecord;
import com.tf.drawing.filter.MsoArray;
import com.tf.drawing.filter.MsoIntegerArray;
import com.tf.drawing.filter.MsoRecordUtils;
import com.tf.drawing.filter.ex.BinaryWriter;
import com.tf.drawing.filter.ex.PictureConverter;
import com.tf.drawing.filter.ex.ShapeRenderer;
import com.tf.drawing.filter.ex.ShapeWriter;
import com.tf.drawing.filter.record.MsofbtAnchor;
import com.tf.drawing.filter.record.MsofbtBSE;
import com.tf.drawing.filter.record.MsofbtBlip;
import com.tf.drawing.filter.record.MsofbtChildAnchor;
import com.tf.drawing.filter.record.MsofbtClientAnchor;
import com.tf.drawing.filter.record.MsofbtDg;
import com.tf.drawing.filter.record.MsofbtExOPT;
import com.tf.drawing.filter.record.MsofbtOPT;
import com.tf.drawing.filter.record.MsofbtSp;
import com.tf.drawing.filter.record.MsofbtSpgr;
import com.tf.drawing.util.DrawingUtils;
import com.tf.drawing.util.RotationUtil;
import com.tf.drawing.util.ShapeTypeUtils;
import com.tf.show.doc.Master;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.binaryrecord.BinaryTagData;
import com.tf.show.doc.binaryrecord.CString;
import com.tf.show.doc.binaryrecord.ExObjRefAtom;
import com.tf.show.doc.binaryrecord.InteractiveInfoAtom;
import com.tf.show.doc.drawingmodel.PlaceholderProperty;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.drawingmodel.ShowClientData;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.doc.drawingmodel.ShowMediaShape;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableCellProperties;
import com.tf.show.doc.table.TableElementList;
import com.tf.show.doc.table.TableProperties;
import com.tf.show.doc.table.TableRow;
import com.tf.show.doc.table.context.TableFillContext;
import com.tf.show.doc.table.style.TableStyleContext;
import com.tf.show.doc.table.style.TableStyleElement;
import com.tf.show.doc.table.style.TableStyleHandler;
import com.tf.show.doc.table.style.template.DefaultTableStyle;
import com.tf.show.doc.table.type.STCoordinate;
import com.tf.show.doc.text.AttributeSet;
import com.tf.show.doc.text.BadLocationException;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.ParagraphElement;
import com.tf.show.doc.text.ShowTextUtils;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.filter.binary.record.BaseTextPropAtom;
import com.tf.show.filter.binary.record.OEPlaceholderAtom;
import com.tf.show.filter.binary.record.TextCharsAtom;
import com.tf.show.filter.binary.record.TextHeaderAtom;
import com.tf.show.filter.binary.util.RecordUtils;
import com.tf.show.util.PlaceholderUtils;
import com.tf.show.util.ShapeUtils;
import com.tf.show.util.StyleUtils;
import com.tf.show.util.UnitConverter;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Adds presentation rules to the generic ShapeWriter. Its blip file, stream and entry sets build
 * up across calls, and nothing in this class clears them.
 */
public class ShowShapeWriter extends ShapeWriter {

  /**
   * Opened on the first createBlip call and kept open. Every blip record is appended to it in call
   * order.
   */
  private OutputStream blipStream_ = null;

  /**
   * Blip file length read just before the latest blip was appended, which is the byte position
   * where that blip begins. createBSE copies it into foDelay.
   */
  private long blipFileSize_ = 0;

  /**
   * Supplies the text header, text chars and textbox container records that createClientTextbox
   * assembles.
   */
  private ShapeRecordFactory recordFactory_;

  /**
   * Temp file obtained from the document session in the constructor. createBlip writes it and
   * getBlipBinary reads it.
   */
  private File blipFile_;

  /**
   * Duotone-recoloured pictures, one entry per picture id and foreground/background colour pair.
   * markBlipFlags fills this set, createBlipContainer gives each entry its index, and createOPT
   * looks entries up.
   */
  private HashSet<BlipEntry> blipEntries_ = new HashSet();

  /**
   * Ordinary pictures, keyed by picture id plus either a content hash or a blip id. countBlipUsage
   * fills and ref-counts this set, appendBlips indexes each entry on first write, and createOPT
   * looks entries up.
   */
  private HashSet<PictureEntry> picEntries_ = new HashSet();

  public ShowShapeWriter(ShapeRecordFactory recordFactory, DocumentSession epd) {
    super(epd);
    this.recordFactory_ = recordFactory;
    blipFile_ = epd.getTempFile();
  }

  /**
   * Blip binary 정보를 가져온다.
   */
  public final RoBinary getBlipBinary() {

    // Wraps the blip file as it stands now, so it holds every blip only after all createBlip calls
    // have finished.
    return com.seltatec.io.FileRoBinary.create(blipFile_);
  }

  /**
   * Adjust handles are converted before dispatch, so every shape, including group children reached
   * by recursion, carries master-unit handle values when its records are built. Tables go to
   * createTableShape.
   */
  @Override
  public MContainer createShape(IShape shape) {

    convertAdjustHandles(shape);

    if (shape instanceof ShowTableShape) return createTableShape((ShowTableShape) shape);
    return super.createShape(shape);
  }

  /**
   * A visible reflection on any shape except type 75 becomes a group holding the rendered picture
   * and then a text shape. Without a reflection, the shape is replaced by a lone type-75 shape.
   * Both paths read the BLIP_INDEX and ORIGINAL_BOUNDS additional properties that the blip format
   * must already carry, and both remove them.
   */
  @Override
  public MContainer createEffecedShape(IShape shape, ShapeContainer parent) {

    MContainer shapeCon;

    if (shape.getReflectionFormat().isVisible() && shape.getShapeType() != 75) {
      GroupShape imgCon = new GroupShape();
      BlipFormat bf = shape.getBlipFormat();
      // The cast and toRectangle fail if ORIGINAL_BOUNDS is absent, so the blip format must carry
      // it on entry.
      RectangularBounds orig = (RectangularBounds) bf.getAdditionalProperty(IShape.ORIGINAL_BOUNDS);
      Rectangle origR = orig.toRectangle();

      // text shape
      IShape img = new ShowAutoShape();
      // New IDs go past the parent's last used ID: +1 for the text shape and +2 for the group. The
      // picture keeps the source shape's own ID.
      img.setShapeID(parent.getLastShapeID() + 1);
      img.setShapeType(202);
      img.setContainer(imgCon);
      img.setClientTextbox(shape.getClientTextbox());

      RectangularBounds gb = (RectangularBounds) shape.getBounds();
      // The text keeps the source shape's bounds, expressed as child coordinates relative to the
      // original picture rectangle.
      img.setBounds(new ChildBounds(DrawingUtils.toChildRect(origR, gb.toRectangle())));
      img.setTextFormat(shape.getTextFormat());
      // Fill and line are both turned off, so only the text of this overlay is drawn.
      FillFormat fillf = new FillFormat();
      fillf.setFilled(false);
      img.setFillFormat(fillf);
      LineFormat lf = new LineFormat();
      lf.setLineOn(false);
      img.setLineFormat(lf);

      // picture shape
      IShape ref = new ShowAutoShape();
      ref.setShapeID(shape.getShapeID());
      ref.setShapeType(75);
      ref.setContainer(imgCon);

      // The picture is mapped onto itself, so it spans the whole group's child coordinate space.
      ref.setBounds(new ChildBounds(DrawingUtils.toChildRect(origR, origR)));

      // bf is the source shape's own blip format, so removing the temporary properties also
      // changes the source. The index that appendBlips stored under BLIP_INDEX becomes the real
      // blip index.
      bf.removeAdditionalProperty(IShape.ORIGINAL_BOUNDS);
      bf.setBlipIndex((Integer) bf.getAdditionalProperty(BlipFormat.BLIP_INDEX));
      bf.removeAdditionalProperty(BlipFormat.BLIP_INDEX);
      ref.setBlipFormat(bf);

      imgCon.setShapeID(parent.getLastShapeID() + 2);
      imgCon.setShapeType(0);
      // The group takes the source's container and the original picture bounds. The picture is
      // added before the text shape.
      imgCon.setContainer(shape.getContainer());
      imgCon.setBounds(orig);
      imgCon.addChild(ref);
      imgCon.addChild(img);
      // The group is written as a top-level group through the overridden createGroupShape.
      shapeCon = createGroupShape(imgCon, parent, true);
    } else {
      // Keeps the source ID and the rendered picture at its original bounds, with the same
      // BLIP_INDEX handover as the reflection branch.
      IShape copyShape = new ShowAutoShape();
      copyShape.setShapeID(shape.getShapeID());
      copyShape.setShapeType(75);
      copyShape.setContainer(shape.getContainer());
      BlipFormat bf = shape.getBlipFormat();
      ShapeBounds orig = (ShapeBounds) bf.getAdditionalProperty(IShape.ORIGINAL_BOUNDS);
      bf.removeAdditionalProperty(IShape.ORIGINAL_BOUNDS);
      copyShape.setBounds(orig);

      bf.setBlipIndex((Integer) bf.getAdditionalProperty(BlipFormat.BLIP_INDEX));
      bf.removeAdditionalProperty(BlipFormat.BLIP_INDEX);
      copyShape.setBlipFormat(bf);
      shapeCon = createShape(copyShape);
    }
    return shapeCon;
  }

  /**
   * Child shapes get a child anchor in group coordinates, and top-level shapes get a client
   * anchor. In both cases the rectangle is converted with UnitConverter.toMaster and passed
   * through RotationUtil.swap when RotationUtil.isSwapped reports the rotation. x2 and y2 are then
   * formed as x1 + width and y1 + height.
   */
  public MRecord createBounds(IShape shape) {

    MsofbtAnchor clientAnchor;

    if (shape.isChild()) {
      MsofbtChildAnchor childAnchorAtom =
          (MsofbtChildAnchor) RecordUtils.create(61455);

      clientAnchor = childAnchorAtom;

      Rectangle childBounds = ShapeUtils.getBounds(shape);

      if (RotationUtil.isSwapped(shape.getRotation())) {
        // The swap works on a private Rectangle, not on the object that ShapeUtils.getBounds
        // returned.
        childBounds = new Rectangle(childBounds);
        RotationUtil.swap(childBounds);
      }

      // The child branch swaps in model units and then converts. The top-level branch below
      // converts first and swaps the converted rectangle.
      childAnchorAtom.x1 = UnitConverter.toMaster(childBounds.x);
      childAnchorAtom.y1 = UnitConverter.toMaster(childBounds.y);
      childAnchorAtom.x2 = childAnchorAtom.x1 + UnitConverter.toMaster(childBounds.width);
      childAnchorAtom.y2 = childAnchorAtom.y1 + UnitConverter.toMaster(childBounds.height);

    } else {
      MsofbtClientAnchor clientAnchorAtom =
          (MsofbtClientAnchor) RecordUtils.create(61456);
      clientAnchor = clientAnchorAtom;

      Rectangle childBounds = ((RectangularBounds) shape.getBounds()).toRectangle();
      int x1 = UnitConverter.toMaster(childBounds.x);
      int y1 = UnitConverter.toMaster(childBounds.y);
      int longW = UnitConverter.toMaster(childBounds.width);
      int longH = UnitConverter.toMaster(childBounds.height);
      Rectangle childBounds2 = new Rectangle(x1, y1, longW, longH);

      if (RotationUtil.isSwapped(shape.getRotation())) {
        RotationUtil.swap(childBounds2);
      }
      clientAnchorAtom.x1 = childBounds2.x;
      clientAnchorAtom.y1 = childBounds2.y;
      clientAnchorAtom.x2 = childBounds2.x + childBounds2.width;
      clientAnchorAtom.y2 = childBounds2.y + childBounds2.height;

      // Any corner beyond 65535 does not fit an unsigned 16-bit value. Such anchors get record
      // length 16 instead of the length RecordUtils.create gave.
      if (clientAnchorAtom.x1 > 65535 || clientAnchorAtom.x2 > 65535
          || clientAnchorAtom.y1 > 65535 || clientAnchorAtom.y2 > 65535) {
        clientAnchorAtom.setLength(16);
      }
    }

    return clientAnchor;
  }

  /**
   * For an AutoShape with explicit adjust values, each handle's position is read inside the shape
   * bounds, converted to master units, and fed back with the bounds also in master units. This
   * recomputes the adjust values on the master scale. Example: a handle at (100, 50) in a (0, 0,
   * 200, 100) rectangle is passed as toMaster(100), toMaster(50) against toMaster of each
   * rectangle field. Group shapes recurse into each child.
   */
  private void convertAdjustHandles(IShape shape) {

    if (shape instanceof AutoShape && shape.isDefined(IShape.ADJUST_VALUES)) {
      Rectangle rangeRect = ShapeUtils.getBounds(shape);

      int x = UnitConverter.toMaster(rangeRect.x);
      int y = UnitConverter.toMaster(rangeRect.y);
      int width = UnitConverter.toMaster(rangeRect.width);
      int height = UnitConverter.toMaster(rangeRect.height);
      Rectangle position = new Rectangle(x, y, width, height);

      AutoShape autoShape = (AutoShape) shape;
      AdjustHandle[] ahs = autoShape.getAdjustHandles();
      for (int k = 0; k < ahs.length; k++) {
        java.awt.geom.Point2D point = ahs[k].getPosition(autoShape, rangeRect);
        // The (int) cast drops the fraction of the point before conversion.
        int px = UnitConverter.toMaster((int) point.getX());
        int py = UnitConverter.toMaster((int) point.getY());
        point.setLocation(px, py);
        ahs[k].setHandlePoint(autoShape, point, position);
      }
    }

    if (shape instanceof GroupShape) {
      GroupShape groupShape = (GroupShape) shape;
      for (int i = 0; i < groupShape.getChildCount(); i++) {
        IShape child = groupShape.getChild(i);
        convertAdjustHandles(child);
      }
    }
  }

  /**
   * Unlike createBounds, this converts the far edges x + width and y + height directly instead of
   * adding converted widths, and it never swaps for rotation.
   */
  protected MsofbtSpgr createGroupBounds(GroupShape shape) {

    MsofbtSpgr spgr = (MsofbtSpgr) RecordUtils.create(61449);
    Rectangle rect = ShapeUtils.getBounds(shape);

    spgr.x1 = UnitConverter.toMaster(rect.x);
    spgr.y1 = UnitConverter.toMaster(rect.y);
    spgr.x2 = UnitConverter.toMaster(rect.x + rect.width);
    spgr.y2 = UnitConverter.toMaster(rect.y + rect.height);

    return spgr;
  }

  /**
   * Returns null for shapes without text. Top-level placeholders get hand-built records in some
   * cases; every other shape with text uses the factory's full textbox container.
   */
  public MRecord createClientTextbox(IShape shape) {

    ShapeRecordFactory manager = recordFactory_;
    MContainer textbox = null;

    if (PlaceholderUtils.getText(shape) != null) {
      // Child placeholders and ordinary shapes skip the special cases and go straight to the
      // factory.
      if (PlaceholderUtils.isPlaceholder(shape) && !shape.isChild()) {

        int shapeType = PlaceholderUtils.getPlaceholderType(shape);

        // For placeholders on a regular slide, an empty text-type placeholder gets a textbox
        // holding only its header atom, with no characters. Non-text or non-empty ones fall
        // through to the factory at the end.
        if (!PlaceholderUtils.isOnMaster(shape) && !PlaceholderUtils.isOnNotesMaster(shape)) {
          if (!PlaceholderUtils.isNonTextType(shapeType) && PlaceholderUtils.isTextEmpty(shape)) {
            TextHeaderAtom textHeaderAtom = ShapeRecordFactory.createTextHeaderAtom(
                PlaceholderUtils.toTextType(PlaceholderUtils.getTextPlaceholder(shape)));
            textbox = (MContainer) RecordUtils.create(61453);
            textbox.add(textHeaderAtom);
            return textbox;
          }
        } else if (!PlaceholderUtils.isHeaderFooterType(shapeType)) {
          // On a master or notes master, every placeholder except the header/footer kinds is built
          // by hand here. Header/footer ones fall through to the factory.
          ShowClientTextbox clientTextbox = (ShowClientTextbox) shape.getClientTextbox();
          DefaultStyledDocument shapeDoc = clientTextbox.getDocument();
          textbox = (MContainer) RecordUtils.create(61453);
          textbox.add(ShapeRecordFactory.createTextHeaderAtom(clientTextbox.getTextType()));
          // The factory may return null, and then the container holds only the header and, for
          // most types, the paragraph atom.
          TextCharsAtom textCharsAtom = manager.createTextCharsAtom(shapeDoc);
          if (textCharsAtom != null) {
            textbox.add(textCharsAtom);
          }
          // Placeholder types 3 to 6 get no paragraph property atom. All other types get one entry
          // per paragraph: its length and its indent level.
          switch (PlaceholderUtils.getPlaceholderType(shape)) {
            case 3:
            case 4:
            case 5:
            case 6:
              break;
            default: {
              // paragraph lengths and indent levels
              BaseTextPropAtom textPropAtom = (BaseTextPropAtom) RecordUtils.create(BaseTextPropAtom.TYPE);
              CharArrayWriter baos = new CharArrayWriter();
              // The loop walks by offset. Each pass fetches the paragraph at the current offset
              // and moves to its end, so paragraphs are visited in order. Example: paragraphs
              // spanning 0–6 and 6–10 write lengths 6 and 4.
              int paraCount = shapeDoc.getRootElement().getElementCount();
              int offset = 0;
              for (int k = 0; k < paraCount; k++) {
                ParagraphElement para = (ParagraphElement) shapeDoc.getParagraphElement(offset);
                int start = para.getStartOffset();
                int end = para.getEndOffset();
                int level = para.getIndentLevel();
                // Indent levels are clamped to 4, so a level of 6 is written as 4.
                if (level > 4) {
                  level = 4;
                }
                MsoRecordUtils.writeInt(baos, end - start);
                MsoRecordUtils.writeShort(baos, level);
                offset = para.getEndOffset();
              }
              // Each char from the CharArrayWriter is narrowed to its low 8 bits to form the
              // payload. The record length equals the char count.
              byte[] data = new byte[baos.size()];
              char[] chs = baos.toCharArray();
              for (int j = 0; j < baos.size(); j++) {
                data[j] = (byte) chs[j];
              }
              textPropAtom.data = data;
              textPropAtom.setLength(baos.size());
              if (textPropAtom != null) {
                textbox.add(textPropAtom);
              }
              break;
            }
          }
          return textbox;
        }
        textbox = manager.createTextboxContainer(shape);
      } else {
        textbox = manager.createTextboxContainer(shape);
      }
    }
    return textbox;
  }

  /**
   * Builds the client data container, appending children in a fixed order. The order is: ink atom,
   * placeholder atom, placeholder reference atoms, OLE reference, click and hover interaction
   * containers, then a user-defined container carrying the text style atom. Returns null when
   * nothing was appended. The cast requires a ShowAutoShape.
   */
  public MRecord createClientData(IShape shape) {
    MContainer cd = null;
    ShowAutoShape autoShape = (ShowAutoShape) shape;
    cd = (MContainer) RecordUtils.create(61457);

    PlaceholderProperty phProp = null;

    // Placeholder properties come from the shape's own client data or, for an unstyled shape with
    // a resolve parent, from the parent's client data. Both are cloned, so the type rewrite below
    // leaves the source untouched.
    if (autoShape.isDefined(IShape.CLIENT_DATA)) {
      ShowClientData clientData = (ShowClientData) autoShape.getClientData();
      if (clientData.phProp != null) {
        phProp = (PlaceholderProperty) clientData.phProp.clone();
      }

    } else if ((!PlaceholderUtils.isStyled(autoShape)) &&
               autoShape.isDefined_ObjectProperty(Format.RESOLVE_PARENT)) {

      IShape pre = autoShape.getResolveParent();

      ShowClientData clientData = (ShowClientData) pre.getClientData();
      // This branch expects the parent to hold client data with a non-null phProp.
      phProp = (PlaceholderProperty) clientData.phProp.clone();

    }

    OEPlaceholderAtom phAtom = null;
    MAtom oidAtom = null;
    MAtom phRefAtom = null;

    if (phProp != null) {
      Slide slide = ShapeUtils.getSlide(autoShape);
      int rawType = PlaceholderUtils.typeOf(phProp.getType());
      // Layout and master slides are treated alike. Regular slides take the other paths below.
      boolean isLayoutOrDesign = slide.isLayout() || slide.isMaster();
      boolean isStdPh = PlaceholderUtils.isHeaderFooterType(rawType);

      // On a layout or master, the three header/footer kinds get a new type: raw type 3 becomes
      // typeName(2), 5 becomes typeName(3), and 4 is written back as typeName(4).
      if (isLayoutOrDesign && isStdPh) {
        switch (rawType) {
          case 3:
            phProp.setType(PlaceholderUtils.typeName(2));
            break;
          case 4:
            phProp.setType(PlaceholderUtils.typeName(4));
            break;
          case 5:
            phProp.setType(PlaceholderUtils.typeName(3));
            break;
        }

      }

      // On a regular slide, a header/footer placeholder gets no placeholder atom, only the
      // reference atom built further down.
      if (!isLayoutOrDesign && isStdPh) {
        // no placeholder atom
      } else {
        phAtom =
            (OEPlaceholderAtom) RecordUtils.create(OEPlaceholderAtom.TYPE);

        if (phProp != null) {
          int mappedPlaceholderId = 0;
          // phType is read after the rewrite above, so the new type of a renamed header/footer
          // kind is the one mapped.
          int phType = PlaceholderUtils.typeOf(phProp.getType());
          phProp.getIndex();

          // Maps the model type to the stored placeholder ID. Types 1, 2, 7 and 8 take one value
          // on layouts and masters and another on slides; for example, type 1 gives 1 on a layout
          // and 13 on a slide. Types 9 and 16 share 19, and unlisted types leave 0.
          switch (phType) {
            case 1:
              mappedPlaceholderId = isLayoutOrDesign ? 1 : 13;
              break;

            case 2:
              mappedPlaceholderId = isLayoutOrDesign ? 2 : 14;
              break;

            case 3:
              mappedPlaceholderId = 7;
              break;

            case 4:
              mappedPlaceholderId = 8;
              break;

            case 5:
              mappedPlaceholderId = 9;
              break;

            case 6:
              mappedPlaceholderId = 10;
              break;

            case 7:
              mappedPlaceholderId = isLayoutOrDesign ? 3 : 15;
              break;

            case 8:
              mappedPlaceholderId = isLayoutOrDesign ? 4 : 16;
              break;

            case 9:
            case 16:
              mappedPlaceholderId = 19;
              break;

            case 10:
              mappedPlaceholderId = 20;
              break;

            case 11:
              mappedPlaceholderId = 21;
              break;

            case 12:
              mappedPlaceholderId = 22;
              break;

            case 13:
              mappedPlaceholderId = 23;
              break;

            case 14:
              mappedPlaceholderId = 24;
              break;

            case 15:
              mappedPlaceholderId = 11;
              break;

            default:
              break;
          }
          phAtom.placeholderID = mappedPlaceholderId;

          // Only layouts and masters carry the placeholder's index. On slides the placement ID is
          // -1.
          phAtom.placementID = isLayoutOrDesign ? phProp.getIndex() : -1;
          // toSize results below zero are clamped to 0.
          phAtom.size = Math.max(0, com.tf.show.filter.xml.im.PlaceholderAttributes.toSize(phProp.getSize()));
        }
      }

      // On regular slides, a reference atom ties the placeholder to its master-side counterpart.
      if (!isLayoutOrDesign) {
        CharArrayWriter baos = new CharArrayWriter();
        // Header/footer kinds write one char into atom 1056, mapped 3→7, 4→8, 5→9 and anything
        // else to 0. CharArrayWriter.write(int) stores it as a single char.
        if (isStdPh) {
          oidAtom = (MAtom) RecordUtils.create(1056);
          int phType = PlaceholderUtils.typeOf(phProp.getType());
          switch (phType) {
            case 3:
              phType = 7;
              break;
            case 4:
              phType = 8;
              break;
            case 5:
              phType = 9;
              break;
            default:
              phType = 0;
              break;

          }
          baos.write(phType);
        } else {

          // Other placeholders write the resolve parent's shape ID into atom 1055, unless
          // getPlaceholderId returns -3 for that parent, in which case no reference atom is made
          // here.
          IShape stdSp = autoShape.getResolveParent();
          if (stdSp != null && PlaceholderUtils.getPlaceholderId(stdSp) != -3) {
            oidAtom = (MAtom) RecordUtils.create(1055);
            MsoRecordUtils.writeInt(baos, stdSp.getShapeID());

          }

          int type = PlaceholderUtils.getPlaceholderType(stdSp);

          // When the parent's placeholder type is 16, an extra atom 3037 holding the single byte
          // 26 is added.
          if (type == 16) {
            phRefAtom = (MAtom) RecordUtils.create(3037);
            phRefAtom.data = new byte[]{
                26
            };
            phRefAtom.setLength(1);
          }
        }

        // Uses the same char-to-byte narrowing as createClientTextbox. The record length is the
        // number of chars written: one for atom 1056, and whatever writeInt produced for atom
        // 1055.
        if (oidAtom != null) {
          byte[] data = new byte[baos.size()];
          char[] chs = baos.toCharArray();
          for (int j = 0; j < baos.size(); j++) {
            data[j] = (byte) chs[j];
          }
          oidAtom.data = data;
          oidAtom.setLength(baos.size());
        }
      }
    }

    // Ink 영역일 경우
    if (autoShape.isInkType() && autoShape.getShapeType() != 75) {
      // Ink shapes other than type 75 get a one-byte atom holding 1, placed first in the
      // container.
      MAtom anAtom = (MAtom) RecordUtils.create(3035);
      anAtom.data = new byte[1];
      anAtom.data[0] = 1;

      cd.add(anAtom);
    }

    if (phAtom != null) cd.add(phAtom);

    if (oidAtom != null) cd.add(oidAtom);
    if (phRefAtom != null) cd.add(phRefAtom);

    // OLE shapes add a reference atom built from the client data's oleRef.
    if (autoShape.hasOleReference()) {
      ShowClientData clientData = (ShowClientData) autoShape.getClientData();
      ExObjRefAtom oleRef = ExObjRefAtom.create(clientData.oleRef);
      cd.add(oleRef);
    }
    // Shape click
    if (autoShape.isDefined(IShape.CLIENT_DATA)) {

      // Interaction atoms are written only when the shape has client data flagged with
      // bInteractiveInfo.
      ShowDoc showDoc = (ShowDoc) autoShape.getContainer().getDocument();
      ClientData clientData = ((IShape) autoShape).getClientData();
      if (clientData != null && clientData instanceof ShowClientData) {
        ShowClientData showCD = (ShowClientData) clientData;
        if (showCD.bInteractiveInfo) {
          // shape click
          int shapeRefs = -1;
          // A null action counts as -1 and goes to InteractiveInfoBuilder.create with the action
          // and hyperlink id. Only -2 uses createForShape instead. The hover block below applies
          // the same rule to the over action and hover hyperlink.
          Integer ref = showCD.getClickAction();
          if (ref != null) shapeRefs = ref.intValue();

          InteractiveInfoAtom shapeInfo = null;
          if (shapeRefs == -2) {

            shapeInfo = InteractiveInfoBuilder.createForShape(autoShape);

          } else {
            shapeInfo =
                InteractiveInfoBuilder.create(showDoc,
                    showCD.getClickAction(), showCD.getClickHyperlinkId());
          }
          if (shapeInfo != null) {
            // Each interaction gets its own 4082 container. A null info from the builder adds
            // nothing.
            MContainer interactiveContainer = (MContainer) RecordUtils.create(4082);
            interactiveContainer.add(shapeInfo);
            cd.add(interactiveContainer);
          }

          // shape over
          shapeRefs = -1;
          ref = showCD.getOverAction();
          if (ref != null) shapeRefs = ref.intValue();

          InteractiveInfoAtom shapeOverInfo = null;
          if (shapeRefs == -2) {

            shapeOverInfo = InteractiveInfoBuilder.createForShape(autoShape);
          } else {
            shapeOverInfo =
                InteractiveInfoBuilder.create(showDoc,
                    showCD.getOverAction(), showCD.getHoverHyperlinkId());
          }

          if (shapeOverInfo != null) {
            MContainer interactiveContainer = (MContainer) RecordUtils.create(4082);
            // The hover container differs from the click container only by header options 31, and
            // it is appended after it.
            interactiveContainer.getHeader().setOptions(31);
            interactiveContainer.add(shapeOverInfo);
            cd.add(interactiveContainer);
          }
        }
      }
    }

    // text style 영역을 별도로 관리
    if (autoShape.isDefined(IShape.CLIENT_TEXTBOX)
        && !PlaceholderUtils.isTextboxEmpty(autoShape)) {

      // Only non-empty textboxes are considered. createTextStyleAtom returns null when no
      // paragraph uses picture bullets or auto-numbering, and then no user-defined container is
      // added.
      ShowClientTextbox shapeClientText =
          (ShowClientTextbox) autoShape.getClientTextbox();
      DefaultStyledDocument shapeDoc = shapeClientText.getDocument();
      MAtom textStyleAtom = createTextStyleAtom(shapeDoc);
      if (textStyleAtom != null) {
        MContainer userDefinedContainer = (MContainer) RecordUtils.create(5000);

        MContainer memberContainer = (MContainer) RecordUtils.create(5002);

        CString memberNameAtom = (CString) RecordUtils.create(CString.TYPE);
        // The name has 7 characters, and the fixed length of 14 gives two bytes each.
        memberNameAtom.text = "___PPT9";
        memberNameAtom.setLength(14);

        BinaryTagData binaryTagData = (BinaryTagData) RecordUtils.create(5003);
        binaryTagData.setData(textStyleAtom);

        memberContainer.add(memberNameAtom);
        memberContainer.add(binaryTagData);

        userDefinedContainer.add(memberContainer);

        cd.add(userDefinedContainer);
      }
    }
    // A container with no children is dropped, so callers get null instead of an empty record.
    if (cd.getChildCount() == 0) cd = null;
    return cd;
  }

  /**
   * Adds flags to the base record: 32 when the shape has a resolve parent and is not in a group,
   * 16 for OLE shapes, and 2048 only when the shape type is set on the shape itself. The casts
   * require a ShowAutoShape that is also a DefaultShape.
   */
  @Override
  protected MsofbtSp createSp(IShape shape) {
    MsofbtSp sp = super.createSp(shape);
    if (shape.getResolveParent() != null && !PlaceholderUtils.isInGroup(shape)) sp.grfPersistent |= 32; // has master

    if (((ShowAutoShape) shape).hasOleReference()) sp.grfPersistent |= 16; // OLE shape

    sp.grfPersistent |= 2048; // has shape type
    // 2048 was ORed in just above, so subtracting it clears exactly that bit.
    if (!((DefaultShape) shape).isDefined_IntProperty(IShape.SHAPE_TYPE)) {
      sp.grfPersistent -= 2048;
    }
    // Media shapes have 16 subtracted from the flags.
    if (shape instanceof ShowMediaShape) {
      sp.grfPersistent -= 16;
    }
    return sp;
  }

  /**
   * Builds the property table in stages. First come kind-specific properties. Then a copy of the
   * shape is merged with its resolve parent and style references, blip indexes are looked up, and
   * geometry text is built. OptHelper.writeShape then writes that copy. Final overrides cover
   * scheme colours, pictures, default fill, an empty table and the name.
   */
  public MsofbtOPT createOPT(IShape shape) {
    MsofbtOPT opt =
        (MsofbtOPT) MsoRecordUtils.createRecord(61451, getDocumentSession());

    // Media shapes get fill type 1 and fixed values for properties 127 and 447.
    if (shape instanceof ShowMediaShape) {
      OptHelper.setFillType(opt, 1);
      opt.setProperty(127, 0x01000100l);
      opt.setProperty(447, 0x10001);
    } else if (shape instanceof ShowAutoShape) {
      ShowAutoShape showShape = (ShowAutoShape) shape;
      // Styled placeholders set property 127 to 0x50001 for group-locked shapes on a master and to
      // 0x40000 otherwise.
      if (PlaceholderUtils.isStyled(showShape)) {

        if (PlaceholderUtils.isOnMaster(showShape) && PlaceholderUtils.isGroupLocked(showShape))
          opt.setProperty(127, 0x50001);
        else
          opt.setProperty(127, 0x40000);

        // Linked placeholders outside groups write a master-side shape ID into property 769: the
        // parent's own resolve parent when it has one, otherwise the parent.
        if (PlaceholderUtils.isLinked(showShape) && !PlaceholderUtils.isInGroup(showShape)) {

          IShape refShape = showShape.getResolveParent();
          if (refShape != null) {
            IShape parentRef = refShape.getResolveParent();
            opt.setProperty(769,
                parentRef != null ? parentRef.getShapeID() : refShape.getShapeID());

          }
        }

        // Runs unless the shape is both linked and in a group. One flag from the shape drives both
        // the fill hit-test bit and the line draw dash bit.
        if (!PlaceholderUtils.isLinked(showShape)
            || !PlaceholderUtils.isInGroup(showShape)) {
          // bit 3 and bit 7 of this opt record represent the fNoLineDrawDash field of an Sp record
          boolean noLineDrawDash = showShape.isNoLineDrawDash();
          OptHelper.setNoFillHitTest(opt, noLineDrawDash);
          OptHelper.setNoLineDrawDash(opt, noLineDrawDash);

        }

        // Only explicit off states are written here. Filled or lined placeholders rely on
        // writeShape below.
        if (!showShape.getFillFormat().isFilled()) {
          OptHelper.setFilled(opt, false);
        }
        if (!showShape.getLineFormat().isLineOn()) {
          OptHelper.setLine(opt, false);
        }
      } else {
        // 텍스트 상자 영역을 4바이트 단위의 배열로 기록한다.
        if (shape.isDefined(IShape.TEXTBOX_RECT)
            && (ShapeTypeUtils.isCalloutType(shape.getShapeType())
            || ShapeTypeUtils.isTextType(shape.getShapeType()) ||
            ShapeTypeUtils.isCommentType(shape.getShapeType()))) {
          // For callout, text and comment shapes with a textbox rect, property 343 receives 22
          // values. Six fixed leading values are followed by left, top, right and bottom, each
          // split into four bytes, low byte first. Example: left = 500 (0x01F4) contributes 0xF4,
          // 0x01, 0, 0.
          int[] colosIdx = new int[22];
          colosIdx[0] = 1;
          colosIdx[1] = 0;
          colosIdx[2] = 4;
          colosIdx[3] = 0;
          colosIdx[4] = 16;
          colosIdx[5] = 0;
          int curNum = 6;
          // The rect is computed against the shape's coordinate-space extent, so the stored edges
          // are in that space, not in master units.
          Rectangle boundRect =
              shape.getTextboxRect().calculate(shape, shape.getCoordinateSpace().getExtent().toRect());

          int[] tmpNum = new int[4];
          tmpNum[0] = boundRect.x;
          tmpNum[1] = boundRect.y;
          tmpNum[2] = boundRect.x + boundRect.width;
          tmpNum[3] = boundRect.y + boundRect.height;

          for (int tmpI = 0; tmpI < tmpNum.length; tmpI++) {
            int tmpVal = tmpNum[tmpI];
            colosIdx[curNum++] = tmpVal & 0x000000FF;
            colosIdx[curNum++] = (tmpVal >> 8) & 0x000000FF;
            colosIdx[curNum++] = (tmpVal >> 16) & 0x000000FF;
            colosIdx[curNum++] = (tmpVal >> 24) & 0x000000FF;
          }

          // setComplexData attaches the array, and setPropertyWithFlags records its data length
          // under the same property id with both flags true.
          ComplexProperty msoANI =
              MsoArray.create(343, colosIdx);

          opt.setComplexData(343, msoANI);

          opt.setPropertyWithFlags(343,
              msoANI.getDataLength(), true, true);

        }


        // Non-picture shapes without their own fill or line format have the fill hit-test or line
        // draw dash bit cleared.
        if (!ShapeTypeUtils.isPictureType(
            shape.getShapeType())) {
          if (!shape.isDefined(IShape.FILL_FORMAT)) {
            OptHelper.setNoFillHitTest(opt, false);
          }

          if (!shape.isDefined(IShape.LINE_FORMAT)) {
            OptHelper.setNoLineDrawDash(opt, false);
          }
        }
      }

      // OLE Data를 위한 OPT.
      if (showShape.hasOleReference()) {
        // OLE shapes set properties 267, 773 and 774 and clear bit 0 of property 319.
        opt.setProperty(267, 1);
        OptHelper.setBooleanBit(
            opt, 319, 0, false);
        opt.setProperty(773, 6);
        opt.setProperty(774, 6);
      }
    }

    // 원본 Shape
    IShape refShape = shape.copy();
    // From here on, merging and style defaults go to refShape, the result of shape.copy(), instead
    // of to the shape itself.
    if (shape.getResolveParent() != null) {
      IShape resolveParent = shape.getResolveParent();
      // Formats missing on the copy come from the resolve parent. Linked placeholders in groups
      // also take values from the grandparent, so a value resolves from the shape, then the
      // parent, then the grandparent.
      mergeFormats(refShape, resolveParent);
      if (PlaceholderUtils.isLinked(shape) && PlaceholderUtils.isInGroup(shape)) {
        IShape grandParent = resolveParent.getResolveParent();
        if (grandParent != null) {
          mergeFormats(refShape, grandParent);
        }
      }

      // The parent's style references are added to the copy so the evaluation below can see them.
      if (resolveParent instanceof ShowAutoShape) {
        for (StyleType styleType : StyleType.values()) {
          StyleRef ref = ((ShowAutoShape) resolveParent).getStyleRef(styleType);
          if (ref != null) {
            ((ShowAutoShape) refShape).addStyleRef(styleType, ref);
          }
        }
      }
    }

    // Reference로 지정한 값에 대한 evaluation
    if (refShape instanceof ShowAutoShape) {
      // A style format is built by StyleUtils only where the copy has none. For LINE, an existing
      // line format is instead completed key by key with the values it lacks. FILL and
      // BACKGROUND_FILL both target FILL_FORMAT and BLIP_FORMAT, so when both references exist,
      // the FILL one, applied first, wins.
      ShowAutoShape refAut = (ShowAutoShape) refShape;
      if (refAut.getStyleRef(StyleType.FILL) != null) {
        if (!refAut.isDefined(IShape.FILL_FORMAT)) {//add default fill format
          Format format = StyleUtils.createStyleFormat(refAut, StyleType.FILL, false);
          refAut.put(IShape.FILL_FORMAT, format);
        }
        if (!refAut.isDefined(IShape.BLIP_FORMAT)) {
          Format format = StyleUtils.createStyleFormat(refAut, StyleType.FILL, true);
          refAut.put(IShape.BLIP_FORMAT, format);
        }
      }
      if (refAut.getStyleRef(StyleType.BACKGROUND_FILL) != null) {
        if (!refAut.isDefined(IShape.FILL_FORMAT)) {//add default fill format
          Format format = StyleUtils.createStyleFormat(refAut, StyleType.BACKGROUND_FILL, false);
          refAut.put(IShape.FILL_FORMAT, format);
        }
        if (!refAut.isDefined(IShape.BLIP_FORMAT)) {
          Format format = StyleUtils.createStyleFormat(refAut, StyleType.BACKGROUND_FILL, true);
          refAut.put(IShape.BLIP_FORMAT, format);
        }
      }
      if (refAut.getStyleRef(StyleType.LINE) != null) {
        Format format = StyleUtils.createStyleFormat(refAut, StyleType.LINE, false);
        if (!refAut.isDefined(IShape.LINE_FORMAT)) {
          refAut.put(IShape.LINE_FORMAT, format);
        } else {
          LineFormat lf = refAut.getLineFormat();
          Set<IShape.Key> keyset = (Set<IShape.Key>) format.getKeySet();
          for (IShape.Key keyElement : keyset) {
            if (!lf.isDefined(keyElement)) {
              lf.put(keyElement, format.get(keyElement));
            }
          }
          refAut.setLineFormat(lf);
        }
      }
      if (refAut.getStyleRef(StyleType.EFFECT) != null) {
        if (!refAut.isDefined(IShape.OUTER_SHADOW_FORMAT)) {//add default outershadow
          Format format = StyleUtils.createStyleFormat(refAut, StyleType.EFFECT, false);
          if (format != null) {
            refAut.put(IShape.OUTER_SHADOW_FORMAT, format);
          }
        }
      }
    }

    BlipFormat blip = refShape.getBlipFormat();
    // Duotone pictures take their store index from the matching blipEntries_ entry. The picture id
    // comes from the blip format, or from the fill format when the blip's id is not positive,
    // which matches how findOrAddBlipEntry keyed the entries.
    if (blip.isDefined(BlipFormat.DUOTONE)) {
      MSOColor[] colors = blip.getDuotoneColors();
      int blipId = blip.getPictureId();
      if (blipId <= 0) {
        FillFormat fillFormat =
            refShape.getFillFormat();
        for (BlipEntry blipEntry : blipEntries_) {
          if (blipEntry.pictureId == fillFormat.getPictureId()) {
            if (blipEntry.color.equals(colors[0].toColor(refShape))
                && blipEntry.backColor.equals(colors[1].toColor(refShape))) {
              fillFormat.setBlipIndex(blipEntry.index);
              refShape.setFillFormat(fillFormat);
            }
          }
        }
      } else {
        for (BlipEntry blipEntry : blipEntries_) {
          if (blipEntry.pictureId == blipId) {

            if (blipEntry.color.equals(colors[0].toColor(refShape))
                && blipEntry.backColor.equals(colors[1].toColor(refShape))) {

              blip.setBlipIndex(blipEntry.index);
              refShape.setBlipFormat(blip);
            }
          }
        }
      }
    }

    // Ordinary pictures are matched in picEntries_ the same way countBlipUsage created them: by
    // picture id plus the content hash when one is stored, otherwise by blip id. The index found
    // is 0 if createBlipContainer has not run yet.
    int index = blip.getBlipId();
    if (index > 0) {
      Integer md5Int = (Integer) shape.getAdditionalProperty(IShape.BLIP_HASH);
      int blipTypeInt = blip.getPictureId();

      for (PictureEntry picEntry : picEntries_) {

        boolean check = false;

        if (picEntry.pictureId == blipTypeInt) {

          if (md5Int == null) {
            if (picEntry.blipId == index) check = true;
          } else {
            if (picEntry.hash != null && picEntry.hash.equals(md5Int)) check = true;
          }
        }

        if (check) {

          blip.setBlipIndex(picEntry.index);
          refShape.setBlipFormat(blip);
          check = false;
        }
      }
    }

    // Format에 아무것도 지정되지 않은 경우 혹은 TextShape의 경우
    if (ShapeTypeUtils.isWordArtType(
        shape.getShapeType())
        || shape.getTextFormat().isGeoText()) {

      // WordArt and geo-text shapes whose geo text format is empty get one built from their
      // textbox. It is set on both the shape and the copy, and the copy's textbox is cleared
      // before writing.
      ShowClientTextbox ctb = (ShowClientTextbox) shape.getClientTextbox();
      if (ctb != null) {
        DefaultStyledDocument shapeDoc = ctb.getDocument();
        if (shapeDoc != null
            && shape.getGeoTextFormat() != null && shape.getGeoTextFormat().isEmpty()) {

          GeoTextFormat format = createGeoTextFormat(shapeDoc);

          shape.setGeoTextFormat(format);

          refShape.setGeoTextFormat(format);
          refShape.setClientTextbox(null);
        }
      }
    }

    // opt에 기록.
    OptHelper.writeShape(refShape, opt);

    // OptHelper.writeShape writes everything defined on the copy. The blocks below override single
    // colour properties, only for scheme colours, with values from RecordUtils.toRecordColor
    // resolved against the copy.
    if (refShape.isDefined(IShape.LINE_FORMAT)) {
      LineFormat line = refShape.getLineFormat();
      if (line.isDefined(LineFormat.COLOR)) {
        MSOColor lc = line.getColor();
        if (ShowTextUtils.isSchemeColor(lc)) {
          OptHelper.setLineColor(opt, RecordUtils.toRecordColor(lc, refShape));
        }
      }

      if (line.isDefined(LineFormat.BACK_COLOR)) {
        MSOColor lc = line.getBackColor();
        if (ShowTextUtils.isSchemeColor(lc)) {
          OptHelper.setLineBackColor(opt, RecordUtils.toRecordColor(lc, refShape));
        }
      }
    }
    if (refShape.isDefined(IShape.FILL_FORMAT)) {
      FillFormat fill = refShape.getFillFormat();
      if (fill.isDefined(FillFormat.COLOR)) {
        if (ShowTextUtils.isSchemeColor(fill.getColor())) {
          OptHelper.setFillColor(opt, RecordUtils.toRecordColor(fill.getColor(), refShape));
        }
      }
      if (fill.isDefined(FillFormat.BACK_COLOR)) {
        MSOColor fillColor = fill.getBackColor();
        if (ShowTextUtils.isSchemeColor(fillColor)) {
          OptHelper.setFillBackColor(opt, RecordUtils.toRecordColor(fillColor, refShape));
        }
      }
    }
    if (refShape.isDefined(IShape.OUTER_SHADOW_FORMAT)) {
      OuterShadowFormat shadow = refShape.getOuterShadowFormat();
      if (shadow.isDefined(OuterShadowFormat.COLOR)) {
        if (ShowTextUtils.isSchemeColor(shadow.getColor())) {
          OptHelper.setShadowColor(opt, RecordUtils.toRecordColor(shadow.getColor(), refShape));
        }
      }
      if (shadow.isDefined(OuterShadowFormat.HIGHLIGHT_COLOR)) {
        if (ShowTextUtils.isSchemeColor(shadow.getHighlightColor())) {
          OptHelper.setShadowHighlightColor(opt, RecordUtils.toRecordColor(shadow.getHighlightColor(), refShape));
        }
      }
    }

    // Pictures lose property 0x0080. A picture with its line on but blip id 0 also sets 0x01ff to
    // a fixed value.
    if (ShapeTypeUtils.isPictureType(shape.getShapeType())) {
      opt.removeProperty(0x0080);
      if (shape.isDefined(IShape.LINE_FORMAT)) {
        LineFormat line = shape.getLineFormat();
        if (line != null && line.isLineOn() && shape.getBlipFormat().getBlipId() == 0) {
          opt.setProperty(0x01ff, 0x00080008);
        }
      }
    }

    // When the shape has its own fill with FILLED unset and no resolve parent, the fill format's
    // boolean default decides the filled bit.
    if (shape.isDefined(IShape.FILL_FORMAT)
        && shape.getResolveParent() == null) {
      FillFormat fill = shape.getFillFormat();
      if (!fill.isDefined(FillFormat.FILLED)) {
        Object constantFillValue =
            fill.getBooleanDefaultValue(FillFormat.FILLED);
        if (constantFillValue != null && (constantFillValue instanceof Boolean)) {
          OptHelper.setFilled(opt,
              ((Boolean) constantFillValue).booleanValue());
        }
      }
    }

    // A table that is still empty gets at least the filled bit, set to false.
    if (opt.getLength() == 0) {
      OptHelper.setFilled(opt, false);
    }
    // The name the shape was given (read from the file): wzName, a complex property.
    if (shape instanceof ShowAutoShape && ((ShowAutoShape) shape).getName() != null) {
      // The name is written last, as complex property 0x380 built from the string.
      opt.setComplexData(0x380, ComplexProperty.fromString(0x380, ((ShowAutoShape) shape).getName()));
    }

    return opt;
  }

  /**
   * Takes the font name, size, bold and italic from the first character only, and the text from
   * the whole document. It is always stretched and never vertical. Exceptions are printed, and the
   * partly filled format is still returned.
   */
  private static GeoTextFormat createGeoTextFormat(DefaultStyledDocument shapeDoc) {
    GeoTextFormat format = new GeoTextFormat();
    try {
      AttributeSet attr = shapeDoc.getCharacterElement(0).getAttributes();

      int idx = TextAttributes.getFontIndex(attr);
      format.setFontName(TextAttributes.getFontName(attr));
      format.setBold(TextAttributes.isBold(attr));
      format.setItalic(TextAttributes.isItalic(attr));
      format.setFontSize(TextAttributes.getFontSize(attr));
      format.setText(shapeDoc.getText(0, shapeDoc.getLength()));
      format.setStretched(true);
      format.setVertical(false);
    } catch (BadLocationException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }

    return format;
  }

  /**
   * Merges resolveParent into origin. Format-valued keys are combined key by key, with origin's
   * values winning, and the stored value is the result of copyFormat. Other keys are copied only
   * when origin lacks them. Example: origin line width 2 and parent line width 1 with colour red
   * give width 2 and colour red.
   */
  private static void mergeFormats(IShape origin, IShape resolveParent) {
    Set<IShape.Key> keyset = (Set<IShape.Key>) resolveParent.getKeySet();
    for (IShape.Key keyobj : keyset) {
      if (ShapeTypeUtils.isFormatKey(keyobj)) {
        Format parentFormat = (Format) resolveParent.get(keyobj);
        Format originFormat = null;
        if (origin.isDefined(keyobj)) {
          originFormat = (Format) origin.get(keyobj);
          originFormat = originFormat.copyFormat();
          Set<IShape.Key> parentSet = (Set<IShape.Key>) parentFormat.getKeySet();
          for (IShape.Key parentInnerkey : parentSet) {
            if (!originFormat.isDefined(parentInnerkey)) {
              originFormat.put(parentInnerkey, parentFormat.get(parentInnerkey));
            }
          }
        } else {
          originFormat = (Format) resolveParent.get(keyobj);
          originFormat = originFormat.copyFormat();
        }
        origin.put(keyobj, originFormat);
      } else {
        if (!origin.isDefined(keyobj)) {
          Object value = resolveParent.get(keyobj);
          origin.put(keyobj, value);
        }
      }
    }
  }

  /**
   * 기타 스타일 속성을 생성한다.
   */
  @Override
  protected MsofbtExOPT createExOPT(IShape shape) {
    // Starts from the base record or a new empty one. On layout and master slides, bit 0x0a of
    // property 959 is set when LAYOUT_FLAG is true. Returns null when no properties exist, so
    // callers never receive an empty record.
    MsofbtExOPT eopt = super.createExOPT(shape);
    if (eopt == null) {
      eopt =
          (MsofbtExOPT) MsoRecordUtils.createRecord(61730,
              getDocumentSession());
    }

    Slide s = ShapeUtils.getSlide(shape);
    boolean isOOXMLStyleTexType = s.isLayout() || s.isMaster();
    if (isOOXMLStyleTexType) {
      if (shape.getBooleanProperty(IShape.LAYOUT_FLAG)) {
        OptHelper.setBooleanBit(
            eopt, 959, 0x0a, true);
      }
    }
    return eopt.getProperties() == null ? null : eopt;
  }

  /**
   * Blip 레코드를 만들고 blip 파일에 기록한다.
   * 
   * @param blipId blip아이디
   * @param stream blip 스트림
   * @return blip 레코드
   */
  @Override
  protected MsofbtBlip createBlip(int blipId, RoBinary stream) {
    // The base class builds the blip, and this override appends it to the blip file: options and
    // record type via writeSInt2, the length via writeUInt4, then the data bytes.
    MsofbtBlip blip = super.createBlip(blipId, stream);

    blip.setDataSize(blip.computeDataSize());

    if (blipStream_ == null) {
      try {
        blipStream_ = new FileOutputStream(blipFile_);
      } catch (FileNotFoundException e) {
      }
    }
    // Read before this blip is written, so it is the file size at which the blip's bytes begin.
    // createBSE stores it as foDelay.
    blipFileSize_ = blipFile_.length();

    // the record's data: its id, tag and picture
    byte[] buf = blip.getDataBytes();
    // The data size is reset to the actual byte count before the header is written.
    blip.setDataSize(buf.length);
    BinaryWriter.writeSInt2(blipStream_, (short) blip.getHeader().getOptions());
    BinaryWriter.writeSInt2(blipStream_, (short) blip.getRecordType());
    BinaryWriter.writeUInt4(blipStream_, blip.getLength());
    BinaryWriter.writeByteArray(blipStream_, buf);

    return blip;
  }

  /**
   * blipStore에 대한 BSE레코드를 만든다
   * 
   * @param blip blip
   * @param fid blip 형식
   * @param cRef 참조 회수
   * @return BSE레코드
   */
  @Override
  protected MsofbtBSE createBSE(RoBinary blip, int fid, int cRef) {

    // foDelay comes from the latest createBlip call, so it matches a blip only when that blip was
    // the last one appended.
    MsofbtBSE bse = super.createBSE(blip, fid, cRef);
    bse.foDelay = blipFileSize_;
    return bse;
  }

  /**
   * Calls the base createBlip directly, so unlike the override it appends nothing to the blip file
   * and leaves blipFileSize_ unchanged.
   */
  public final MsofbtBlip createBlipRecord(int blipId, RoBinary stream) {
    return super.createBlip(blipId, stream);
  }

  /**
   * 도형에서 BlipEntry객체를 추출해낸다.
   * Returns null when a matching entry already exists; its reference count is raised instead.
   * 
   * @param shape 도형
   */
  protected final BlipEntry findOrAddBlipEntry(IShape shape) {

    // The picture id comes from the blip format, falling back to the fill format when it is not
    // positive. createOPT applies the same fallback when it looks entries up.
    int blipId = shape.getBlipFormat().getPictureId();
    if (blipId <= 0) blipId = shape.getFillFormat().getPictureId();
    MSOColor[] colors = shape.getBlipFormat().getDuotoneColors();

    // Two duotone colours are expected. Both are resolved against the shape into concrete
    // foreground and background colours.
    Color color = colors[0].toColor(shape);
    Color backColor = colors[1].toColor(shape);

    BlipEntry entry = null;

    // A linear scan finds an entry with the same picture id and both colours. A hit only raises
    // its refCount.
    for (BlipEntry aEntry : blipEntries_)
      if (aEntry.pictureId == blipId) {

        if (aEntry.color.equals(color) && aEntry.backColor.equals(backColor)) {
          aEntry.refCount++;
          return entry;
        }
      }

    // A new entry gets one refCount increment. Its index stays unset until createBlipContainer
    // assigns it.
    entry = new BlipEntry();
    entry.pictureId = blipId;
    entry.color = color;
    entry.backColor = backColor;
    entry.refCount++;

    blipEntries_.add(entry);

    return entry;
  }

  /**
   * The entry sets must be complete before blips are appended. markBlipFlags collects duotone
   * entries and countBlipUsage ref-counts ordinary pictures, so each picture's BSE is written once
   * with its total count.
   */
  @Override
  protected MContainer createBlipContainer(DrawingDocument spCon) {
    MContainer con = super.createBlipContainer(spCon);

    ShowDoc showDoc = (ShowDoc) spCon;
    markBlipFlags(showDoc.getMasters());
    markBlipFlags(showDoc.getLayouts());
    markBlipFlags(showDoc.getSlides());

    countBlipUsage(showDoc.getMasters());
    countBlipUsage(showDoc.getLayouts());
    countBlipUsage(showDoc.getSlides());
    // Store indexes continue after the base class's entries and are pre-incremented. With 4
    // existing children, the first appended blip gets index 5.
    int index = con.getChildCount();

    // create Blip record
    int indexSum = index;
    // Masters, then layouts, then slides, with the running index passed from one list to the next.
    indexSum = appendBlips(con, showDoc.getMasters(), indexSum);
    indexSum = appendBlips(con, showDoc.getLayouts(), indexSum);
    indexSum = appendBlips(con, showDoc.getSlides(), indexSum);

    // Duotone entries come last. Each stored picture is recoloured with its two colours, and the
    // BSE carries the entry's refCount.
    for (BlipEntry entry : blipEntries_) {
      TFPicture resultTFP =
          showDoc.getImageStorage().getPicture(entry.pictureId);
      ColorChangeParams param = new ColorChangeParams();
      param.setColors(entry.color.getRGB(), entry.backColor.getRGB());
      RoBinary blip = PictureConverter.convert(resultTFP, param, null);
      if (blip != null) {
        MRecord bseRecord = createBSE(blip, resultTFP.getType(), entry.refCount);
        con.add(bseRecord);
      }
      indexSum++;
      entry.index = indexSum;
    }

    // Header options combine 0x000f with the child count shifted left 4 bits, so 3 children give
    // 0x003f.
    con.getHeader().setOptions(0x000f + (con.getChildCount() << 4));

    return con;
  }

  /**
   * 부모 메서드를 완전히 호출한다.
   */
  protected final MContainer createBaseBlipContainer(DrawingDocument m) {
    // Skips the override's entry scanning and blip appending.
    return super.createBlipContainer(m);
  }

  /**
   * For each slide, walks the shapes that DrawingUtils.getAllShapes yields and then the slide
   * background. Each produced picture gets a BSE, and index is pre-incremented so the shape or
   * entry learns that BSE's position. The final index is returned for the next slide list.
   */
  private int appendBlips(MContainer con, ArrayList<Slide> slides, int index) {
    TFPicture resultTFP = null;
    for (Slide slide : slides) {
      ShapeList spCon = DrawingUtils.getAllShapes(slide.getShapes());

      for (int k = 0; k < spCon.size(); k++) {
        IShape shape = spCon.get(k);

        int blipIdInt = shape.getBlipFormat().getBlipId();

        // Charts are rendered to an image. Their new blip format gets the index directly, not
        // through BLIP_INDEX, and the checks below still run for the same shape.
        if (shape instanceof CVHostControlShape &&
            ((CVHostControlShape) shape).isChart()) {
          resultTFP =
              ChartImageUtil.makeChartImage((CVHostControlShape) shape, shape.getBounds());
          RoBinary blip = resultTFP.getBinary();
          BlipFormat bf = new BlipFormat();
          bf.setBlipIndex(++index);
          shape.setBlipFormat(bf);

          if (blip != null) {
            MRecord bseRecord = createBSE(blip, resultTFP.getType(), 1);
            con.add(bseRecord);
          }
        }

        // Shapes that need rendering, or that have a gradient line, gradient fill or texture fill,
        // become a picture. The index is left as BLIP_INDEX on the shape's own blip format, for
        // createEffecedShape or createGroupShape to read.
        if (ShapeTypeUtils.needsRendering(shape)
            || shape.getLineFormat().isDefined_ObjectProperty(LineFormat.GRADIENT_FILL)
            || shape.getFillFormat().isGradient()
            || shape.getFillFormat().isTexture()) {

          RoBinary blip = ShapeRenderer.render(shape);
          resultTFP = new TFPicture(blip);

          BlipFormat shapeBlipFormat =
              (BlipFormat) shape.getOwnObjectProperty(IShape.BLIP_FORMAT);
          shapeBlipFormat.putAdditionalProperty(BlipFormat.BLIP_INDEX, ++index);
          if (blip != null) {
            MRecord bseRecord = createBSE(blip, resultTFP.getType(), 1);
            con.add(bseRecord);
          }
        } else if (shape instanceof GroupShape && shape.getFillFormat().getFillType() != 12) {

          // Groups that are not themselves fill type 12 but have a direct child of fill type 12
          // are rendered whole, matching the check in createGroupShape.
          boolean containsPic = false;

          ShapeList spCon2 = ((GroupShape) shape).getChildren();
          for (int h = 0; h < spCon2.size(); h++) {
            IShape shape2 = spCon2.get(h);
            int ffType = shape2.getFillFormat().getFillType();
            if (ffType == 12) {
              containsPic = true;
              break;
            }
          }
          if (containsPic) {
            RoBinary blip = ShapeRenderer.render(shape);
            resultTFP = new TFPicture(blip);

            BlipFormat bf =
                (BlipFormat) ((DefaultShape) shape).getOwnValue(IShape.BLIP_FORMAT);
            bf.putAdditionalProperty(BlipFormat.BLIP_INDEX, ++index);
            if (blip != null) {
              MRecord bseRecord = createBSE(blip, resultTFP.getType(), 1);
              con.add(bseRecord);
            }
          }
        } else if (blipIdInt > 0) {

          // For ordinary pictures, only the first matching shape with entry index 0 writes a BSE,
          // using the count from countBlipUsage. The entry's index is then non-zero, so later
          // shapes sharing the picture skip it and createOPT reuses that index.
          Integer md5Int = (Integer) shape.getAdditionalProperty(IShape.BLIP_HASH);
          int blipTypeInt = shape.getBlipFormat().getPictureId();

          for (PictureEntry picEntry : picEntries_) {

            boolean check = false;

            if (picEntry.pictureId == blipTypeInt) {
              if (md5Int == null) {
                if (picEntry.blipId == blipIdInt) check = true;
              } else {
                if (picEntry.hash != null && picEntry.hash.equals(md5Int)) check = true;
              }
            }

            if (check && picEntry.index == 0) {
              RoBinary blip = ShapeRenderer.render(shape);
              resultTFP = new TFPicture(blip);
              BlipFormat bf =
                  (BlipFormat) shape.getOwnObjectProperty(IShape.BLIP_FORMAT);
              bf.putAdditionalProperty(BlipFormat.BLIP_INDEX, ++index);
              if (blip != null) {
                MRecord bseRecord = createBSE(blip, resultTFP.getType(), picEntry.refCount);
                con.add(bseRecord);
              }
              picEntry.index = index;
              check = false;
            }
          }
        }
      }

      // 레이아웃 그림 영역 처리.
      IShape background = slide.getBackground();

      // Slide backgrounds follow the same rendering rule as shapes and take the next index.
      if (background != null && ((ShapeTypeUtils.needsRendering(background) ||
          background.getLineFormat().isDefined_ObjectProperty(LineFormat.GRADIENT_FILL) || background.getFillFormat().isGradient()
          || background.getFillFormat().isTexture()))) {


          RoBinary blip = ShapeRenderer.render(background);
          resultTFP = new TFPicture(blip);

          BlipFormat shapeBlipFormat =
              (BlipFormat) background.getOwnObjectProperty(IShape.BLIP_FORMAT);
          shapeBlipFormat.putAdditionalProperty(BlipFormat.BLIP_INDEX, ++index);
          if (blip != null) {
            MRecord bseRecord = createBSE(blip, resultTFP.getType(), 1);
            con.add(bseRecord);
          }
      }

    }
    return index;
  }

  /**
   * Counts references to each ordinary picture over the top-level shapes of each slide. A shape
   * with a hash matches by picture id and hash, and one without matches by picture id and blip id.
   * The first match gets refCount++; if nothing matches, a new entry gets one increment. Example:
   * two shapes with equal picture id and hash give one entry incremented twice.
   */
  private void countBlipUsage(ArrayList<Slide> slides) {

    for (Slide slide : slides) {
      ShapeList spCon = slide.getShapes();

      for (int i = 0, size = spCon.size(); i < size; i++) {
        IShape shape = spCon.get(i);
        BlipFormat bf = shape.getBlipFormat();
        int blipIdInt = bf.getBlipId();
        if (blipIdInt > 0) {
          int blipTypeInt = bf.getPictureId();
          Integer md5Int = (Integer) shape.getAdditionalProperty(IShape.BLIP_HASH);

          boolean check = false;
          boolean found = false;

          for (PictureEntry picEntry : picEntries_) {

            check = false;

            if (picEntry.pictureId == blipTypeInt) {
              if (md5Int == null) {
                if (picEntry.blipId == blipIdInt) check = true;
              } else {
                if (picEntry.hash != null && picEntry.hash.equals(md5Int)) check = true;
              }

              if (check) {
                picEntry.refCount++;
                found = true;
                break;
              }
            }
          }

          if (!found) {
            PictureEntry entry = new PictureEntry();
            entry.pictureId = blipTypeInt;
            entry.blipId = blipIdInt;
            entry.hash = md5Int;
            entry.refCount++;
            picEntries_.add(entry);
          }
        }
      }
    }
  }

  /**
   * Registers duotone pictures from each slide background and top-level shape through
   * findOrAddBlipEntry. Its null return for repeats is ignored.
   */
  private void markBlipFlags(ArrayList<Slide> slides) {
    for (Slide slide : slides) {

      // layout able slide background
      IShape background = slide.getBackground();
      if (background != null &&
          background.getBlipFormat().isDefined_ObjectProperty(BlipFormat.DUOTONE)) {

        findOrAddBlipEntry(background);
      }

      ShapeList spCon = slide.getShapes();

      for (int k = 0, size = spCon.size(); k < size; k++) {
        IShape s = spCon.get(k);
        if (s.isDefined(IShape.BLIP_FORMAT) &&
            s.getBlipFormat().isDefined(BlipFormat.DUOTONE)) {
          findOrAddBlipEntry(s);
        }
      }
    }
  }

  /**
   * Sums each master's and each slide's shape count plus one, adds three for a slide with media,
   * and adds the csp of existing drawing and notes containers. Those containers are reached
   * through record types 1036, 61442 and 61448, and every link in that chain must be present.
   */
  public int getShapeCount(DrawingDocument m) {
    ShowDoc showDoc = (ShowDoc) m;

    int total = 0;

    for (int pi = 0; pi < showDoc.getMasterCount(); pi++) {
      Master master = (Master) showDoc.getMasters().get(pi);
      total += master.getShapeCount() + 1;
    }

    for (int pi = 0; pi < showDoc.getSlideCount(); pi++) {
      Slide slide = showDoc.getSlide(pi);
      total += slide.getShapeCount() + 1;

      if (slide.getMedia() != null) {
        total += 3;
      }
    }

    if (showDoc.drawingContainer != null) {
      MsofbtDg masterContDg =
          (MsofbtDg) ((MContainer) ((MContainer) showDoc.drawingContainer.findChild(1036)).findChild(61442)).findChild(61448);
      total += masterContDg.csp;
    }

    if (showDoc.notesContainer != null) {
      MsofbtDg noteMasterContDg =
          (MsofbtDg) ((MContainer) ((MContainer) showDoc.notesContainer.findChild(1036)).findChild(61442)).findChild(61448);
      total += noteMasterContDg.csp;
    }

    return total;
  }

  /**
   * Writes one entry per paragraph. Each entry has a flag word (0x800000 for picture bullets,
   * 0x3000000 for auto-numbering, summed when both apply), then either the bullet picture index
   * minus one or the scheme shifted left 16 ORed with 1 plus the start number, then two zero
   * words. Example: scheme 2 gives 0x20001. The atom exists only when some paragraph set a flag.
   */
  private static MAtom createTextStyleAtom(DefaultStyledDocument shapeDoc) {
    // Text Style 처리.
    MAtom textStyleAtom = null;

    int dtLine = shapeDoc.getParagraphCount();

    CharArrayWriter baos = new CharArrayWriter();
    int spAttrSum = 0;
    for (int i = 0; i < dtLine; i++) {

      AttributeSet attr = null;

      attr = shapeDoc.getParagraphAttributes().get(i);

      if (attr != null) {
        int attrSum = 0;
        if (attr.isDefined(TextAttributes.BULLET_INDEX) && TextAttributes.hasBulletPicture(attr)) {
          attrSum += 0x800000;
        }
        if (attr.isDefined(TextAttributes.BULLET_TYPE) && TextAttributes.hasAutoNumber(attr)) {
          attrSum += 0x1000000 | 0x2000000;
        }
        spAttrSum |= attrSum;
        MsoRecordUtils.writeInt(baos, attrSum);
        if (attr.isDefined(TextAttributes.BULLET_INDEX) && TextAttributes.hasBulletPicture(attr)) {
          MsoRecordUtils.writeShort(baos, TextAttributes.getBulletPictureIndex(attr) - 1);
        } else if (attr.isDefined(TextAttributes.BULLET_TYPE) && TextAttributes.hasAutoNumber(attr)) {
          MsoRecordUtils.writeInt(baos, ShapeRecordFactory.toAutoNumberScheme(TextAttributes.getAutoNumberScheme(attr)) << 16 | 1);
          MsoRecordUtils.writeShort(baos, TextAttributes.getAutoNumberStart(attr));
        }
        MsoRecordUtils.writeInt(baos, 0); // no use.
        MsoRecordUtils.writeInt(baos, 0); // no use.
      } else {
        // Paragraphs without attributes write three zero words, which keeps one entry per
        // paragraph.
        MsoRecordUtils.writeInt(baos, 0); // No TextAtom.textStyle.
        MsoRecordUtils.writeInt(baos, 0);
        MsoRecordUtils.writeInt(baos, 0);
      }
    }

    if (baos.size() != 0 && spAttrSum != 0) {
      textStyleAtom = (MAtom) RecordUtils.create(4012);
      textStyleAtom.setLength(baos.size());
      textStyleAtom.data = new byte[baos.size()];
      char[] chs = baos.toCharArray();
      for (int bi = 0; bi < baos.size(); bi++) {
        textStyleAtom.data[bi] = (byte) chs[bi];
      }
    }
    return textStyleAtom;
  }

  /**
   * A group with any direct child of fill type 12 is written as one type-75 picture, using the
   * BLIP_INDEX and ORIGINAL_BOUNDS left on the group's own blip format. Other groups become a
   * group container, with a rotation table added when the group is rotated.
   */
  @Override
  public MContainer createGroupShape(GroupShape gs, ShapeContainer parent,
      boolean isTop) {

    // GroupShape에 bitmap Fill을 가진 Shape가 하나라도 있는 경우 전체를 그림으로 변환
    boolean containsPic = false;
    ShapeList spCon = gs.getChildren();
    for (int i = 0; i < spCon.size(); i++) {
      IShape shape2 = spCon.get(i);
      int ffType = shape2.getFillFormat().getFillType();
      if (ffType == 12) {
        containsPic = true;
        break;
      }
    }
    if (containsPic) {

      IShape shape = new ShowAutoShape();
      shape.setShapeID(gs.getShapeID());
      shape.setShapeType(75);
      shape.setContainer(parent);
      BlipFormat bf = (BlipFormat) gs.getOwnValue(IShape.BLIP_FORMAT);
      RectangularBounds rect =
          (RectangularBounds) bf.getAdditionalProperty(IShape.ORIGINAL_BOUNDS);
      shape.setBounds(rect);
      bf.removeAdditionalProperty(IShape.ORIGINAL_BOUNDS);
      bf.setBlipIndex((Integer) bf.getAdditionalProperty(BlipFormat.BLIP_INDEX));
      bf.removeAdditionalProperty(BlipFormat.BLIP_INDEX);
      shape.setBlipFormat(bf);
      return createShape(shape);
    } else {
      // Top-level groups are attached to the given parent. Child groups keep their container.
      if (!gs.isChild()) gs.setContainer(parent);

      MContainer con = createGroupContainer(gs, parent, isTop);

      if (gs.isDefined(IShape.ROTATION)) {
        // The first child is the header that createGroupHeader produced in createGroupContainer,
        // and the rotation table is appended there.
        MContainer spContainer = (MContainer) con.getChildren()[0];
        // Rotation OPT 생성.
        MsofbtOPT opt =
            (MsofbtOPT) MsoRecordUtils.createRecord(61451, getDocumentSession());
        // Rotation goes into property 4 in fixed-point form, and the header options 0x13 and
        // length 6 are set by hand.
        opt.setProperty(4, (long) DrawingUtils.toFixedRotation(gs.getRotation()));
        opt.getHeader().setOptions(0x13);
        opt.setLength(6);
        spContainer.add(opt);
      }

      return con;
    }
  }


  /**
   * Nested groups recurse here directly, so they skip createGroupShape's picture flattening and
   * rotation table. Chart children become pictures, and everything else goes through createShape.
   * isTop is false below the top level, and parent is passed on unchanged.
   */
  private MContainer createGroupContainer(GroupShape grp, ShapeContainer parent, boolean isTop) {

    MContainer grpContainer =
        (MContainer) MsoRecordUtils.createRecord(61443, session);
    grpContainer.add(createGroupHeader(grp, parent, isTop));

    ShapeList data = grp.getChildren();

    for (int i = 0, size = data.size(); i < size; i++) {
      IShape child = data.get(i);

      MContainer shapeCon = null;
      if (child instanceof GroupShape) {
        shapeCon = createGroupContainer((GroupShape) child, parent, false);
      } else if (child instanceof CVHostControlShape
          && ((CVHostControlShape) child).isChart()){
        shapeCon = createPictureShape(child);
      } else {
        shapeCon = createShape(child);
      }
      grpContainer.add(shapeCon);
    }
    return grpContainer;
  }

  /**
   * Table을 Writing 한다.
   */
  public final MContainer createTableShape(ShowTableShape shape) {

    // Writes a table as a group. It starts with a header container holding group bounds, a shape
    // record, a no-fill property table, extended properties with row heights, an anchor and, for
    // placeholders, client data. Next comes one shape per unmerged cell, and finally cell lines,
    // table lines and background through TableShapeContext.
    TableShapeContext ctx = new TableShapeContext(this, shape, getDocumentSession());
    ctx.groupContainer =
        (MContainer) MsoRecordUtils.createRecord(61443, ctx.session);

    MContainer groupContainer =
        (MContainer) MsoRecordUtils.createRecord(61444, ctx.session);

    // Bounds 설정.
    MsofbtSpgr spgr =
        (MsofbtSpgr) RecordUtils.create(61449);
    spgr.getHeader().setOptions(1);

    spgr.x1 = UnitConverter.toMaster(ctx.bounds.x);
    spgr.y1 = UnitConverter.toMaster(ctx.bounds.y);
    spgr.x2 = UnitConverter.toMaster(ctx.bounds.x + ctx.bounds.width);
    spgr.y2 = UnitConverter.toMaster(ctx.bounds.y + ctx.bounds.height);

    groupContainer.add(spgr);

    // ShapeContainer - Sp,
    MsofbtSp sp =
        (MsofbtSp) MsoRecordUtils.createRecord(61450, ctx.session);
    sp.spid = ctx.table.getShapeID();
    sp.grfPersistent = 513;
    groupContainer.add(sp);

    // ShapeContainer - Opt
    MsofbtOPT opt =
        (MsofbtOPT) MsoRecordUtils.createRecord(61451, ctx.session);
    OptHelper.setFillBooleans(opt, false); // no fill
    opt.setLength(6);
    groupContainer.add(opt);

    // ShapeContainer - ExOPT
    MsofbtExOPT exOpt =
        (MsofbtExOPT) MsoRecordUtils.createRecord(61730, ctx.session);
    // Property 927 is set to 1, and property 928 holds every row height converted to master units
    // as a complex integer array.
    exOpt.setProperty(927, 1);
    TableElementList rows = ctx.table.getTableRowList();
    Integer[] rowsHeight = new Integer[rows.size()];
    for (int j = 0; j < rowsHeight.length; j++) {
      TableRow row = (TableRow) rows.get(j);
      int value = row.getRowHeight().getValue().intValue();
      rowsHeight[j] = new Integer(UnitConverter.toMaster(value));
    }
    MsoIntegerArray rowHeight =
        new MsoIntegerArray(928, rowsHeight);
    exOpt.setComplexData(928, rowHeight);
    exOpt.setPropertyWithFlags(928, rowHeight.getDataLength(),
        true, true);
    groupContainer.add(exOpt);

    // ShapeContainer - Bound
    groupContainer.add(ctx.writer.createBounds(ctx.table));

    // Table에 Placeholder가 지정된 경우,
    if (ctx.table.isDefined_ObjectProperty(Format.RESOLVE_PARENT)) {

      MContainer clientDataCon =
          (MContainer) RecordUtils.create(61457);

      IShape hostObjShape = ctx.table.getResolveParent();

      int phType = PlaceholderUtils.getPlaceholderType(hostObjShape);

      OEPlaceholderAtom phAtom =
          (OEPlaceholderAtom) RecordUtils.create(OEPlaceholderAtom.TYPE);
      // Placeholder ID 21 when the parent's type is 11, otherwise 19.
      phAtom.placeholderID =
          (phType == 11) ? 21 : 19;
      phAtom.placementID = -1;
      phAtom.placementID = 0;
      clientDataCon.add(phAtom);

      // Uses the same -3 rule as createClientData: only then is the parent's shape ID omitted.
      if (PlaceholderUtils.getPlaceholderId(hostObjShape) != -3) {
        MAtom oidAtom = (MAtom) RecordUtils.create(1055);
        CharArrayWriter baos = new CharArrayWriter();
        MsoRecordUtils.writeInt(baos, hostObjShape.getShapeID());

        byte[] data = new byte[baos.size()];
        char[] chs = baos.toCharArray();
        for (int j = 0; j < baos.size(); j++) {
          data[j] = (byte) chs[j];
        }
        oidAtom.data = data;
        oidAtom.setLength(baos.size());
        clientDataCon.add(oidAtom);
      }

      groupContainer.add(clientDataCon);
    }

    // For each cell
    ctx.groupContainer.add(groupContainer);
    TableElementList tblRows = ctx.table.getTableRowList();
    ShowAutoShape cellShape = null;
    TableCell currentCell = null;
    TableCellProperties currentProperties = null;


    for (int j = 0; j < ctx.table.getRowSize(); j++) {
      TableRow tr = (TableRow) tblRows.get(j);
      TableElementList cells = tr.getTableCellList();
      for (int k = 0; k < ctx.table.getColumnSize(); k++) {
        currentCell = (TableCell) cells.get(k);

        // 병합된 셀은 건너뜀
        if (currentCell.isHorizontalMerge() || currentCell.isVerticalMerge()) {
          // Cells merged into another cell get no shape of their own.
          continue;
        }

        // Each cell takes a fresh shape ID from the table's container before being written.
        cellShape = new ShowAutoShape(1);
        cellShape.setShapeID(ctx.table.getContainer().nextShapeID());
        cellShape.setContainer(ctx.table.getContainer());

        currentProperties = currentCell.getTableCellProperties();
        TextFormat textFormat = new TextFormat();

        // anchor
        int tcaInt = currentProperties.getAnchor();
        // Anchor 1 maps to 1, or to 4 when centred; 2 maps to 2 or 5; anything else maps to 0 or
        // 3. Example: anchor 2 with centring gives 5. getAnchorCenter must not return null here.
        Boolean baInt = currentProperties.getAnchorCenter();
        switch (tcaInt) {
          case 1:
            textFormat.setAnchor(baInt.booleanValue() ? 4 : 1);
            break;
          case 2:
            textFormat.setAnchor(baInt.booleanValue() ? 5 : 2);
            break;
          default:
            textFormat.setAnchor(baInt.booleanValue() ? 3 : 0);
            break;

        }
        // textFlow
        int textFlow = currentProperties.getTextDirection();
        textFormat.setTextDirection(textFlow);

        // margin
        STCoordinate leftMarginCoord = currentProperties.getLeftMargin();
        if (leftMarginCoord != null) {
          int leftMargin = leftMarginCoord.getValue().intValue();
          textFormat.setLeftMargin(leftMargin);
        }
        STCoordinate rightMarginCoord = currentProperties.getRightMargin();
        if (rightMarginCoord != null) {
          int rightMargin = rightMarginCoord.getValue().intValue();
          textFormat.setRightMargin(rightMargin);
        }
        STCoordinate topMarginCoord = currentProperties.getTopMargin();
        if (topMarginCoord != null) {
          int topMarginCoordValue = topMarginCoord.getValue().intValue();
          textFormat.setTopMargin(topMarginCoordValue);
        }
        STCoordinate bottomMarginCoord = currentProperties.getBottomMargin();
        if (bottomMarginCoord != null) {
          int bottomMargin = bottomMarginCoord.getValue().intValue();
          textFormat.setBottomMargin(bottomMargin);
        }

        cellShape.setTextFormat(textFormat);
        // The cell's text document is copied, and the copy is bound to the cell shape and prepared
        // with alignment 4.
        DefaultStyledDocument cellDoc =
            currentCell.getTextBody().doc.copy();
        cellDoc.setShape(cellShape);
        cellDoc.setAlignment(4);
        ShowTextUtils.prepare(cellDoc);
        cellShape.setClientTextbox(new ShowClientTextbox(
            cellDoc));

        // fill. 우선은 cellProperties에 지정된 fillContext 정보를 따라.
        // ... 왜냐하면, 테이블스타일에 아무런 설정이 안되어 있을 수 있기 때문에..
        FillFormat fill = null;
        TableFillContext fillContext = currentProperties.getFillContext();
        // Cells without a fill context get no fill format. Explicit fills convert directly, and
        // table-style fills are resolved to a solid colour below.
        if (fillContext != null) {

          if (fillContext.fillType == TableFillContext.FillType.TableStyleFill) {

            TableStyleContext eachCtx =
                ctx.getCellStyleContext(ctx.table, j, k);


            Color backgroundColor = null;

            // 대상 테이블 스타일 찾기.
            TableProperties currentTableProperties =

            ctx.table.getTableProperties();

            // Dark styles on a non-header row of a table with a first row, and all light styles,
            // take the colour from the table style's own fill: the second gradient stop for
            // gradients, otherwise the first colour.
            if ((ctx.isDarkStyle() && (!TableShapeContext.isHeaderRow(j))
                && ctx.table.getTableProperties().isFirstRow()) || ctx.isLightStyle()) {
              fillContext =
                  ctx.getFillContext(TableStyleHandler.getTableStyle(ctx.table));
              switch (fillContext.fillType) {
                case GradientFill: {
                  backgroundColor = fillContext.gradientProperty.getColorElements().get(1).color.toColor(ctx.table);
                }
                  break;
                default: {
                  backgroundColor = fillContext.firstColor.toColor(ctx.table);
                }
                  break;
              }
            } else {

              backgroundColor = eachCtx.getBackgroundColor(ctx.table);
            }

            // table style에 설정된 값이 없는 경우
            if (backgroundColor == null) {
              // With no colour yet, banded rows pick Band_1 or Band_2 by row parity, shifted when
              // a first row exists, and a last row flagged as such goes to Whole_Table. Example
              // with a first row: rows 1 and 3 take Band_1, rows 2 and 4 take Band_2. Banded
              // columns apply the same rule to k.
              DefaultTableStyle ts = TableStyleHandler.getTableStyle(ctx.table);
              if (currentTableProperties.isBandedRows()) {
                // Horizontal Iteration.
                // 가장 마지막 행은 whole table 영역으로 처리한다.
                if (j % 2 == (currentTableProperties.isFirstRow() ? 1 : 0) &&
                    !(currentTableProperties.isLastRow() && 
                      j == ctx.table.getRowSize() - 1)) {
                  eachCtx =
                      ts.getTableStyleContext(TableStyleElement.Band_1_Horizontal);
                }
                else if (j % 2 == (currentTableProperties.isFirstRow() ? 0 : 1) &&
                         !(currentTableProperties.isLastRow() && 
                           j == ctx.table.getRowSize() - 1)) {
                  eachCtx =
                      ts.getTableStyleContext(TableStyleElement.Band_2_Horizontal);
                }
                else {
                  eachCtx =
                      ts.getTableStyleContext(TableStyleElement.Whole_Table);
                }
              }
              else if (currentTableProperties.isBandedColumns()) {
                // Vertical Iteration.
                if (k % 2 == (currentTableProperties.isFirstColumn() ? 1
                    : 0)
                    && !(currentTableProperties.isLastColumn() && k == ctx.table.getColumnSize() - 1)) {
                  eachCtx = ts.getTableStyleContext(TableStyleElement.Band_1_Vertical);
                } else if (k % 2 == (currentTableProperties.isFirstColumn() ? 0
                    : 1)
                    && !(currentTableProperties.isLastColumn() && k == ctx.table.getColumnSize() - 1)) {
                  eachCtx = ts.getTableStyleContext(TableStyleElement.Band_2_Vertical);
                } else {
                  eachCtx = ts.getTableStyleContext(TableStyleElement.Whole_Table);
                }
              }

              // With neither kind of banding, eachCtx may still be null here, so the whole-table
              // context is used.
              if (eachCtx == null) {
                eachCtx = ts.getTableStyleContext(TableStyleElement.Whole_Table);
              }
              backgroundColor = eachCtx.getBackgroundColor(ctx.table);
            }

            fillContext = new TableFillContext();
            fillContext.fillType = TableFillContext.FillType.SolidFill;
            if (backgroundColor != null) {

              fillContext.firstColor = new MSOColor(backgroundColor);
              Integer alpha = eachCtx.alpha;
              if (alpha != null) {
                // Applies only when the context has an alpha. Dark styles subtract 20 from each
                // channel, not below 0, so (10, 100, 200) becomes (0, 80, 180). Light styles use
                // alpha 200, and others use the context's alpha.
                if (ctx.isDarkStyle()) {
                  Color tmpColor = fillContext.firstColor.toColor(ctx.table);
                  int tR = Math.max(0, tmpColor.getRed() - 20);
                  int tG = Math.max(0, tmpColor.getGreen() - 20);
                  int tB = Math.max(0, tmpColor.getBlue() - 20);
                  fillContext.firstColor = new MSOColor(new Color(tR, tG, tB));

                } else if (ctx.isLightStyle()) {

                  fillContext.setAlpha(200);
                } else {
                  fillContext.setAlpha(alpha);
                }
              }
            } else {
              fillContext.firstColor = MSOColor.DEFAULT;
            }
            fill = TableFillContext.fillContextToFillFormat(fillContext);
          } else {
            fill = TableFillContext.fillContextToFillFormat(fillContext);
          }
        }

        if (fill != null) cellShape.setFillFormat(fill);

        cellShape.setContainer(ctx.cellParent);
        cellShape.setBounds(ctx.getCellBounds(j, k));

        // The cell goes through the normal createShape path. Afterwards its shape flags are forced
        // to 0x0a02 and property 0x01ff is replaced by 0x00080000.
        MContainer cellContainer =
            ctx.writer.createShape(cellShape);

        MsofbtSp sp2 =
            (MsofbtSp) cellContainer.findChild(61450);
        sp2.grfPersistent = 0x0a02;

        MsofbtOPT tempOpt =
            (MsofbtOPT) cellContainer.findChild(61451);
        tempOpt.removeProperty(0x01ff);

        tempOpt.setProperty(0x01ff, 0x00080000);

        ctx.groupContainer.add(cellContainer);
      }

    }

    // Lines and background are appended after every cell, so they follow the cells in the group.
    ctx.writeCellLines();

    ctx.writeTableLines();

    ctx.writeBackground();

    return ctx.groupContainer;
  }

  /**
   * 그림을 작성한다.
   * 
   * @param shape 그림에 대한 정보를 담고 있는 도형
   * @return 그림 도형의 컨테이너
   */
  public final MContainer createPictureShape(IShape shape) {
    // Rebuilds the shape as a type-75 shape sharing its ID, container, bounds and blip format. For
    // charts, appendBlips has already set that blip format's index.
    IShape pictureShape = new ShowAutoShape();
    pictureShape.setShapeID(shape.getShapeID());
    pictureShape.setShapeType(75);
    pictureShape.setContainer(shape.getContainer());
    pictureShape.setBounds(shape.getBounds());
    pictureShape.setBlipFormat(shape.getBlipFormat());
    return createShape(pictureShape);
  }
}
