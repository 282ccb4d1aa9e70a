/*
 * Writes slide show settings as attributes on the XmlWriter's current element, one key per call,
 * reading each value from the map given at construction. A key whose value is missing or equal to
 * the key's default writes nothing. Boolean values become "1" or "0", and numbers are written in
 * their toString form.
 */
package com.tf.show.filter.xml.export;

import com.tf.io.xml.XmlWriter;
import com.tf.show.doc.SlideShowSettings;

import java.util.Map;

final class SlideShowPropertiesWriter {
    
	final Map properties;
	
	SlideShowPropertiesWriter(Map properties) {
		this.properties = properties;
	}
	
	void writeProperty(XmlWriter xmlWriter, SlideShowSettings.Key key) {
		if (isDefault(key)) return;
        
		String name = null;
		String value = null;
		
		// A null value never reaches this point, because isDefault treats null as default and
		// returns early.
		Object object = properties.get(key);
		if (object instanceof Boolean) {
			value = ((Boolean)object).booleanValue()?"1":"0";
		} else if (object instanceof Number) {
			value = object.toString();
		} else {
			throw new IllegalStateException("Cannot convert type of value '" + object + "' from + " + object.getClass() + " to java.lang.String.");
		}
		
        // Maps each key to its attribute name. For example, LOOP holding Boolean.TRUE is written
        // as loop="1".
        switch(key) {
        case SHOW_TYPE_BROWSE_SHOW_SCROLLBAR:
            name = "showScrollbar";
            break;
        case SHOW_TYPE_KIOSK_RESTART_TIME:
            name = "restart";
            break;
        case SLIDE_LIST_CHOICE_RANGE_START:
            name = "st";
            break;
        case SLIDE_LIST_CHOICE_RANGE_END:
            name = "end";
            break;
        case SLIDE_LIST_CHOICE_CUSTOMSHOW_ID:
            name = "id";
            break;
        case LOOP:
            name = "loop";
            break;
        case SHOW_NARRATION:
            name = "showNarration";
            break;
        case SHOW_ANIMATION:
            name = "showAnimation";
            break;
        case USE_TIMING:
            name = "useTimings";
            break;
        default:
            name = null;
            break;
        }
		
		xmlWriter.attribute(name, value);
	}
	
	boolean isDefault(SlideShowSettings.Key key) {
		Object defaultValue = key.getDefaultValue();
		Object value = properties.get(key);
		
		// A key absent from the map counts as default, so it adds no attribute.
		return value == null || value.equals(defaultValue);
	}

}
