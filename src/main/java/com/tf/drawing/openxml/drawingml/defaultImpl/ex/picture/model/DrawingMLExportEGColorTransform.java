/*
 * Builds the named DrawingML element for one color transform. A caller sets the transform type
 * and, for valued transforms, a Double parameter, then calls getObject. getObject picks a content
 * object by type and wraps it in a DrawingMLNamedObject named by
 * DrawingMLColorTransformType.getName. The percentage and angle transforms read the parameter,
 * while comp, gamma, inv, gray and invGamma ignore it. Both setters must run before getObject, and
 * with no type set the result is null.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.openxml.drawingml.DrawingMLColorTransformType;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.DrawingMLExportContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTComplementTransform;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGammaTransform;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGrayscaleTransform;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTInverseGammaTransform;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTInverseTransform;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorTransform;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLNamedObject;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLObject;

/**
 * Color transform exporter
 *
 */
public class DrawingMLExportEGColorTransform extends DrawingMLEGColorTransform {

    /**
     * transform type
     */
    private DrawingMLColorTransformType type = null;
    /**
     * transform parameter(any Object)
     */
    private Object parameters = null;

    /**
     * exporter context
     */
    protected DrawingMLExportContext context = null;

    /**
     * The context is handed on to every exporter wrapper that getObject creates, so it must be set
     * before getObject is called.
     */
    public DrawingMLExportEGColorTransform(DrawingMLExportContext context) {
        this.context = context;
    }

    /**
     * set transform type
     * 
     * @param type
     */
    final public void setTransformType(DrawingMLColorTransformType type) {
        this.type = type;
    }

    /**
     * set parameters
     * 
     * @param parameters
     */
    final public void setParameters(Object parameters) {
        // Held as a plain Object and only cast in getObject, so a wrong type is not caught here
        // but when the matching case runs.
        this.parameters = parameters;
    }

    /* (non-Javadoc)
     * @see com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorTransform#getObject()
     */
    @Override
    final public DrawingMLNamedObject getObject() {
        DrawingMLObject content = null;
        DrawingMLNamedObject item = null;
        String namespace = null;
        // With no type set, nothing is built and null is returned.
        if (type != null) {

            namespace = DrawingMLColorTransformType.getName(type);

            // Every valued case casts parameters to Double, so a parameter of any other class
            // throws ClassCastException only when getObject reaches that case.
            switch (type) {
                case red:
                case redMod:
                case redOff:
                case blue:
                case blueMod:
                case blueOff:
                case green:
                case greenMod:
                case greenOff:
                case lum:
                case lumMod:
                case lumOff:
                case sat:
                case satMod:
                case satOff:

                    // All fifteen red, green, blue, lum and sat transforms, with their Mod and Off
                    // variants, share the plain percentage wrapper.
                    DrawingMLExportCTPercentage percentage = new DrawingMLExportCTPercentage(context);
                    percentage.setPercentage((Double)parameters);
                    content = percentage;

                    break;

                // comp, gamma, inv and gray carry no value, so a set parameter is ignored for
                // them.
                case comp:
                    content = new DrawingMLCTComplementTransform();
                    break;
                case gamma:
                    content = new DrawingMLCTGammaTransform();
                    break;
                case inv:
                    content = new DrawingMLCTInverseTransform();
                    break;
                case gray:
                    content = new DrawingMLCTGrayscaleTransform();
                    break;

                case tint:
                case shade:
                case alpha:

                    // tint, shade and alpha use the positive fixed percentage wrapper, while
                    // alphaMod and hueMod below use the positive percentage one.
                    DrawingMLExportCTPositiveFixedPercentage fixedPercentage = 
                        new DrawingMLExportCTPositiveFixedPercentage(context);
                    fixedPercentage.setPercentage((Double)parameters);
                    content = fixedPercentage;

                    break;
                case alphaMod:
                case hueMod:

                    DrawingMLExportCTPositivePercentage positivePercentage = 
                        new DrawingMLExportCTPositivePercentage(context);
                    positivePercentage.setPercentage((Double)parameters);
                    content = positivePercentage;

                    break;

                case alphaOff:
                    // alphaOff alone uses the fixed percentage wrapper.
                    DrawingMLExportCTFixedPercentage fixedPercentage2 = new DrawingMLExportCTFixedPercentage(
                        context);
                    fixedPercentage2.setPercentage((Double)parameters);
                    content = fixedPercentage2;

                    break;
                case hue:

                    // hue passes the parameter as degrees to the positive fixed angle wrapper, and
                    // hueOff uses the plain angle wrapper.
                    DrawingMLExportCTPositiveFixedAngle fixedAngle = new DrawingMLExportCTPositiveFixedAngle(
                        context);

                    fixedAngle.setDegree((Double)parameters);
                    content = fixedAngle;
                    break;

                case hueOff:

                    DrawingMLExportCTAngle angle = new DrawingMLExportCTAngle(context);
                    angle.setDegree((Double)parameters);
                    content = angle;
                    break;
                case invGamma:

                    // invGamma, like comp and gamma, ignores parameters.
                    content = new DrawingMLCTInverseGammaTransform();

                    break;

                default:
                    // A type with no case returns null even though the name was already looked up.
                    return item;
            }
            // The element name comes from the type, and the content built above becomes its body.
            item = new DrawingMLNamedObject(namespace, content);
        }
        return item;
    }
}
