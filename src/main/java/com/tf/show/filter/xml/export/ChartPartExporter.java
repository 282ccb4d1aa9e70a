package com.tf.show.filter.xml.export;

import com.tf.base.TFLog;
import com.tf.calc.filter.xlsx.write.CalcWorkbookExporter;
import com.tf.calc.filter.xlsx.write.ChartExporter;
import com.tf.common.openxml.types.RelationshipRef;
import com.tf.common.openxml.types.ST_TargetMode;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.ChartObject;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.drawing.util.DrawingUtils;
import com.tf.show.doc.ShowDoc;
import com.tf.show.filter.xml.ex.relation.PartRelation;
import com.tf.show.filter.xml.ex.relation.PartUris;
import com.tf.show.filter.xml.im.ContentTypes;
import com.tf.spreadsheet.doc.Workbook;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * 차트 파트 내보내기
 */
public final class ChartPartExporter {

	protected OpenXmlPackageWriter packager;
	protected ShowDoc doc;

	/**
	 * 생성자
	 * @param packageWriter
	 * @param doc
	 */ 
	public ChartPartExporter(OpenXmlPackageWriter packageWriter, ShowDoc doc) {
		super();
		this.packager = packageWriter;
		this.doc = doc;
	}

	/**
	 * 차트 파트를 내보낸다
	 */
	public final void exportCharts(ShapeList sc) throws IOException {

        // 관련된 차트 shape을 모두 찾는다.
        com.tf.drawing.ShapeRange shapeContainer = DrawingUtils.flatten(sc, true);
        // Walks the flattened list and exports only CVHostControlShape instances whose isChart is
        // true.
        for (int i = 0 , icount = shapeContainer.getShapeCount() ; i < icount ; i++) {

            IShape shape = shapeContainer.getShape(i);

            if (shape instanceof CVHostControlShape) {

                CVHostControlShape chart = (CVHostControlShape)shape;
                
                if (!chart.isChart()) {
                    continue;
                }
                
                long sheetDataId = ShapeXmlUtil.getShapeId(chart);
                
                // Drawing/Sheet 의 shape 을 가져온다.
                IShape spreadsheetShape = chart;
                ChartObject cts = (ChartObject) chart.getHostedObject();
         
                Workbook model;
                // The workbook is the spreadsheet shape's container when that is a
                // Workbook. Otherwise it is the book of the sheet the chart data is on.
                if( spreadsheetShape.getContainer() instanceof Workbook ){
                	model =  (Workbook) spreadsheetShape.getContainer();
                } else {
                	model = cts.chartData.getSheet().getBook();
                }
                
                // /ppt/charts 아래의 파트 uri
				URI partUri = PartUris.create("ppt/charts",
						"chart" + sheetDataId);
				PartRelation partRelation = new PartRelation(
						partUri);
				String relsChartId;
				
                if(cts.externalRef == null) {
                	byte[] chartBytes = null;
                	// The id is appended twice. With id 3 the name is
                	// "Example_Suite_Worksheet33.xlsx", referenced from ppt/charts as
                	// "../embeddings/Example_Suite_Worksheet33.xlsx".
                	String oleFileName = "Example_Suite_Worksheet" + sheetDataId + "" +sheetDataId+".xlsx";

					URI oleUri = PartUris.createRelative("../embeddings",
							oleFileName);
					relsChartId = partRelation.addRelationship(
							ContentTypes.EMBEDDED_PACKAGE_RELATIONSHIP, oleUri,
							ST_TargetMode.INTERNAL);
					
                	// the chart's workbook as an xlsx package
					ByteArrayOutputStream exported = new ByteArrayOutputStream();
					new CalcWorkbookExporter(model).write(exported);
					chartBytes = exported.toByteArray();
					
					// create /ppt/embeddings
					packager.writeEmbedding(chartBytes, oleFileName);
					// Default extension(xlsx)을 Content_Types에 추가합니다.
					packager.addDefault("xlsx", ContentTypes.XLSX_CONTENT_TYPE);
                } else {
                	RelationshipRef rsID = cts.externalRef;
                	// Linked data gets a relationship to the stored target, and no embedding is
                	// written.
                	relsChartId = partRelation.addExternalRelationship(
							ContentTypes.EXTERNAL_DATA_RELATIONSHIP,
							rsID.target);

                }

				// create add the /ppt/charts/_rels
				packager.addPartRelations(partRelation);
				
				// make the data series
				// relsChartId ties the chart XML to the relationship just written to the chart's
				// rels part.
				ChartExporter gdce = new ChartExporter("ppt/charts", cts.chartData, (int)sheetDataId, relsChartId);
				
				gdce.doExport();
				byte[] xmlBytes = gdce.getByteContents();
				packager.writeChart(xmlBytes, "chart" + sheetDataId + ".xml");
				gdce.clearContents();
				
				// Content_Types를 위해 추가한다.
				try {
					URI uri = new URI("ppt/charts/chart" + sheetDataId + ".xml");
					packager.addOverride(uri, ContentTypes.CHART_CONTENT_TYPE);
				} catch (URISyntaxException e) {
					// An invalid URI is only logged, so the chart part is still written but gets
					// no content-type override.
					TFLog.d(TFLog.Category.SHOW, e.getMessage());
				}
            }
        }
	}
}
