/*
 * Supplies the grid of table style previews. On construction it takes the current slide's master
 * and, when the drawing document's first shape is a ShowTableShape, keeps that table. getView
 * takes the style id from items at a position, builds the style with TableStyleFactory against the
 * master, and caches the id and the style in two parallel lists indexed by position. It then wraps
 * both, with the table, in a new TableGridView.
 */
package com.tf.thinkdroid.show.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeContainer;
import com.tf.show.doc.Master;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.style.factory.TableStyleFactory;
import com.tf.show.doc.table.style.factory.TableStyleIDList;
import com.tf.show.doc.table.style.template.DefaultTableStyle;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.spopup.view.TableGridView;

import java.util.ArrayList;

final class TableStyleAdapter extends BaseAdapter {
    final TableStyleChooser chooser; 
    private Context context;
    private ArrayList styles = new ArrayList(); //styles created so far, by position
    private ArrayList styleIds = new ArrayList(); //style ids created so far, by position
    
    private ArrayList items = null;
    private ShowTableShape table = null;
    private Master master = null;
    
    public TableStyleAdapter(TableStyleChooser chooser, Context context, ArrayList items) {
        this.chooser = chooser;
        this.context = context;
        this.items = items;
        
        // The context must be a ShowActivity, or this cast throws.
        ShowActivity sa = (ShowActivity)context;
        this.master = sa.getCurrentSlide().doc.getMaster();
        ShapeContainer container = sa.getDrawingDocument();
        // Only the first shape is examined. An empty container or a first shape that is not a
        // table leaves table null, so getView returns null for every position.
        IShape shape = container.getShapeCount() > 0 ? container.getShape(0) : null;
        if (shape instanceof ShowTableShape) {
        	this.table = (ShowTableShape)shape;
        }
    }
    
    @Override
    public int getCount() {
        // The count follows items, not the caches, which only grow as positions are viewed.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
   
    @Override
    public View getView (int position, View convertview, ViewGroup parent) {
    	View view = null;
    	// Without a table no preview can be drawn, so no view is built.
    	if (table == null) {
    		return view;
    	}
    	TableStyleIDList styleId = null;
    	DefaultTableStyle tableStyle = null;
    	// A cached entry is reused when the position holds one. Otherwise the id and the newly
    	// built style are stored at the position.
    	if (styles.size() > position && styles.get(position) != null) {
    		styleId = (TableStyleIDList)styleIds.get(position);
    		tableStyle = (DefaultTableStyle)styles.get(position);
    	} else {
    		styleId = (TableStyleIDList)items.get(position);
    		// Both lists are padded with nulls so that set at the position is in range. For
    		// example, a first request for position 3 on empty lists adds four nulls (indices 0 to
    		// 3) to each list.
    		while (styles.size() <= position) {
    			styles.add(null);
    			styleIds.add(null);
    		}
    		styleIds.set(position, styleId);
    		tableStyle = TableStyleFactory.createTableStyle(styleId, master);
    		
    		styles.set(position, tableStyle);
    	}
		// convertview is never reused: a fresh view is built on every call, and only the style
		// construction is cached.
		view = new TableGridView(chooser.popupModel, context, styleId, tableStyle, table);
        
        return view;
    }
}
