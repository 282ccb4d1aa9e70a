/*
 * Checks that TextBodyProperties keeps warp adjust values, camera keys and 3D shape keys in one
 * object, with each getter returning only its own key. A clone taken through TextFormat must
 * change without touching the original.
 */
package com.tf.drawing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TextBodyPropertiesTest {

    @Test
    public void sceneAndExtrusionKeysAreKeptApart() {
        TextBodyProperties body = new TextBodyProperties();
        body.setTextWarpPreset("textArchUp");
        body.addAdjustValue(GuideValue.fromFormula("adj", "val 10800000"));
        body.put(Scene3DFormat.CAMERA_PRESET, "orthographicFront");
        body.put(Scene3DFormat.CAMERA_LATITUDE, Integer.valueOf(300));
        // Put as an Integer but read back as a Long by getExtrusionHeight.
        body.put(Shape3DFormat.EXTRUSION_HEIGHT, Integer.valueOf(2000));
        body.put(Shape3DFormat.PRESET_MATERIAL, "matte");
        body.put(Shape3DFormat.EXTRUSION_COLOR, new MSOColor(0x00FF00));

        assertEquals("val 10800000", ((GuideValue) body.getAdjustValues().get(0)).toFormula());
        assertEquals("orthographicFront", body.getCameraPreset());
        assertEquals(Integer.valueOf(300), body.getCameraLatitude());
        // Keys never put read as null, and isDefined reports them false.
        assertNull(body.getCameraLongitude());
        assertEquals(Long.valueOf(2000), body.getExtrusionHeight());
        assertNull(body.getBevelTopWidth());
        assertEquals("matte", body.getPresetMaterial());
        assertTrue(body.isDefined(Shape3DFormat.EXTRUSION_COLOR));
        assertFalse(body.isDefined(Shape3DFormat.DEPTH));

        TextFormat text = new TextFormat();
        text.setBodyProperties(body);
        // The copy is cloned from the body that TextFormat holds, so setting latitude 5 on it must
        // leave the original at 300.
        TextBodyProperties copy = text.getBodyProperties().clone();
        copy.put(Scene3DFormat.CAMERA_LATITUDE, Integer.valueOf(5));
        assertEquals(Integer.valueOf(300), body.getCameraLatitude());
        assertEquals(Integer.valueOf(5), copy.getCameraLatitude());
    }
}
