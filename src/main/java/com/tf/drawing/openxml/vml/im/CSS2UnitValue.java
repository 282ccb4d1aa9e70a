package com.tf.drawing.openxml.vml.im;

/**
 * Lengths as VML styles write them: a number and a CSS unit (pt, px, in, cm, mm, pc) or one of
 * the Office units (emu, twip).
 */
public final class CSS2UnitValue {

    /** Units, each with its size in EMUs. */
    public enum Unit {
        emu(1), twip(635), pt(12700), px(9525), in(914400), cm(360000), mm(36000), pc(152400);

        private final double size;

        Unit(double emu) {
            this.size = emu;
        }

        public final double toEmu(double value) {
            return value * size;
        }

        public final double fromEmu(double value) {
            return value / size;
        }
    }

    private CSS2UnitValue() {
    }

    /** The length text gives in EMUs; a number without a unit is in defaultUnit. */
    public static double toEmu(String text, Unit defaultUnit) {
        String t = text.trim();
        Unit unit = defaultUnit;
        for (Unit u : Unit.values()) {
            if (t.endsWith(u.name())) {
                unit = u;
                t = t.substring(0, t.length() - u.name().length()).trim();
                break;
            }
        }
        return unit.toEmu(t.length() == 0 ? 0 : Double.parseDouble(t));
    }

    /** The length text gives (in unit when it names none), in pixels. */
    public static float parse(String text, Unit unit) {
        return (float) Unit.px.fromEmu(toEmu(text, unit));
    }

    /** As parse: the length text gives (in unit when it names none), in pixels. */
    public static float convert(String text, Unit unit) {
        return parse(text, unit);
    }
}
