package com.tf.show.editor.filter.slidetiming.type;

/**
 * The kind of option an animation effect offers, which decides its sub type and effect property.
 */
public enum PropertyType {
    None(null),
    Direction_4(AnimationInfoSubType.BottomFrom),
    Direction_8(AnimationInfoSubType.BottomFrom),
    Horizontal_Vertical(AnimationInfoSubType.Horizontal),
    In_Out(AnimationInfoSubType.In),
    Zoom(AnimationInfoSubType.In),
    Color_Chooser(AnimationInfoSubType.Color_Chooser),
    Change_Font_Name(null),
    Change_Font_Style(null),
    Tiny_Small_Lager_Huge(null),
    Tiny_Small_Lager_Huge_NonAdvOption(null),
    QuarterSpin_HalfSpin_FullSpin_TwoSpin(null),
    Percent25_Percent50_Percent75_Percent100(null);

    private final AnimationInfoSubType subtype;

    private PropertyType(AnimationInfoSubType subtype) {
        this.subtype = subtype;
    }

    /**
     * Returns the sub type an effect with this kind of option starts with, or null.
     */
    public static AnimationInfoSubType getSubtype(PropertyType propertyType) {
        return propertyType != null ? propertyType.subtype : null;
    }
}
