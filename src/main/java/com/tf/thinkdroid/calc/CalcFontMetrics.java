/*
 * Gives the spreadsheet platform Paint-based text measurement; DocumentLoadListener installs it as
 * the shared instance. Both measure methods apply the cell font at scale 1.0. measureDigitWidth
 * changes textPaint itself, while measureZeroWidth first copies textPaint into a second paint.
 */
package com.tf.thinkdroid.calc;

import android.graphics.Paint;
import android.os.Environment;

import com.tf.spreadsheet.doc.SpreadsheetPlatform;
import com.tf.spreadsheet.doc.format.CellFont;
import com.tf.spreadsheet.doc.format.FontTable;
import com.tf.thinkdroid.calcchart.view.util.PaintUtils;
import com.tf.thinkdroid.drawing.view.FillPainter;

public final class CalcFontMetrics extends SpreadsheetPlatform
{
  private Paint textPaint = FillPainter.newPaint();
  private Paint measurePaint = FillPainter.newPaint();
  
  public CalcFontMetrics( String name )
  {
    super( name );
    
    float fontSize = CellFont.toTextSize( FontTable.DEFAULT, 1.0f );
    textPaint.setAntiAlias( true );
    textPaint.setTextSize( fontSize );
  }

  @Override
  public final double measureDigitWidth(CellFont font){
  	PaintUtils.applyFont(this.textPaint, font, 1.0f);
  	// Averages the ten digits and rounds half up: a 73 px string gives (int)(7.3 + 0.5) = 7.
  	int width = (int)(textPaint.measureText("0123456789") / 10 + 0.5f);
  	return (short)width;
  }

  @Override
  public final double measureZeroWidth(CellFont font){
  	Paint widthPaint = this.measurePaint;
  	widthPaint.set(textPaint);
  	PaintUtils.applyFont(widthPaint, font, 1.0f);
  	return (int)widthPaint.measureText("0");
  }

	@Override
	public final String getStoragePath() {
		String path = Environment.getExternalStorageDirectory().getAbsolutePath();
		return path;
	}
}
