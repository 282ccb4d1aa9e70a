/*
 * Adds nothing to CalcEditorActivity, so it behaves exactly like it.
 */
package com.tf.thinkdroid.calc.edit;

public class CalcEditorActivity2 extends CalcEditorActivity {}
