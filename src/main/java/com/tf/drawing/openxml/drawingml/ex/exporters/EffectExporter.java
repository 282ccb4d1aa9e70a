/*
 * Writes the one effect held by a DrawingMLEGEffect group as a child element into the given
 * Writer. The constructor hands the group and namespace prefix to ChoiceGroupExporter, and
 * exportElements reads them back through getObject and getNamespace. exportElements runs a fixed
 * chain of instanceof tests over the effect model types. The first branch that matches builds a
 * new ElementExporter with a literal tag, passes it the same Writer and exports at once, so each
 * call writes at most one child element. Effects with no content go through EmptyElementExporter
 * instead of a type-specific exporter.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAlphaBiLevelEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAlphaCeilingEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAlphaFloorEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAlphaInverseEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAlphaModulateEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAlphaModulateFixedEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAlphaOutsetEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAlphaReplaceEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBiLevelEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlendEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlurEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTColorChangeEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTColorReplaceEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTDuotoneEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTEffectContainer;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTEffectReference;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTFillEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTFillOverlayEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGlowEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGrayscaleEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTHSLEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTInnerShadowEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLuminanceEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTOuterShadowEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPresetShadowEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTReflectionEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTRelativeOffsetEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSoftEdgesEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTintEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTransformEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGEffect;

import java.io.Writer;

/**
 * Writes the single effect held by the group as one child element, whose tag is chosen by the
 * runtime class of the model object.
 */
public final class EffectExporter extends ChoiceGroupExporter{

	/**
	 * The parameter type is DrawingMLEGEffect, so exportElements can cast getObject() back to that
	 * type without checking it first. The namespace string is not changed here; it is later passed
	 * unchanged to every child exporter, so each child element uses the same prefix as this group.
	 */
	public EffectExporter(DrawingMLEGEffect obj, String namespace) {
		super(obj, namespace);
	}

