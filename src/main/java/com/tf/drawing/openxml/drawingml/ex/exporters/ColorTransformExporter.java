/*
 * Writes one DrawingML color transform by reading the single named choice held in a
 * DrawingMLEGColorTransform and handing its value to a child exporter picked by that choice's
 * name. Each branch casts the value to the model type expected for that name and passes the name
 * on as the child's tag name, together with this exporter's namespace prefix. The child writes
 * straight into the same Writer. Transforms that carry no value (comp, inv, gray, gamma, invGamma)
 * go to an EmptyElementExporter, and a name that matches no branch writes nothing.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAngle;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTFixedPercentage;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPercentage;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPositiveFixedAngle;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPositiveFixedPercentage;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPositivePercentage;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorTransform;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLNamedObject;

import java.io.Writer;

/**
 * Final, so the name-to-type mapping in exportElements cannot be changed by subclassing; new
 * transform names must be added as branches here.
 */
public final class ColorTransformExporter extends ChoiceGroupExporter{

	/**
	 * The namespace given here is reused as the prefix of whatever child element is written, so
	 * the child shares its parent's prefix.
	 */
	public ColorTransformExporter(DrawingMLEGColorTransform obj, String namespace) {
		super(obj, namespace);
	}

	@Override
	protected final void exportElements(Writer os) {
		// The wrapped named object is the only input read; its name selects the branch and its
		// value is cast there. getName() is called on it directly with no null check.
		DrawingMLNamedObject namedObj = ((DrawingMLEGColorTransform)getObject()).getObject();
		// Assigned in exactly one branch and exported right away; a name matching no branch leaves
		// it unassigned and unused.
		ElementExporter exporter;

		if (namedObj.getName().equals("tint")) {
			// The cast is a precondition: if the stored value is not of the type this name maps
			// to, a ClassCastException ends the export.
			DrawingMLCTPositiveFixedPercentage value = (DrawingMLCTPositiveFixedPercentage) namedObj.getValue();
			// Reusing the choice name as the tag name keeps input and output names equal. For a
			// prefix "a", ElementExporter.export would open the element as "<a:tint".
			exporter = new PositiveFixedPercentageExporter("tint", value, getNamespace());
			// ElementExporter.export returns without writing anything when its object is null, so
			// a tint with a null value adds no element.
			exporter.export(os);
			
		} else if (namedObj.getName().equals("shade")) {
			DrawingMLCTPositiveFixedPercentage value = (DrawingMLCTPositiveFixedPercentage) namedObj.getValue();
			exporter = new PositiveFixedPercentageExporter("shade", value, getNamespace());
			exporter.export(os);
			
		} else if (namedObj.getName().equals("comp")) {
			// The value is never read for this name; only the tag name and prefix reach the child
			// exporter.
			exporter = new EmptyElementExporter("comp", getNamespace());
			exporter.export(os);
			
		} else if (namedObj.getName().equals("inv")) {
			exporter = new EmptyElementExporter("inv", getNamespace());
			exporter.export(os);
			
		} else if (namedObj.getName().equals("gray")) {
			exporter = new EmptyElementExporter("gray", getNamespace());
			exporter.export(os);
			
		} else if (namedObj.getName().equals("alpha")) {
			DrawingMLCTPositiveFixedPercentage value = (DrawingMLCTPositiveFixedPercentage) namedObj.getValue();
			exporter = new PositiveFixedPercentageExporter("alpha", value, getNamespace());
			exporter.export(os);
			
		} else if (namedObj.getName().equals("alphaOff")) {
			// alphaOff is the only name mapped to a fixed percentage rather than a positive one.
			DrawingMLCTFixedPercentage value = (DrawingMLCTFixedPercentage) namedObj.getValue();
			exporter = new FixedPercentageExporter("alphaOff", value, getNamespace());
			exporter.export(os);
			
		} else if (namedObj.getName().equals("alphaMod")) {
			// alphaMod and hueMod use the positive percentage type.
			DrawingMLCTPositivePercentage value = (DrawingMLCTPositivePercentage) namedObj.getValue();
			exporter = new PositivePercentageExporter("alphaMod", value, getNamespace());
			exporter.export(os);
			
		} else if (namedObj.getName().equals("hue")) {
			// hue takes a positive fixed angle, while hueOff below takes a general angle.
			DrawingMLCTPositiveFixedAngle value = (DrawingMLCTPositiveFixedAngle) namedObj.getValue();
			exporter = new PositiveFixedAngleExporter("hue", value, getNamespace());
			exporter.export(os);
			
		} else if (namedObj.getName().equals("hueOff")) {
			DrawingMLCTAngle value = (DrawingMLCTAngle) namedObj.getValue();
			exporter = new AngleExporter("hueOff", value, getNamespace());
			exporter.export(os);
			
		} else if (namedObj.getName().equals("hueMod")) {
			DrawingMLCTPositivePercentage value = (DrawingMLCTPositivePercentage) namedObj.getValue();
			exporter = new PositivePercentageExporter("hueMod", value, getNamespace());
			exporter.export(os);
			
		} else if (namedObj.getName().equals("sat")) {
			// From sat through blueMod, every name, including the Off and Mod variants, is cast to
			// the plain percentage type and written by PercentageExporter.
			DrawingMLCTPercentage value = (DrawingMLCTPercentage) namedObj.getValue();
			exporter = new PercentageExporter("sat", value, getNamespace());
			exporter.export(os);
			
		} else if (namedObj.getName().equals("satOff")) {
			DrawingMLCTPercentage value = (DrawingMLCTPercentage) namedObj.getValue();
			exporter = new PercentageExporter("satOff", value, getNamespace());
			exporter.export(os);
			
		} else if (namedObj.getName().equals("satMod")) {
			DrawingMLCTPercentage value = (DrawingMLCTPercentage) namedObj.getValue();
			exporter = new PercentageExporter("satMod", value, getNamespace());
			exporter.export(os);
			
		} else if (namedObj.getName().equals("lum")) {
			DrawingMLCTPercentage value = (DrawingMLCTPercentage) namedObj.getValue();
			exporter = new PercentageExporter("lum", value, getNamespace());
			exporter.export(os);
			
		} else if (namedObj.getName().equals("lumOff")) {
			DrawingMLCTPercentage value = (DrawingMLCTPercentage) namedObj.getValue();
			exporter = new PercentageExporter("lumOff", value, getNamespace());
			exporter.export(os);
			
		} else if (namedObj.getName().equals("lumMod")) {
			// Example: the name "lumMod" with a percentage value builds
			// PercentageExporter("lumMod", value, prefix), which writes an element whose tag is
			// the prefix joined to "lumMod".
			DrawingMLCTPercentage value = (DrawingMLCTPercentage) namedObj.getValue();
			exporter = new PercentageExporter("lumMod", value, getNamespace());
			exporter.export(os);
			
		} else if (namedObj.getName().equals("red")) {
			DrawingMLCTPercentage value = (DrawingMLCTPercentage) namedObj.getValue();
			exporter = new PercentageExporter("red", value, getNamespace());
			exporter.export(os);
			
		} else if (namedObj.getName().equals("redOff")) {
			DrawingMLCTPercentage value = (DrawingMLCTPercentage) namedObj.getValue();
			exporter = new PercentageExporter("redOff", value, getNamespace());
			exporter.export(os);
			
		} else if (namedObj.getName().equals("redMod")) {
			DrawingMLCTPercentage value = (DrawingMLCTPercentage) namedObj.getValue();
			exporter = new PercentageExporter("redMod", value, getNamespace());
			exporter.export(os);
			
		} else if (namedObj.getName().equals("green")) {
			DrawingMLCTPercentage value = (DrawingMLCTPercentage) namedObj.getValue();
			exporter = new PercentageExporter("green", value, getNamespace());
			exporter.export(os);
			
		} else if (namedObj.getName().equals("greenOff")) {
			DrawingMLCTPercentage value = (DrawingMLCTPercentage) namedObj.getValue();
			exporter = new PercentageExporter("greenOff", value, getNamespace());
			exporter.export(os);
			
		} else if (namedObj.getName().equals("greenMod")) {
			DrawingMLCTPercentage value = (DrawingMLCTPercentage) namedObj.getValue();
			exporter = new PercentageExporter("greenMod", value, getNamespace());
			exporter.export(os);
			
		} else if (namedObj.getName().equals("blue")) {
			DrawingMLCTPercentage value = (DrawingMLCTPercentage) namedObj.getValue();
			exporter = new PercentageExporter("blue", value, getNamespace());
			exporter.export(os);
			
		} else if (namedObj.getName().equals("blueOff")) {
			DrawingMLCTPercentage value = (DrawingMLCTPercentage) namedObj.getValue();
			exporter = new PercentageExporter("blueOff", value, getNamespace());
			exporter.export(os);
			
		} else if (namedObj.getName().equals("blueMod")) {
			DrawingMLCTPercentage value = (DrawingMLCTPercentage) namedObj.getValue();
			exporter = new PercentageExporter("blueMod", value, getNamespace());
			exporter.export(os);
			
		} else if (namedObj.getName().equals("gamma")) {
			// gamma and invGamma, like comp, inv and gray, carry no value and are written as bare
			// elements.
			exporter = new EmptyElementExporter("gamma", getNamespace());
			exporter.export(os);
			
		} else if (namedObj.getName().equals("invGamma")) {
			exporter = new EmptyElementExporter("invGamma", getNamespace());
			exporter.export(os);
			
		}		
		

	}

}
