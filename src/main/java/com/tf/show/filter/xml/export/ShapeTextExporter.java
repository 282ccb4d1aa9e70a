package com.tf.show.filter.xml.export;

import com.tf.common.i18n.LanguageCodes;
import com.tf.common.openxml.types.ST_TargetMode;
import com.tf.drawing.AutoShape;
import com.tf.drawing.ColorSchemeKey;
import com.tf.drawing.FillFormat;
import com.tf.drawing.GeoTextFormat;
import com.tf.drawing.GuideValue;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.MSOColor;
import com.tf.drawing.Scene3DFormat;
import com.tf.drawing.Shape3DFormat;
import com.tf.drawing.TextBodyProperties;
import com.tf.drawing.TextFormat;
import com.tf.drawing.color.operations.GroupColorOperation;
import com.tf.drawing.color.operations.IColorOperation;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.DrawingMLExportContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model.DrawingMLExportCTEffectList;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model.DrawingMLExportCTLineProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model.DrawingMLExportCTShapeProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model.DrawingMLExportEGFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.ThemeFonts;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLineProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGEffectProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGFillProperties;
import com.tf.drawing.openxml.drawingml.ex.exporters.EffectListExporter;
import com.tf.drawing.openxml.drawingml.ex.exporters.FillPropertiesExporter;
import com.tf.drawing.openxml.drawingml.ex.exporters.LinePropertiesExporter;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTTextVerticalType;
import com.tf.drawing.util.DrawingUtils;
import com.tf.io.xml.XmlWriter;
import com.tf.show.common.image.ImageStorage;
import com.tf.show.common.image.LinkedImages;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.TextStyleProvider;
import com.tf.show.doc.anim.CTHyperlink;
import com.tf.show.doc.binaryrecord.FontCollection;
import com.tf.show.doc.external.ExternalHyperlinkObject;
import com.tf.show.doc.external.ExternalObject;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableCellProperties;
import com.tf.show.doc.table.type.STCoordinate;
import com.tf.show.doc.text.AttributeSet;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.Element;
import com.tf.show.doc.text.FieldData;
import com.tf.show.doc.text.TextStyle;
import com.tf.show.doc.text.TabSet;
import com.tf.show.doc.text.TabStop;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.doc.text.TextDocument;
import com.tf.show.doc.text.TextLevels;
import com.tf.show.doc.text.TextUtils;
import com.tf.show.filter.xml.ex.relation.PartRelation;
import com.tf.show.filter.xml.ex.relation.RelationUris;
import com.tf.show.filter.xml.im.ContentTypes;
import com.tf.show.filter.xml.type.TextFieldType;
import com.tf.show.util.LayoutUtil;
import com.tf.show.util.ShowShapeUtil;
import com.tf.show.util.UnitConverter;

import lombok.SneakyThrows;

import java.awt.Color;
import java.io.StringWriter;
import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Random;

public final class ShapeTextExporter {

	static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7',
		'8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	static Random RANDOM = new Random();

	static void writeBodyProperties(XmlWriter writer, PartRelation relation,
			DefaultStyledDocument tdoc, IShape simpleShape, TableCell cell) {

		Integer lInset = null;
		Integer tInset = null;
		Integer rInset = null;
		Integer bInset = null;

		Integer anchor = null;
		Boolean wordWrap = null;
		Integer autoFitOrShrink = null;
		Integer textDirection = null;
		Double rotation = null;

		TextFormat textFormat = null;

		if (cell != null) {

			TableCellProperties cellPro = cell.getTableCellProperties();
			if (cellPro != null) {
				STCoordinate cellLeftInset = cellPro.getLeftMargin();
				STCoordinate cellRightInset = cellPro.getRightMargin();
				STCoordinate cellTopInset = cellPro.getTopMargin();
				STCoordinate cellBottomInset = cellPro.getBottomMargin();

				if (cellLeftInset != null) {
					lInset = cellLeftInset.getValue().intValue();
				}
				if (cellRightInset != null) {
					rInset = cellRightInset.getValue().intValue();
				}
				if (cellTopInset != null) {
					tInset = cellTopInset.getValue().intValue();
				}
				if (cellBottomInset != null) {
					bInset = cellBottomInset.getValue().intValue();
				}

				int verticalType = cellPro.getAnchor();
				boolean centered = cellPro.getAnchorCenter().booleanValue();

				switch (verticalType) {

				case 1 :
					anchor = (centered ? 4 : 1);
					break;

				case 2 :
					anchor = (centered ? 5 : 2);
					break;

				default :
					anchor = (centered ? 3 : 0);
					break;
				}
				autoFitOrShrink = 0;
				textDirection = cellPro.getTextDirection();
			}
		} else {

			textFormat = simpleShape.getTextFormat();

			if (textFormat.isDefined(TextFormat.LEFT_INSET)) {
				lInset = textFormat.getLeftInset();
			}
			if (textFormat.isDefined(TextFormat.TOP_INSET)) {
				tInset = textFormat.getTopInset();
			}
			if (textFormat.isDefined(TextFormat.RIGHT_INSET)) {
				rInset = textFormat.getRightInset();
			}
			if (textFormat.isDefined(TextFormat.BOTTOM_INSET)) {
				bInset = textFormat.getBottomInset();
			}
			if (textFormat.isDefined(TextFormat.ANCHOR)) {
				anchor = textFormat.getAnchor();
			}
			if (textFormat.isDefined(TextFormat.WRAP)) {
				wordWrap = new Boolean(textFormat.getWrapMode() != 0);
			}
			if (textFormat.isDefined(TextFormat.AUTO_FIT)) {
				autoFitOrShrink = textFormat.getAutoFit();
			}
			if (textFormat.isDefined(TextFormat.TEXT_DIRECTION)) {
				textDirection = textFormat.getTextDirection();
			}
			if (textFormat.isDefined(TextFormat.ROTATION)) {
				rotation = textFormat.getRotation();
			}
		}

		FontCollection fonts = ((ShowDoc) simpleShape.getContainer().getDocument()).fontCollection;

		// write root body properties
		writer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "bodyPr");

