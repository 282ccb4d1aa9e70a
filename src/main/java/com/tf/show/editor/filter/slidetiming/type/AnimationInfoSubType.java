package com.tf.show.editor.filter.slidetiming.type;

/**
 * The sub types of an animation effect. Directions and zoom kinds carry the preset subtype
 * number written on the effect's time node; sizes, spins and percentages carry their amount
 * (percent, degrees, percent).
 */
public enum AnimationInfoSubType {
    None(0),
    TopFrom(1),
    RightFrom(2),
    TopRightFrom(3),
    BottomFrom(4),
    BottomRightFrom(6),
    LeftFrom(8),
    TopLeftFrom(9),
    BottomLeftFrom(12),
    Horizontal(10),
    Vertical(5),
    Both(15),
    In(16),
    Out(32),
    InSlightly(272),
    OutSlightly(288),
    InFromScreenCenter(528),
    OutFromScreenBottom(36),
    Clockwise(1),
    CounterClockwise(2),
    Tiny(25),
    Small(50),
    Larger(150),
    Huge(400),
    QuarterSpin(90),
    HalfSpin(180),
    FullSpin(360),
    TwoSpin(720),
    Percent25(25),
    Percent50(50),
    Percent75(75),
    Percent100(100),
    Color_Chooser(0);

    private final int value;

    private AnimationInfoSubType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns the direction or zoom kind written as the given preset subtype, or None.
     */
    public static AnimationInfoSubType fromPresetSubtype(int presetSubtype) {
        for (AnimationInfoSubType t : values()) {
            if (t.ordinal() > OutFromScreenBottom.ordinal()) {
                break;
            }
            if (t.value == presetSubtype) {
                return t;
            }
        }
        return None;
    }
}