	/**
	 * The method is final inside a final class, so no subclass can change this dispatch. The group
	 * given to the constructor must be non-null, because every test calls getObject() on it; only
	 * the inner effect may be null. There is no throws clause, so none of the child export calls
	 * below can throw a checked exception here.
	 */
	@Override
	protected final void exportElements(Writer os) {
		// Branches are tested in order and the first instanceof match wins, so a model class that
		// extends another listed class must be tested before it.
		ElementExporter exporter;
		// A null inner object fails every instanceof test and writes nothing; so does an object of
		// a class not listed here. Each test reads the inner object again instead of caching it.
		if (((DrawingMLEGEffect)getObject()).getObject() instanceof DrawingMLCTEffectContainer) {
			// The cast calls getObject() again instead of reusing the value just tested. It
			// depends on the group returning the same inner object on two calls in a row.
			DrawingMLCTEffectContainer contents = (DrawingMLCTEffectContainer) ((DrawingMLEGEffect)getObject()).getObject();
			// The container is written under the tag cont, and a reference in the next branch
			// under effect; these tags do not follow the class names.
			exporter = new EffectContainerExporter("cont", contents, getNamespace());
			// A new exporter is built on each call and dropped after export returns. Only os
			// carries the output, and it is passed to the child as it is, so the child element is
			// written at the writer's current position.
			exporter.export(os);
			
		} else if (((DrawingMLEGEffect)getObject()).getObject() instanceof DrawingMLCTEffectReference) {
			DrawingMLCTEffectReference contents = (DrawingMLCTEffectReference) ((DrawingMLEGEffect)getObject()).getObject();
			// Example: a group that wraps a DrawingMLCTEffectReference fails the container test
			// above and matches here. It produces exactly one element named effect under the
			// group's prefix, and none of the later tests run.
			exporter = new EffectReferenceExporter("effect", contents, getNamespace());
			exporter.export(os);
			
		} else if (((DrawingMLEGEffect)getObject()).getObject() instanceof DrawingMLCTAlphaBiLevelEffect) {
			DrawingMLCTAlphaBiLevelEffect contents = (DrawingMLCTAlphaBiLevelEffect) ((DrawingMLEGEffect)getObject()).getObject();
			// Each effect object is passed on with this group's namespace prefix, so the child
			// element shares the parent's prefix.
			exporter = new AlphaBiLevelExporter("alphaBiLevel", contents, getNamespace());
			// The shared local exporter is used only inside the body of the branch that matched.
			// It does not outlive this call, so no state carries over from one export to the next.
			exporter.export(os);
			
		} else if (((DrawingMLEGEffect)getObject()).getObject() instanceof DrawingMLCTAlphaCeilingEffect) {
			// alphaCeiling, alphaFloor and grayscl are written from the tag alone; the model
			// object is only tested for its type and its fields are never read.
			exporter = new EmptyElementExporter("alphaCeiling", getNamespace());
			exporter.export(os);
			
		} else if (((DrawingMLEGEffect)getObject()).getObject() instanceof DrawingMLCTAlphaFloorEffect) {
			exporter = new EmptyElementExporter("alphaFloor", getNamespace());
			exporter.export(os);
			
		} else if (((DrawingMLEGEffect)getObject()).getObject() instanceof DrawingMLCTAlphaInverseEffect) {
			DrawingMLCTAlphaInverseEffect contents = (DrawingMLCTAlphaInverseEffect) ((DrawingMLEGEffect)getObject()).getObject();
			// The first argument is the literal element name and can differ from the class name,
			// as alphaInv does here. Renaming a model class therefore does not change the tag
			// written, and changing this string does.
			exporter = new AlphaInverseExporter("alphaInv", contents, getNamespace());
			exporter.export(os);
			
		} else if (((DrawingMLEGEffect)getObject()).getObject() instanceof DrawingMLCTAlphaModulateEffect) {
			DrawingMLCTAlphaModulateEffect contents = (DrawingMLCTAlphaModulateEffect) ((DrawingMLEGEffect)getObject()).getObject();
			exporter = new AlphaModulateExporter("alphaMod", contents, getNamespace());
			exporter.export(os);
			
		} else if (((DrawingMLEGEffect)getObject()).getObject() instanceof DrawingMLCTAlphaModulateFixedEffect) {
			DrawingMLCTAlphaModulateFixedEffect contents = (DrawingMLCTAlphaModulateFixedEffect) ((DrawingMLEGEffect)getObject()).getObject();
			// The fixed modulate effect gets its own tag, alphaModFix, separate from alphaMod in
			// the branch above.
			exporter = new AlphaModulateFixedExporter("alphaModFix", contents, getNamespace());
			exporter.export(os);
			
		} else if (((DrawingMLEGEffect)getObject()).getObject() instanceof DrawingMLCTAlphaOutsetEffect) {
			// Once a branch matches, the remaining else-if tests are skipped. If an object could
			// pass several tests, it is exported only once, under the tag of the earliest matching
			// branch in this chain.
			DrawingMLCTAlphaOutsetEffect contents = (DrawingMLCTAlphaOutsetEffect) ((DrawingMLEGEffect)getObject()).getObject();
			exporter = new AlphaOutsetExporter("alphaOutset", contents, getNamespace());
			exporter.export(os);
			
		} else if (((DrawingMLEGEffect)getObject()).getObject() instanceof DrawingMLCTAlphaReplaceEffect) {
			DrawingMLCTAlphaReplaceEffect contents = (DrawingMLCTAlphaReplaceEffect) ((DrawingMLEGEffect)getObject()).getObject();
			exporter = new AlphaReplaceExporter("alphaRepl", contents, getNamespace());
			exporter.export(os);
			
		} else if (((DrawingMLEGEffect)getObject()).getObject() instanceof DrawingMLCTBiLevelEffect) {
			// biLevel is separate from alphaBiLevel, which is tested earlier. They are different
			// model types with different exporters, so an alpha bi-level object never reaches this
			// branch through its own class.
			DrawingMLCTBiLevelEffect contents = (DrawingMLCTBiLevelEffect) ((DrawingMLEGEffect)getObject()).getObject();
			exporter = new BiLevelExporter("biLevel", contents, getNamespace());
			exporter.export(os);
			
		} else if (((DrawingMLEGEffect)getObject()).getObject() instanceof DrawingMLCTBlendEffect) {
			DrawingMLCTBlendEffect contents = (DrawingMLCTBlendEffect) ((DrawingMLEGEffect)getObject()).getObject();
			exporter = new BlendExporter("blend", contents, getNamespace());
			// The blend object is passed whole to BlendExporter. Anything the blend holds is
			// written by that exporter, not by this method, which decides only the tag and the
			// prefix.
			exporter.export(os);
			
		} else if (((DrawingMLEGEffect)getObject()).getObject() instanceof DrawingMLCTBlurEffect) {
			DrawingMLCTBlurEffect contents = (DrawingMLCTBlurEffect) ((DrawingMLEGEffect)getObject()).getObject();
			exporter = new BlurExporter("blur", contents, getNamespace());
			exporter.export(os);
			
		} else if (((DrawingMLEGEffect)getObject()).getObject() instanceof DrawingMLCTColorChangeEffect) {
			DrawingMLCTColorChangeEffect contents = (DrawingMLCTColorChangeEffect) ((DrawingMLEGEffect)getObject()).getObject();
			// Color change and color replace use the shortened tags clrChange and clrRepl.
			exporter = new ColorChangeExporter("clrChange", contents, getNamespace());
			exporter.export(os);
			
		} else if (((DrawingMLEGEffect)getObject()).getObject() instanceof DrawingMLCTColorReplaceEffect) {
			DrawingMLCTColorReplaceEffect contents = (DrawingMLCTColorReplaceEffect) ((DrawingMLEGEffect)getObject()).getObject();
			exporter = new ColorReplaceExporter("clrRepl", contents, getNamespace());
			exporter.export(os);
			
		} else if (((DrawingMLEGEffect)getObject()).getObject() instanceof DrawingMLCTDuotoneEffect) {
			DrawingMLCTDuotoneEffect contents = (DrawingMLCTDuotoneEffect) ((DrawingMLEGEffect)getObject()).getObject();
			exporter = new DuotoneExporter("duotone", contents, getNamespace());
			exporter.export(os);
			
		} else if (((DrawingMLEGEffect)getObject()).getObject() instanceof DrawingMLCTFillEffect) {
			// fill is tested before fillOverlay. An object reaches the fillOverlay branch only if
			// it is not also a DrawingMLCTFillEffect; if it is, it is written as fill.
			DrawingMLCTFillEffect contents = (DrawingMLCTFillEffect) ((DrawingMLEGEffect)getObject()).getObject();
			exporter = new FillEffectExporter("fill", contents, getNamespace());
			exporter.export(os);
			
		} else if (((DrawingMLEGEffect)getObject()).getObject() instanceof DrawingMLCTFillOverlayEffect) {
			DrawingMLCTFillOverlayEffect contents = (DrawingMLCTFillOverlayEffect) ((DrawingMLEGEffect)getObject()).getObject();
			exporter = new FillOverlayExporter("fillOverlay", contents, getNamespace());
			exporter.export(os);
			
		} else if (((DrawingMLEGEffect)getObject()).getObject() instanceof DrawingMLCTGlowEffect) {
			DrawingMLCTGlowEffect contents = (DrawingMLCTGlowEffect) ((DrawingMLEGEffect)getObject()).getObject();
			exporter = new GlowExporter("glow", contents, getNamespace());
			exporter.export(os);
			
		} else if (((DrawingMLEGEffect)getObject()).getObject() instanceof DrawingMLCTGrayscaleEffect) {
			exporter = new EmptyElementExporter("grayscl", getNamespace());
			exporter.export(os);
			
		} else if (((DrawingMLEGEffect)getObject()).getObject() instanceof DrawingMLCTHSLEffect) {
			DrawingMLCTHSLEffect contents = (DrawingMLCTHSLEffect) ((DrawingMLEGEffect)getObject()).getObject();
			exporter = new HslEffectExporter("hsl", contents, getNamespace());
			exporter.export(os);
			
		} else if (((DrawingMLEGEffect)getObject()).getObject() instanceof DrawingMLCTInnerShadowEffect) {
			DrawingMLCTInnerShadowEffect contents = (DrawingMLCTInnerShadowEffect) ((DrawingMLEGEffect)getObject()).getObject();
			// The inner shadow is written as innerShdw; outer and preset shadows below use
			// outerShdw and prstShdw.
			exporter = new InnerShadowEffectExporter("innerShdw", contents, getNamespace());
			exporter.export(os);
			
		} else if (((DrawingMLEGEffect)getObject()).getObject() instanceof DrawingMLCTLuminanceEffect) {
			DrawingMLCTLuminanceEffect contents = (DrawingMLCTLuminanceEffect) ((DrawingMLEGEffect)getObject()).getObject();
			// This tag is also lum, the same name ColorTransformExporter writes for a luminance
			// transform, but here it is driven by a different model type and exporter.
			exporter = new LuminanceEffectExporter("lum", contents, getNamespace());
			exporter.export(os);
			
		} else if (((DrawingMLEGEffect)getObject()).getObject() instanceof DrawingMLCTOuterShadowEffect) {
			DrawingMLCTOuterShadowEffect contents = (DrawingMLCTOuterShadowEffect) ((DrawingMLEGEffect)getObject()).getObject();
			exporter = new OuterShadowEffectExporter("outerShdw", contents, getNamespace());
			exporter.export(os);
			
		} else if (((DrawingMLEGEffect)getObject()).getObject() instanceof DrawingMLCTPresetShadowEffect) {
			DrawingMLCTPresetShadowEffect contents = (DrawingMLCTPresetShadowEffect) ((DrawingMLEGEffect)getObject()).getObject();
			exporter = new PresetShadowEffectExporter("prstShdw", contents, getNamespace());
			exporter.export(os);
			
		} else if (((DrawingMLEGEffect)getObject()).getObject() instanceof DrawingMLCTReflectionEffect) {
			DrawingMLCTReflectionEffect contents = (DrawingMLCTReflectionEffect) ((DrawingMLEGEffect)getObject()).getObject();
			exporter = new ReflectionEffectExporter("reflection", contents, getNamespace());
			exporter.export(os);
			
		} else if (((DrawingMLEGEffect)getObject()).getObject() instanceof DrawingMLCTRelativeOffsetEffect) {
			DrawingMLCTRelativeOffsetEffect contents = (DrawingMLCTRelativeOffsetEffect) ((DrawingMLEGEffect)getObject()).getObject();
			// relOff, softEdge and xfrm below follow the same steps as the other branches that
			// carry data: cast the inner object, build the exporter with the literal tag and the
			// shared prefix, then export into os.
			exporter = new RelativeOffsetExporter("relOff", contents, getNamespace());
			exporter.export(os);
			
		} else if (((DrawingMLEGEffect)getObject()).getObject() instanceof DrawingMLCTSoftEdgesEffect) {
			DrawingMLCTSoftEdgesEffect contents = (DrawingMLCTSoftEdgesEffect) ((DrawingMLEGEffect)getObject()).getObject();
			exporter = new SoftEdgesExporter("softEdge", contents, getNamespace());
			exporter.export(os);
			
		} else if (((DrawingMLEGEffect)getObject()).getObject() instanceof DrawingMLCTTintEffect) {
			DrawingMLCTTintEffect contents = (DrawingMLCTTintEffect) ((DrawingMLEGEffect)getObject()).getObject();
			// tint here is the tint effect, a different model type and exporter from the tint
			// color transform in ColorTransformExporter.
			exporter = new TintEffectExporter("tint", contents, getNamespace());
			exporter.export(os);
			
		} else if (((DrawingMLEGEffect)getObject()).getObject() instanceof DrawingMLCTTransformEffect) {
			DrawingMLCTTransformEffect contents = (DrawingMLCTTransformEffect) ((DrawingMLEGEffect)getObject()).getObject();
			// The transform effect is written under the tag xfrm.
			exporter = new TransformEffectExporter("xfrm", contents, getNamespace());
			// There is no final else, so the method returns without output once this last test
			// fails. A new effect type needs its own branch here with its model class, its
			// exporter and a literal tag, placed in the chain with the first-match order in mind.
			exporter.export(os);
		}

	}

}