			if (lInset != null) {

				writer.addAttribute("lIns", String.valueOf(UnitConverter
						.convert(lInset.intValue(), 2, 3)));
			}
			if (tInset != null) {

				writer.addAttribute("tIns", String.valueOf(UnitConverter
						.convert(tInset.intValue(), 2, 3)));
			}
			if (rInset != null) {

				writer.addAttribute("rIns", String.valueOf(UnitConverter
						.convert(rInset.intValue(), 2, 3)));
			}
			if (bInset != null) {

				writer.addAttribute("bIns", String.valueOf(UnitConverter
						.convert(bInset.intValue(), 2, 3)));
			}
			if (rotation != null) {

				writer.addAttribute("rot", String.valueOf(DrawingMLSTAngle.fromDegrees(rotation * 90).value));
			}
			if (textDirection != null) {

				writer.addAttribute("vert", DrawingMLSTTextVerticalType.fromValue(
						textDirection.intValue()).getName());
			}
			if (textFormat != null && textFormat.isDefined(TextFormat.COLUMN_COUNT)) {

				writer.addAttribute("numCol", ((Integer) textFormat.get(TextFormat.COLUMN_COUNT)).toString());
			}
			if (textFormat != null && textFormat.isDefined(TextFormat.COLUMN_SPACING)) {

				writer.addAttribute("spcCol", ((Integer) textFormat.get(TextFormat.COLUMN_SPACING)).toString());
			}
			if (anchor != null) {

				String verticalAnchor = null;
				String anchorCtr = null;

				switch (anchor.intValue()) {
				case 1 :
					verticalAnchor = "ctr";
					break;

				case 2 :
					verticalAnchor = "b";
					break;

				case 3 :
					verticalAnchor = "t";
					anchorCtr = "1";
					break;

				case 4 :
					verticalAnchor = "ctr";
					anchorCtr = "1";
					break;

				case 5 :
					verticalAnchor = "b";
					anchorCtr = "1";
					break;

				default :
					verticalAnchor = "t";

				}

				writer.addAttribute("anchor", verticalAnchor);
				if (anchorCtr != null) {
					writer.addAttribute("anchorCtr", anchorCtr);
				}
			}
			if (wordWrap != null && wordWrap.booleanValue()) {
				writer.addAttribute("wrap", "none");
			}

			boolean isTitle = ShowShapeUtil.isTitle(simpleShape);
			ShowShapeUtil.isSubTitle(simpleShape);

			writeAutoFit(writer, tdoc, textFormat, autoFitOrShrink);

