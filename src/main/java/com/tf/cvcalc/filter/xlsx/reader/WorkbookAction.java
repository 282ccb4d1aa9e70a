/*
 * When <workbook> ends, finishes the external book list, after every external reference has been
 * added.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import org.xml.sax.Attributes;

class WorkbookAction extends TagAction
{
	final CVWorkbookImporter owner;
	
	WorkbookAction( CVWorkbookImporter importer )
	{
		this.owner = importer;
	}
	
	@Override
	public void start( String uri, Attributes attr )
	{
	}
	
	@Override
	public void end( String uri )
	{
		owner.book.externalBooks.finish();
	}
}