			writer.endElement();
			writer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "lstStyle");

			int drawingMLLayout = ShowShapeUtil.getLayoutType(simpleShape);

			boolean isFlowText = ((drawingMLLayout == 3)
					|| (drawingMLLayout == 5) || (drawingMLLayout == 4));
			int textLevel = drawingMLLayout != 0 ? TextLevels.forLayout(drawingMLLayout) : 12;

			TextStyleProvider container = null;
			
			if (isFlowText && isTitle) {
				container = (TextStyleProvider) simpleShape.getContainer();
			} else {
				container = TextUtils.getStyleContainer(simpleShape);
			}

			int listCount = 9;
			if (isTitle) {
				// for a title only the first level style is written
				listCount = 1;
			}

			if (container != null) {

				for (int i = 0; i < listCount; i++) {

					TextStyle textStyle = container
							.getTextStyle(textLevel, i);
					if (textStyle != null) {

						writer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", 
								"lvl" + (i + 1) + "pPr");
						
						writeParagraphProperties(writer, simpleShape, i,
								textStyle, textStyle, fonts, relation);

						writer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", 
								"defRPr");
						
						writeRunProperties(writer, simpleShape, textStyle,
								fonts, null, true);

						writer.endElement();
						writer.endElement();
					}
				}
			}

			writer.endElement();

			if (tdoc != null) {
				if (tdoc.getLength() == 0) {
					writer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "p");

					writer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "pPr");

					Element paragraph = tdoc.getDefaultRootElement().getElement(0);
					AttributeSet paraFmt = paragraph.getAttributes();

					writeParagraphProperties(writer, simpleShape, TextAttributes.getLevel(paragraph.getAttributes()),
							paragraph.getAttributes(), paraFmt, fonts, relation);

					writer.endElement();

					writer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "endParaRPr");
					writeRunProperties(writer, simpleShape, tdoc.getCharacterElement(0).getAttributes(),
							fonts, relation, true);

					writer.endElement();
					writer.endElement();

				} else {
					Element paragSet = tdoc.getDefaultRootElement();

					for (int i = 0, iLen = paragSet.getElementCount(); i < iLen; i++) {

						Element paragraph = paragSet.getElement(i);

						writer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "p");

						writer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "pPr");

						AttributeSet paraFmt =  paragraph.getAttributes();

						writeParagraphProperties(writer, simpleShape, TextAttributes.getLevel(paragraph
								.getAttributes()), paragraph.getAttributes(), paraFmt, fonts, relation);

						writer.endElement();

						for (int j = 0, jLen = paragraph.getElementCount(); j < jLen; j++) {

							Element run = paragraph.getElement(j);

							int runCharLength = run.getEndOffset()
									- run.getStartOffset();

							if (j != 0 && (tdoc.getLength() == run.getEndOffset() - 1)
									&& runCharLength == 1) {
								break;
							}

							int endOfPara = run.getEndOffset()
									- run.getStartOffset();

							if (j == jLen - 1) {
								endOfPara--;
							}

							String tempText = TextUtils.extractText(
									(TextDocument) tdoc, run.getStartOffset(), endOfPara);

							boolean isLastRunInLastPar = (tempText.length() == 0 && i != paragSet
									.getElementCount() - 1);

							FieldData fieldData = TextAttributes
									.getFieldData((AttributeSet) run);

							boolean isField = (fieldData != null);

							boolean isBreak = false;

							if (isLastRunInLastPar) {

								writer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "endParaRPr");
							} else {

								isBreak = tempText.equals("\u000B");
								if (isBreak) {

									writer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "br");
								} else if (isField) {

									writer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "fld");

									// random GUID-formatted field id
									writer.addAttribute("id", "{" + randomHex(8) + "-" + randomHex(4) + "-"
											+ randomHex(4) + "-" + randomHex(4) + "-" + randomHex(12) + "}");

									int type = fieldData.type;
									String fieldType = null;

									switch (type) {

									case 4117 :
										String originalType = fieldData.data;
										fieldType = "datetime"
												+ originalType.substring(0,
														originalType
																.indexOf(0));
										break;

									case 4087 :
										fieldType = TextFieldType.fromDateType(
												fieldData.dateType).getValue();
										break;

									case 4088 :
										fieldType = TextFieldType.DATETIME_FIGURE_OUT
												.getValue();
										break;

									case 4056 :
										fieldType = TextFieldType.SLIDE_NUMBER
												.getValue();
										break;
									}

									if (fieldType != null) {
										writer.addAttribute("type", fieldType);
									}

									int newEndIdx = tdoc.getFieldEndOffset(run.getStartOffset(), null);

									int newEndRun = paragraph.getElementIndex(newEndIdx) - 1;

									j = Math.max(newEndRun, j + 1);

								} else {

									writer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "r");
								}

								writer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "rPr");
							}

							AttributeSet rt = run.getAttributes();

							boolean titleShape = ShowShapeUtil.isTitle(simpleShape);
							boolean subTitleShape = ShowShapeUtil.isSubTitle(simpleShape);
							writeRunProperties(writer, simpleShape, rt, fonts, relation,
									!titleShape && !subTitleShape);

							writer.endElement();

							if (isLastRunInLastPar == false) {
								if (isBreak == false) {
									if (isField && fieldData.type != 4117) {
										// for not escher fields, display chars
										// * instead of internal text symbol.
										tempText = "*";
									} // otherwise, just output the temp text
									writer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "t");
									writer.writeText(tempText);
									writer.endElement();
								}
								writer.endElement();

							}
						}

						writer.endElement();
					}
				}
			}

	}

	private static void writeAutoFit(
			XmlWriter writer,
			DefaultStyledDocument tdoc,
			TextFormat textFormat,
			Integer autoFitOrShrink
			) {

		TextBodyProperties bodyPro = null;

		if (textFormat != null) {
			bodyPro = textFormat.getBodyProperties();
			if (bodyPro != null) {
				// write prstTxWarp
				try {
					String pTTPreset = bodyPro.getTextWarpPreset();
					ArrayList avList = bodyPro.getAdjustValues();
					if (pTTPreset != null || (avList != null && avList.size() != 0)) {
						writer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "prstTxWarp");
						if (pTTPreset != null) {
							writer.addAttribute("prst",pTTPreset);
						}
						if(avList != null && avList.size() != 0) {
							writer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "avLst");
							for (int i = 0; i < avList.size(); i++) {
								GuideValue value = (GuideValue) avList.get(i);
								String name = value.name;
								int val = value.value;
								
								writer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "gd");
								writer.addAttribute("name", name);
								String strVal = "val " + String.valueOf(val);
								writer.addAttribute("fmla", strVal);
								writer.endElement();
							}
							writer.endElement();
						}
						writer.endElement();
							
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		try {
			if (autoFitOrShrink != null) {
				switch (autoFitOrShrink.intValue()) {
				case 0 :
					writer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "noAutofit");
					writer.endElement();
					break;

				case 1 :
					writer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "normAutofit");

					if (tdoc != null && tdoc.shrink != -1f) {
						writer.addAttribute("fontScale", String.valueOf((int) (tdoc.shrink * 100000)));
						writer.addAttribute("lnSpcReduction", "10000");
					}

					writer.endElement();
					break;

				case 2 :
					writer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "spAutoFit");
					writer.endElement();
					break;
				}
			} else if (tdoc != null && (tdoc.shrink != -1f)) {
				writer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "normAutofit");
				writer.addAttribute("fontScale", String.valueOf(Math.round(tdoc.shrink * 100000)));
				writer.endElement();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (bodyPro != null && bodyPro.getCameraPreset() != null) {
			// write 3d scene
			boolean exportFlag = false;
			try {

				String cameraPreset = bodyPro.getCameraPreset();
				Integer cameraLatitude = bodyPro.getCameraLatitude();
				Integer cameraLongitude = bodyPro.getCameraLongitude();
				Integer cameraRevolution = bodyPro.getCameraRevolution();

				String lightRigPreset = bodyPro.getLightRigPreset();
				String lightDirection = bodyPro.getLightRigDirection();
				Integer lightLatitude = bodyPro.getLightRigLatitude();
				Integer lightLongitude = bodyPro.getLightRigLongitude();
				Integer lightRevolution = bodyPro.getLightRigRevolution();
				if (cameraRevolution == null) {
					cameraRevolution = 0;
				}

				boolean exportFlag1 = (cameraPreset != null);
				boolean exportFlag2 = (bodyPro.isDefined(Scene3DFormat.CAMERA_LATITUDE));
				boolean exportFlag3 = (bodyPro.isDefined(Scene3DFormat.CAMERA_LONGITUDE));
				boolean exportFlag4 = (bodyPro.isDefined(Scene3DFormat.CAMERA_REVOLUTION));

				boolean exportFlag5 = (bodyPro.isDefined(Scene3DFormat.LIGHT_RIG_LATITUDE));
				boolean exportFlag6 = (bodyPro.isDefined(Scene3DFormat.LIGHT_RIG_LONGITUDE));
				boolean exportFlag7 = (bodyPro.isDefined(Scene3DFormat.LIGHT_RIG_REVOLUTION));

				exportFlag = (exportFlag1);

				if (exportFlag) {

					writer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "scene3d");

					if (cameraPreset != null || cameraLatitude != null
							|| cameraLongitude != null
							|| cameraRevolution != null) {

						writer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "camera");

						if (cameraPreset != null) {
							writer.addAttribute("prst", cameraPreset);
						}
						if (exportFlag2 && exportFlag3 && exportFlag4) {
							writeCameraRotation(writer, cameraLatitude, cameraLongitude,
									cameraRevolution);
						}

						writer.endElement();
					}

					if (lightRigPreset != null || lightDirection != null
							|| lightLatitude != null
							|| lightLongitude != null
							|| lightRevolution != null) {

						writer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "lightRig");

						if (lightRigPreset != null) {
							writer.addAttribute("rig", lightRigPreset);
						}
						if (lightDirection != null) {
							writer.addAttribute("dir", lightDirection);
						}
						if (exportFlag5 && exportFlag6 && exportFlag7) {
							writeCameraRotation(writer, lightLatitude, lightLongitude,
									lightRevolution);
						}

						writer.endElement();
					}

					writer.endElement();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// write 3d property
			try {
				write3DProperties(writer, bodyPro);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	private static void writeCameraRotation(XmlWriter writer, 
			Integer latitude, Integer longitude, Integer revolution) {
		writer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "rot");
		writer.addAttribute("lat", latitude.toString());
		writer.addAttribute("lon", longitude.toString());
		writer.addAttribute("rev", revolution.toString());

		writer.endElement();
	}

	@SneakyThrows
	private static void write3DProperties(XmlWriter writer, TextBodyProperties bodyPro) {
	    	  
		Long extrusionHeight = bodyPro.getExtrusionHeight();
		Long bevelTopHeight = bodyPro.getBevelTopHeight();
		Long bevelTopWidth = bodyPro.getBevelTopWidth();
		String bevelPreset = bodyPro.getBevelTopPreset();

		Long contourWidth = bodyPro.getContourWidth();
		DrawingMLMSOColor contourColor = (DrawingMLMSOColor) bodyPro.getContourColor();

		String presetMaterial = bodyPro.getPresetMaterial();

		MSOColor extrusionColor = bodyPro.getExtrusionColor();

		if (presetMaterial == null) {
			presetMaterial = "legacyMatte";
		}

		writer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "sp3d");

			if (extrusionHeight != null) {
				writer.addAttribute("extrusionH", extrusionHeight.toString());
			}
			if (contourWidth != null) {
				writer.addAttribute("contourW", contourWidth.toString());
			}
			if (presetMaterial != null) {
				writer.addAttribute("prstMaterial", presetMaterial);
			}

			if (bodyPro.isDefined(Shape3DFormat.EXTRUSION_COLOR)) {

				String rgb = Integer.toHexString(extrusionColor.getRGB());

				int colorLength = rgb.getBytes("UTF-8").length;

				// pad the hex value to six digits
				if (colorLength < 6) {
					int gap = 6 - colorLength;
					StringBuffer color = new StringBuffer();
					for (int i = 0; i < gap; i++) {

						color.append("0");
					}

					rgb = color.toString() + rgb;
				}

					writer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "extrusionClr");

						writer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "srgbClr");

						writer.addAttribute("val", rgb.toUpperCase());

						writer.endElement();

					writer.endElement();
			}

			if (bevelTopWidth != null || bevelTopHeight != null
					|| bevelPreset != null) {
				writer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "bevelT");

				if (bevelTopWidth != null) {
					writer.addAttribute("w", bevelTopWidth.toString());
				}
				if (bevelTopHeight != null) {
					writer.addAttribute("h", bevelTopHeight.toString());
				}
				if (bevelPreset != null) {
					writer.addAttribute("prst", bevelPreset);
				}
				writer.endElement();
			}

			if (contourColor != null) {
				writer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "contourClr");
				{
					
					writer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "schemeClr");
					{

						writer.addAttribute("val", ColorSchemeKey.fromValue(contourColor.value)
								.name());

						Iterator workingChildIter = contourColor.getColorOperation().getOperationList()
								.iterator();

						if (workingChildIter.hasNext()) {

							IColorOperation cor = (IColorOperation) workingChildIter.next();
							if (cor instanceof GroupColorOperation) {
								
								GroupColorOperation gop = (GroupColorOperation)cor;
								
								float gopVal = gop.getValue();
								
								writer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", gop.getType().getTagName());
								
									writer.addAttribute("val", Integer.toString((int)(gopVal * 100000)));

								writer.endElement();
							}
						}

					}
					writer.endElement();
				}
				writer.endElement();
			}

		writer.endElement();
	}

	@SneakyThrows
	static void writeGeoText(XmlWriter writer, DefaultStyledDocument tdoc,
			IShape simpleShape, DrawingMLImportContext relationId) {

		GeoTextFormat geoFmt = simpleShape.getGeoTextFormat();

		String text = geoFmt.getText();

		if (text != null) {

			String[] allTexts = text.split("\r\n");

			// write root body properties
			writer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "bodyPr");

			writer.addAttribute("wrap", "none");

			Integer autoFitOrShrink = 0;
			TextFormat textFormat = simpleShape.getTextFormat();
			if (textFormat.isDefined(TextFormat.AUTO_FIT)) {
				autoFitOrShrink = textFormat.getAutoFit();
			}
			writeAutoFit(writer, tdoc, textFormat, autoFitOrShrink);
			writer.endElement();

			writer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "lstStyle");
			writer.endElement();

			for (int i = 0; i < allTexts.length; i++) {
					
					writer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "p");
					
					writer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "pPr");
					String algnString = "ctr";
					switch(geoFmt.getAlignment()) {
					
					case 0:
						algnString = "dist";
						break;
					case 1:
						algnString = "ctr";
						break;
					case 2:
						algnString = "l";
						break;
					case 3:
						algnString = "r";
						break;
					case 4:
						algnString = "just";
						break;
					case 5:
						algnString = "just";
						break;
					case 6:
						algnString = "ctr";
						break;
					default:
						algnString = "ctr";
						break;
					}
					
					writer.addAttribute("algn", algnString);
					
					writer.endElement();
					
					writer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "r");
						
							writer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "rPr");
							
								writer.addAttribute("sz", String.valueOf((int)(geoFmt.getFontSize() * 100.0)));
								
								writer.addAttribute("b", toXmlBoolean(geoFmt.get(GeoTextFormat.BOLD)));
								
								writer.addAttribute("i", toXmlBoolean(geoFmt.get(GeoTextFormat.ITALIC)));
								
								Object kernObj = geoFmt.get(GeoTextFormat.KERN);
								String kern = null;
								
								if (kernObj instanceof Boolean) {
									Boolean kernBool = (Boolean)kernObj;
									if (kernBool) {
										kern = "10";
									} else {
										
										kern = "0";
									}
								}
								
								writer.addAttribute("kern", kern);
								
								DrawingMLExportContext context = 
									new DrawingMLExportContext(relationId);
								DrawingMLExportCTShapeProperties shapeProps = new DrawingMLExportCTShapeProperties(context);
								shapeProps.setShape((AutoShape)simpleShape);
					
								DrawingMLCTLineProperties spLn = shapeProps.getLineProperties();
								if (spLn != null) {
									LineFormat lineFormat = simpleShape.getLineFormat();
									Boolean lineVisible = (Boolean)lineFormat.get(LineFormat.VISIBLE);
									if ((lineVisible != null && lineVisible)) {
										Double lineWidth = (Double)lineFormat.get(LineFormat.WIDTH);
										if (textFormat.getBodyProperties().getCameraPreset() == null) {
											if ("textPlain".equals(textFormat.getBodyProperties().getTextWarpPreset()) || lineWidth != null){
												
												LineFormat newFormat = new LineFormat();
												newFormat.setVisible(true);
												if (lineWidth != null) {
													newFormat.setWidth(lineWidth.doubleValue());
												}
												
												// convert line alpha to range of byte size
												double convAlpha = lineFormat.getOpacity() * 255.0;
												Color color = lineFormat.getColor().toAwtColor(
														simpleShape, (int) convAlpha);
												newFormat.setColor(new MSOColor(color));
												simpleShape.setLineFormat(newFormat);
												
												shapeProps.setShape((AutoShape)simpleShape);
												spLn = shapeProps.getLineProperties();
											}
										}
									}
									
									StringWriter sw = new StringWriter();
									new LinePropertiesExporter("ln", spLn, "a").export(sw);
						    		String lineProperties = sw.toString();
									if(lineProperties.getBytes("UTF-8").length > 13) {
										ShapeXmlUtil.writeXmlFragment(writer, lineProperties);
									}
								}
					
								// write fill properties
								DrawingMLEGFillProperties fillProperties =
									shapeProps.getFillProperties();
								if (fillProperties != null) {
					
									StringWriter sw = new StringWriter();
									new FillPropertiesExporter(fillProperties, "a").export(sw);
									ShapeXmlUtil.writeXmlFragment(writer, sw.toString());
					
								}
					
								// write effect properties
								DrawingMLEGEffectProperties effectProperties =
									shapeProps.getEffectProperties();
								if (effectProperties != null) {
					
									StringWriter sw = new StringWriter();
									new EffectListExporter(effectProperties, "a").export(sw);
									ShapeXmlUtil.writeXmlFragment(writer, sw.toString());
								}
					
								writer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "latin");
								writer.addAttribute("typeface", geoFmt.getFontName());
								writer.endElement();
								
								writer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "ea");
				    			writer.addAttribute("typeface", geoFmt.getFontName());
								writer.endElement();
								
							writer.endElement();
							
							writer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "t");
								writer.writeText(allTexts[i].trim());
							writer.endElement();							
						writer.endElement();
					writer.endElement();
			}
		}
	}
	
	private static String toXmlBoolean(Object obj) {

		String val = null;

		if (obj instanceof Boolean) {
			Boolean bval = (Boolean) obj;
			if (bval.booleanValue()) {
				val = "1";
			} else {
				val = "0";
			}
		}

		return val;
	}

	static void writeParagraphProperties(XmlWriter serializer, IShape simpleShape,
			int level, AttributeSet pf, AttributeSet defaultPf, FontCollection fonts, PartRelation relation) {

		if (level > 0) {
			serializer.addAttribute("lvl", String.valueOf(level));
		}
		if (pf.isDefined(TextAttributes.RIGHT_TO_LEFT)) {
			serializer.addAttribute("rtl", String.valueOf(TextAttributes.isRightToLeft(pf)));
		}

		if (pf.isDefined(TextAttributes.ALIGNMENT)) {
			int align = TextAttributes.getAlignment(pf);
			String alignStr = "l";
			switch (align) {
			case 0 :
				alignStr = "l";
				break;

			case 1 :
				alignStr = "ctr";
				break;

			case 2 :
				alignStr = "r";
				break;

			case 3 :
				alignStr = "just";
				break;

			case 4 :
				alignStr = "dist";
				break;
			}
			serializer.addAttribute("algn", alignStr);
		}

		if (pf.isDefined(TextAttributes.EAST_ASIAN_LINE_BREAK)) {

			serializer.addAttribute("eaLnBrk", TextAttributes.isEastAsianLineBreak(pf) ? "1" : "0");
		}
		if (pf.isDefined(TextAttributes.LATIN_WORD_WRAP)) {

			boolean latinLineBreak = !TextAttributes
					.isLatinWordWrap(pf);
			serializer.addAttribute("latinLnBrk", latinLineBreak ? "1" : "0");

		}
		if (pf.isDefined(TextAttributes.HANGING_PUNCTUATION)) {
			serializer.addAttribute("hangingPunct", TextAttributes.isHangingPunctuation(pf) ? "1" : "0");
		}
		if (pf.isDefined(TextAttributes.LEFT_MARGIN)) {

			float leftMargin = TextAttributes.getLeftMargin(pf);

			leftMargin = (int) UnitConverter
					.convert(leftMargin, UnitConverter.POINT, UnitConverter.EMU);

			serializer.addAttribute("marL", String.valueOf((int)leftMargin));
		}
		if (pf.isDefined(TextAttributes.INDENT)) {

			float indent = TextAttributes.getIndent(pf);

			indent = (int) UnitConverter
					.convert(indent, UnitConverter.POINT, UnitConverter.EMU);

			serializer.addAttribute("indent", String.valueOf((int)indent));
		}
		if (pf.isDefined(TextAttributes.DEFAULT_TAB_SIZE)) {

			float defaultTabSize = TextAttributes.getDefaultTabSize(pf);
			defaultTabSize = (int) UnitConverter
					.convert(defaultTabSize, 2, 3);

			serializer.addAttribute("defTabSz", String.valueOf((int)defaultTabSize));
		}
		if (pf.isDefined(TextAttributes.LINE_SPACING)) {

			float lineSpacing = TextAttributes.getLineSpacing(pf);

				serializer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "lnSpc");

			if (lineSpacing >= 0) {

				serializer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "spcPct");
				serializer.addAttribute("val", String.valueOf((int) (lineSpacing * 1000)));
				serializer.endElement();
			} else {

				// negative values are in points
				serializer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "spcPts");
				serializer.addAttribute("val", String.valueOf((int) (lineSpacing / -8f * 100)));
				serializer.endElement();
			}
			serializer.endElement();
		}

		if (pf.isDefined(TextAttributes.SPACE_BEFORE)) {
			float spaceBefore = TextAttributes.getSpaceBefore(pf);

			serializer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "spcBef");
			if (spaceBefore >= 0) {

				serializer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "spcPct");
				serializer.addAttribute("val", String.valueOf((int) (spaceBefore * 1000)));
				serializer.endElement();
			} else {

				serializer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "spcPts");
				serializer.addAttribute("val", String.valueOf((int) (spaceBefore / -8f * 100)));
				serializer.endElement();
			}
			serializer.endElement();
		}

		if (pf.isDefined(TextAttributes.SPACE_AFTER)) {

			float spaceAfter = TextAttributes.getSpaceAfter(pf);
			if (spaceAfter != 0) {

				serializer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "spcAft");

				if (spaceAfter >= 0) {

					serializer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "spcPct");

					serializer.addAttribute("val", String.valueOf((int) (spaceAfter * 1000)));
					serializer.endElement();
				} else {

					serializer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "spcPts");

					serializer.addAttribute("val", String
							.valueOf((int) (spaceAfter / -8f * 100)));
					serializer.endElement();
				}

				serializer.endElement();
			}
		}

		boolean existNone = false;
		// writing bullet things
		if (!(simpleShape instanceof ShowTableShape)) {
			if (pf.isDefined(TextAttributes.BULLET_TYPE)
					&& !TextAttributes.hasBullet(pf)) {
				serializer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "buNone");
				serializer.endElement();
				existNone = true;
			}
		}
		if (!existNone) {
		if(TextAttributes.hasBullet(pf)) {
				boolean bHasColor = TextAttributes.hasBulletColor(
						pf);
				if (pf.isDefined(TextAttributes.BULLET_COLOR) && bHasColor) {
						
						serializer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "buClr");
						
						String clrVal = ShapeXmlUtil.colorToXml(TextAttributes
								.getBulletColor(pf));
								
						ShapeXmlUtil.writeXmlFragment(serializer, clrVal);
						
						serializer.endElement();
					}
					
				bHasColor = TextAttributes.hasBulletSize(pf);
				if (pf.isDefined(TextAttributes.BULLET_SIZE) &&  bHasColor) {

					int bulletSize = TextAttributes
								.getBulletSize(pf);
							
					if (bulletSize != 0) {
								
						serializer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "buSzPct");
						serializer.addAttribute("val", String
								.valueOf(bulletSize * 1000));

						serializer.endElement();
					}
				}

				int bulletType = 0;
				AttributeSet actualStyle = pf;

				if (defaultPf != null) {

					bulletType = TextAttributes.getBulletType(defaultPf);
					actualStyle = defaultPf;
				}
				boolean written = false;

				switch (bulletType) {
					case 1 :
						
						if (actualStyle.isDefined(TextAttributes.BULLET_INDEX)) {
							int index = TextAttributes
									.getBulletPictureIndex(actualStyle);
							
							ShowDoc showDoc = (ShowDoc) simpleShape.getContainer().getDocument();
							
							String relId = null;
							
							if (relation == null) {
								// no relation to write the picture to
							} else {
								
								/*
								 * Get the rId of the bullet picture.
								 */
								ImageStorage imageTable = showDoc.getImageStorage();
								int maxImageId = 0;
								Iterator imgIter = (imageTable).getImageIds();

								while (imgIter.hasNext()) {

									Integer tempId = (Integer) imgIter.next();

									maxImageId = (tempId.intValue() > maxImageId) ? tempId
											.intValue()
											: maxImageId;
								}

								if (LinkedImages.isLinked(index, true)) {

									URI uri = LinkedImages.getLinkUri(
											index, true);
									relId = relation
											.addRelationship(
													ContentTypes.IMAGE_RELATIONSHIP,
													uri,
													ST_TargetMode.EXTERNAL);

								} else {

									URI imgUri = RelationUris.createUri(
											"ppt/media", ShapeXmlUtil.imageFileName(
													(maxImageId + index) + 1,
													showDoc.getPicture(index).getFormat()));

									relId = relation.addRelationship(ContentTypes.IMAGE_RELATIONSHIP,
											imgUri);
								}
							}

							serializer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "buBlip");

								serializer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "blip");

								serializer.addAttribute("r:embed", relId);

									serializer.endElement();
								serializer.endElement();

							written = true;
						}
						break;

					case 2 : 

						if (actualStyle.isDefined(TextAttributes.AUTO_NUMBER_SCHEME)) {

							int autoNum = TextAttributes
									.getAutoNumberSchemeNumber(actualStyle);
							int startAt = TextAttributes
									.getAutoNumberStart(actualStyle);
							
							serializer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "buAutoNum");

							String autoScheme = "arabicPeriod";
							switch(autoNum) {
								case 1 :
									autoScheme = "alphaLcPeriod";
									break;
								case 589825 :
									autoScheme = "alphaLcParenR";
									break;
								case 65537 :
									autoScheme = "alphaUcPeriod";
									break;
								case 131073 :
									autoScheme = "arabicParenR";
									break;
								case 196609 :
									autoScheme = "arabicPeriod";
									break;
								case 1179649 :
									autoScheme = "circleNumDbPlain";
									break;
								case 1769473 :
									autoScheme = "ea1JpnKorPeriod";
									break;
								case 393217 :
									autoScheme = "romanLcPeriod";
									break;
								case 458753 :
									autoScheme = "romanUcPeriod";
									break;
							}

							serializer.addAttribute("type", autoScheme);
								serializer.addAttribute("startAt", String.valueOf(startAt));

							serializer.endElement();

							written = true;
						}
						break;

					default :
					
					}

					if (!written) {
						
						if (!written && TextAttributes.hasBullet(pf)) {
						if (pf.isDefined(TextAttributes.BULLET_FONT)
								&& TextAttributes
										.hasBulletFont(pf)) {
						
							serializer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "buFont");
						
							int bulletFontStyle = TextAttributes
									.getBulletFontIndex(pf);
							
							serializer.addAttribute("typeface", fonts.getFontName(bulletFontStyle));
							
							serializer.endElement();
						}
						
							if (pf.isDefined(TextAttributes.BULLET_TYPE)
									|| pf
											.isDefined(TextAttributes.BULLET_FONT)) {
						
								if (!TextAttributes
									.hasBulletFont(pf)) {
						
							serializer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "buFontTx");
						
							serializer.endElement();
						}
						
						serializer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "buChar");
						
						serializer.addAttribute("char", String.valueOf((char) TextAttributes
								.getBulletChar(pf)));
						
								serializer.endElement();
							}
						}
					}
				}
		}

		if (pf.isDefined(TextAttributes.TABS)) {

			TabSet tabSet = TextAttributes.getTabs(pf);

			int tabCount = tabSet.getTabCount();

			if (tabCount > 0) {

				serializer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "tabLst");

				for (int i = 0; i < tabCount; i++) {

					serializer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "tab");

					TabStop tab = tabSet.getTab(i);

					float tabPos = UnitConverter.convert(tab.getPosition(), 2, 3);

					int tabAlign = tab.getAlignment();

					serializer.addAttribute("pos", String.valueOf((int)tabPos));

					String tabAlignStr = "l";
					switch (tabAlign) {
					case 0 :
						tabAlignStr = "l";
						break;
					case 1 :
						tabAlignStr = "ctr";
						break;
					case 2 :
						tabAlignStr = "r";
						break;
					case 3 :
						tabAlignStr = "dec";
						break;
					}
					serializer.addAttribute("algn", tabAlignStr);

					serializer.endElement();
				}

				serializer.endElement();
			}
		}
	}


	static void writeRunProperties(XmlWriter serializer, IShape simpleShape, AttributeSet rt,
			FontCollection fonts, PartRelation relation, boolean exportMoreRt) {

		
		int theme = TextAttributes.getLanguageId(rt);
		
		if (theme == -1) {
			// try the language of the layout
			if (ShowShapeUtil.getLayoutType(simpleShape) == 3) {
				theme = TextAttributes.getLanguageId(LayoutUtil.getLayoutTextStyle(simpleShape));
			}
			
			if (theme == -1) {
				// fall back to the document default
				ShowDoc doc = (ShowDoc) simpleShape.getContainer().getDocument();
				
				theme = TextAttributes.getLanguageId(doc.getStyle(0));
			}
		}

		if (theme == 3082) {
			theme = 1034;
		}

		Locale locale = LanguageCodes.toLocale(theme);

		if (locale == null) {
			locale = Locale.US;
		}

		if (locale.equals(new Locale("no", "NO"))) {
			// Norwegian is written as nb-NO
			locale = new Locale("nb", "NO");
		}

		serializer.addAttribute("lang", locale.toString().replace("_", "-"));

		if (!locale.equals(Locale.US)) {
			int altTheme = TextAttributes.getAltLanguageId(rt);

			if (altTheme <= 0) {

				altTheme = 1033;
			}

			Locale altLocale = LanguageCodes.toLocale(altTheme);
			if (altLocale == null) {
				altLocale = Locale.US;
			}
			serializer.addAttribute("altLang", altLocale
					.toString().replace("_", "-"));
		}

		serializer.addAttribute("smtClean", "0");

		if (exportMoreRt) {

			boolean exportKumimoji = false;
			if (rt.isDefined(TextAttributes.KUMIMOJI)) {
				exportKumimoji = TextAttributes.isKumimoji(rt);
				if (exportKumimoji) {
					serializer.addAttribute("kumimoji", "1");
				}
			}

			if (rt.isDefined(TextAttributes.BOLD)) {
				if (TextAttributes.isBold(rt)) {
					serializer.addAttribute("b", "1");
				} else {
					serializer.addAttribute("b", "0");
				}
			}

			if (rt.isDefined(TextAttributes.ITALIC)) {
				if (TextAttributes.isItalic(rt)) {
					serializer.addAttribute("i", "1");
				} else {
					serializer.addAttribute("i", "0");
				}
			}

			if (rt.isDefined(TextAttributes.STRIKE)) {

				int strikeType = TextAttributes
						.getStrikeType(rt);
				String strikeTypeStr = "noStrike";
				switch (strikeType) {
				case 0 :
					strikeTypeStr = "noStrike";
					break;
				case 1 :
					strikeTypeStr = "sngStrike";
					break;
				case 2 :
					strikeTypeStr = "dblStrike";
					break;
				}

				serializer.addAttribute("strike", strikeTypeStr);
			}
			if (rt.isDefined(TextAttributes.UNDERLINE)) {

				int typeCode = TextAttributes
						.getUnderlineType(rt);
				String typeStr = "none";
				switch (typeCode) {
				case 0 :
					typeStr = "none";
					break;

				case 1 :
					typeStr = "words";
					break;

				case 2 :
					typeStr = "sng";
					break;

				case 3 :
					typeStr = "dbl";
					break;

				case 4 :
					typeStr = "heavy";
					break;

				case 5 :
					typeStr = "dotted";
					break;

				case 6 :
					typeStr = "dottedHeavy";
					break;

				case 7 :
					typeStr = "dash";
					break;

				case 8 :
					typeStr = "dashHeavy";
					break;

				case 9 :
					typeStr = "dashLong";
					break;

				case 10 :
					typeStr = "dashLongHeavy";
					break;

				case 11 :
					typeStr = "dotDash";
					break;

				case 12 :
					typeStr = "dotDashHeavy";
					break;

				case 13 :
					typeStr = "dotDotDash";
					break;

				case 14 :
					typeStr = "dotDotDashHeavy";
					break;

				case 15 :
					typeStr = "wavy";
					break;

				case 16 :
					typeStr = "wavyHeavy";
					break;

				case 17 :
					typeStr = "wavyDbl";
					break;
				}

				serializer.addAttribute("u", typeStr);
			}

			if (rt.isDefined(TextAttributes.FONT_SIZE)) {

				float size = TextAttributes.getFontSize(rt);

				serializer.addAttribute("sz", String.valueOf(Math
						.round(size * 100f)));
			}
			if (rt.isDefined(TextAttributes.BASELINE)) {

				int baseLine = TextAttributes
						.getBaseline(rt)
						* 1000;

				serializer.addAttribute("baseline", String.valueOf(baseLine));
			}
			if (rt.isDefined(TextAttributes.NORMALIZE_HEIGHT)) {

				if (TextAttributes.isNormalizeHeight(rt)) {

					serializer.addAttribute("normalizeH", "1");
				} else {
					serializer.addAttribute("normalizeH", "0");
				}
			}
			if (rt.isDefined(TextAttributes.CAP_TYPE)) {

				int capType = TextAttributes
						.getCapType(rt);
				String capTypeStr = "none";
				switch (capType) {
				case 0 :
					capTypeStr = "none";
					break;

				case 1 :
					capTypeStr = "small";
					break;

				case 2 :
					capTypeStr = "all";
					break;
				}

				serializer.addAttribute("cap", capTypeStr);

			}
			if (rt.isDefined(TextAttributes.CHAR_SPACING)) {

				serializer.addAttribute("spc", String.valueOf(TextAttributes
						.getCharSpacing(rt)));

			}
			if (rt.isDefined(TextAttributes.KERNING)) {

				serializer.addAttribute("kern", String.valueOf(TextAttributes
						.getKerning(rt)));

			}
			if (rt.isDefined(TextAttributes.DIRTY)) {

				if (TextAttributes.isDirty(rt)) {
					serializer.addAttribute("dirty", "1");
				} else {
					serializer.addAttribute("dirty", "0");
				}
			}
			if (rt.isDefined(TextAttributes.SPELLING_ERROR)) {

				if (TextAttributes.isSpellingError(rt)) {
					serializer.addAttribute("err", "1");
				} else {
					serializer.addAttribute("err", "0");
				}
			}
			if (rt.isDefined(TextAttributes.NO_PROOF)) {

				if (TextAttributes.isNoProof(rt)) {
					serializer.addAttribute("noProof", "1");
				} else {
					serializer.addAttribute("noProof", "0");
				}
			}

			boolean bgFill = false;
			if (rt.isDefined(TextAttributes.BACKGROUND)
					&& TextAttributes
							.hasBackground(rt)) {
				bgFill = true;
			}

			if (bgFill) {

				serializer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "solidFill");

				serializer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "schemeClr");
				serializer.addAttribute("val", "bg1");
				serializer.endElement();

				serializer.endElement();
			} else {

				if (rt.isDefined(TextAttributes.LINE_FORMAT)) {

					LineFormat lineFormat = TextAttributes
							.getLineFormat(rt);

					DrawingMLExportCTLineProperties line = new DrawingMLExportCTLineProperties(
							new DrawingMLExportContext(null));
					line.setLineFormat(lineFormat);
					line.setShape(simpleShape);
					StringWriter sw = new StringWriter();
					new LinePropertiesExporter("ln", line, "a").export(sw);
					ShapeXmlUtil.writeXmlFragment(serializer, sw.toString());
				}

				if (rt.isDefined(TextAttributes.FILL_FORMAT)) {

					FillFormat fillFormat = TextAttributes
							.getFillFormat(rt);

					DrawingMLExportEGFillProperties fill = new DrawingMLExportEGFillProperties(
							new DrawingMLExportContext(null));
					fill.setFillFormat(fillFormat);
					fill.setShape(simpleShape);
					StringWriter sw = new StringWriter();
					new FillPropertiesExporter(fill, "a").export(sw);
					ShapeXmlUtil.writeXmlFragment(serializer, sw.toString());
				} else if (rt.isDefined(TextAttributes.COLOR)) {
					// the text model keeps a run's colour as its RGB value
					serializer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "solidFill");
					serializer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "srgbClr");
					serializer.addAttribute("val", String.format(Locale.ROOT, "%06X", TextAttributes.getColor(rt).intValue() & 0xFFFFFF));
					serializer.endElement();
					serializer.endElement();
				}

				if (rt.isDefined(TextAttributes.UNDERLINE_COLOR)) {

					serializer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "uFill");

					serializer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "solidFill");

					String clrVal = ShapeXmlUtil.colorToXml(TextAttributes
							.getUnderlineColor(rt));

					ShapeXmlUtil.writeXmlFragment(serializer, clrVal);

					serializer.endElement();

					serializer.endElement();
				}
			}
			if (bgFill) {

				// effectDag
				serializer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "effectDag");

				// container
				serializer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "cont");
				serializer.addAttribute("type", "tree");
				serializer.addAttribute("name", "");

				// effect
				serializer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "effect");
				serializer.addAttribute("ref", "fillLine");
				serializer.endElement();

				// outershadow
				serializer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "outerShdw");
				serializer.addAttribute("dist", "38100");
				serializer.addAttribute("dir", "13500000");
				serializer.addAttribute("algn", "br");

				// srgbClr
				serializer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "srgbClr");
				serializer.addAttribute("val", "FFFFFF");
				serializer.endElement();

				// end tag for outershadow
				serializer.endElement();

				// end tag for container
				serializer.endElement();

				// container tag
				serializer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "cont");
				serializer.addAttribute("type", "tree");
				serializer.addAttribute("name", "");

				// effect
				serializer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "effect");
				serializer.addAttribute("ref", "fillLine");
				serializer.endElement();

				// outershadow
				serializer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "outerShdw");
				serializer.addAttribute("dist", "38100");
				serializer.addAttribute("dir", "2700000");
				serializer.addAttribute("algn", "tl");

				serializer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "srgbClr");
				serializer.addAttribute("val", "999999");
				serializer.endElement();

				// end for outershadow
				serializer.endElement();

				// end for container
				serializer.endElement();

				// effect
				serializer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "effect");
				serializer.addAttribute("ref", "fillLine");
				serializer.endElement();

				// end for effectDag
				serializer.endElement();
			}

			if ((rt.isDefined(TextAttributes.REFLECTION)
					|| rt.isDefined(TextAttributes.SHADOW)
					|| rt.isDefined(TextAttributes.SOFT_EDGE) || rt
					.isDefined(TextAttributes.GLOW))) {

				DrawingMLExportCTEffectList effectList = new DrawingMLExportCTEffectList(
						new DrawingMLExportContext(null));

				effectList.setShadowFormat(TextAttributes
						.getShadow(rt));
				effectList
						.setReflectionFormat(TextAttributes
								.getReflection(rt));
				effectList.setSoftEdgesFormat(TextAttributes
								.getSoftEdge(rt));
				effectList.setGlowFormat(TextAttributes.getGlow(rt));

				StringWriter sw = new StringWriter();
				new EffectListExporter(
						"effectLst", effectList, "a").export(sw);
				ShapeXmlUtil.writeXmlFragment(serializer, sw.toString());

			}
			if (rt.isDefined(TextAttributes.LATIN_FONT)) {

				serializer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "latin");

				int fontIdx = TextAttributes
						.getLatinFont(rt);

				if (!ThemeFonts.isThemeFont(fontIdx)) {

					serializer.addAttribute("typeface", fonts.getFontName(fontIdx));
				} else {

					serializer.addAttribute(
							"typeface",

							ThemeFonts.fromIndex(
									fontIdx).getTypeface());
				}

				serializer.endElement();
			}
			if (rt.isDefined(TextAttributes.EAST_ASIAN_FONT)) {

				serializer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "ea");

				int fontIdx = TextAttributes
						.getEastAsianFont(rt);

				if (!ThemeFonts.isThemeFont(fontIdx)) {

					serializer.addAttribute("typeface", fonts.getFontName(fontIdx));
				} else {

					serializer.addAttribute(

					"typeface",

					ThemeFonts.fromIndex(fontIdx)
							.getTypeface());
				}

				serializer.endElement();
			}
			if (rt.isDefined(TextAttributes.COMPLEX_SCRIPT_FONT)) {

				serializer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "cs");

				int fontIdx = TextAttributes
						.getComplexScriptFont(rt);

				if (!ThemeFonts.isThemeFont(fontIdx)) {

					serializer.addAttribute("typeface", fonts.getFontName(fontIdx));
				} else {

					serializer.addAttribute(

					"typeface",

					ThemeFonts.fromIndex(fontIdx)
							.getTypeface());
				}

				serializer.endElement();
			}
			if (rt.isDefined(TextAttributes.SYMBOL_FONT)) {

				serializer.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "sym");

				int fontIdx = TextAttributes
						.getSymbolFont(rt);

				if (!ThemeFonts.isThemeFont(fontIdx)) {

					serializer.addAttribute("typeface", fonts.getFontName(fontIdx));
				} else {

					serializer.addAttribute(

					"typeface",

					ThemeFonts.fromIndex(fontIdx)
							.getTypeface());
				}

				serializer.endElement();
			}

			if (rt.isDefined(TextAttributes.HYPERLINK_ID)) {

				int fieldId = TextAttributes.getHyperlinkId(rt);
				
				Object object = DrawingUtils.getRootShape(simpleShape).getContainer().getDocument();
				
				ShowDoc document = (ShowDoc) object;
				
				ExternalObject ext = document.getExternalObject(Integer.valueOf(fieldId));
				
				if (ext instanceof ExternalHyperlinkObject) {
					
					ExternalHyperlinkObject hyperlinkObj = (ExternalHyperlinkObject) ext;
					CTHyperlink hyper = hyperlinkObj.hyperlink;
					HyperlinkWriter.writeHyperlink(serializer, relation, 
							document, hyper, hyper.getName());
					
				}
			}
		}
	}

	private static String randomHex(int len) {
		char[] ret = new char[len];
		for (int i = 0; i < len; i++) {
			int val = RANDOM.nextInt(16);
			ret[i] = HEX_DIGITS[val];
		}
		return String.valueOf(ret);
	}
}
