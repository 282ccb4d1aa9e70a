package com.tf.drawing.openxml.drawingml.defaultImpl;

/**
 * The DrawingML preset geometry names (ST_ShapeType) of the binary shape types.
 */
public final class PresetGeometryNames {

    private static final String[] NAMES = new String[203];

    private static void put(int type, String name) {
        NAMES[type] = name;
    }

    static {
        put(1, "rect"); put(2, "roundRect"); put(3, "ellipse"); put(4, "diamond");
        put(5, "triangle"); put(6, "rtTriangle"); put(7, "parallelogram"); put(8, "trapezoid");
        put(9, "hexagon"); put(10, "octagon"); put(11, "plus"); put(12, "star5");
        put(13, "rightArrow"); put(15, "homePlate"); put(16, "cube"); put(19, "arc");
        put(20, "line"); put(21, "plaque"); put(22, "can"); put(23, "donut");
        put(32, "straightConnector1"); put(33, "bentConnector2"); put(34, "bentConnector3");
        put(35, "bentConnector4"); put(36, "bentConnector5"); put(37, "curvedConnector2");
        put(38, "curvedConnector3"); put(39, "curvedConnector4"); put(40, "curvedConnector5");
        put(41, "callout1"); put(42, "callout2"); put(43, "callout3");
        put(44, "accentCallout1"); put(45, "accentCallout2"); put(46, "accentCallout3");
        put(47, "borderCallout1"); put(48, "borderCallout2"); put(49, "borderCallout3");
        put(50, "accentBorderCallout1"); put(51, "accentBorderCallout2");
        put(52, "accentBorderCallout3"); put(53, "ribbon"); put(54, "ribbon2");
        put(55, "chevron"); put(56, "pentagon"); put(57, "noSmoking"); put(58, "star8");
        put(59, "star16"); put(60, "star32"); put(61, "wedgeRectCallout");
        put(62, "wedgeRoundRectCallout"); put(63, "wedgeEllipseCallout"); put(64, "wave");
        put(65, "foldedCorner"); put(66, "leftArrow"); put(67, "downArrow"); put(68, "upArrow");
        put(69, "leftRightArrow"); put(70, "upDownArrow"); put(71, "irregularSeal1");
        put(72, "irregularSeal2"); put(73, "lightningBolt"); put(74, "heart"); put(75, "rect");
        put(76, "quadArrow"); put(77, "leftArrowCallout"); put(78, "rightArrowCallout");
        put(79, "upArrowCallout"); put(80, "downArrowCallout"); put(81, "leftRightArrowCallout");
        put(82, "upDownArrowCallout"); put(83, "quadArrowCallout"); put(84, "bevel");
        put(85, "leftBracket"); put(86, "rightBracket"); put(87, "leftBrace");
        put(88, "rightBrace"); put(89, "leftUpArrow"); put(90, "bentUpArrow");
        put(91, "bentArrow"); put(92, "star24"); put(93, "stripedRightArrow");
        put(94, "notchedRightArrow"); put(95, "blockArc"); put(96, "smileyFace");
        put(97, "verticalScroll"); put(98, "horizontalScroll"); put(99, "circularArrow");
        put(101, "uturnArrow"); put(102, "curvedRightArrow"); put(103, "curvedLeftArrow");
        put(104, "curvedUpArrow"); put(105, "curvedDownArrow"); put(106, "cloudCallout");
        put(107, "ellipseRibbon"); put(108, "ellipseRibbon2"); put(109, "flowChartProcess");
        put(110, "flowChartDecision"); put(111, "flowChartInputOutput");
        put(112, "flowChartPredefinedProcess"); put(113, "flowChartInternalStorage");
        put(114, "flowChartDocument"); put(115, "flowChartMultidocument");
        put(116, "flowChartTerminator"); put(117, "flowChartPreparation");
        put(118, "flowChartManualInput"); put(119, "flowChartManualOperation");
        put(120, "flowChartConnector"); put(121, "flowChartPunchedCard");
        put(122, "flowChartPunchedTape"); put(123, "flowChartSummingJunction");
        put(124, "flowChartOr"); put(125, "flowChartCollate"); put(126, "flowChartSort");
        put(127, "flowChartExtract"); put(128, "flowChartMerge");
        put(129, "flowChartOfflineStorage"); put(130, "flowChartOnlineStorage");
        put(131, "flowChartMagneticTape"); put(132, "flowChartMagneticDisk");
        put(133, "flowChartMagneticDrum"); put(134, "flowChartDisplay");
        put(135, "flowChartDelay"); put(176, "flowChartAlternateProcess");
        put(177, "flowChartOffpageConnector"); put(178, "callout1");
        put(179, "accentCallout1"); put(180, "borderCallout1");
        put(181, "accentBorderCallout1"); put(182, "leftRightUpArrow"); put(183, "sun");
        put(184, "moon"); put(185, "bracketPair"); put(186, "bracePair"); put(187, "star4");
        put(188, "doubleWave"); put(189, "actionButtonBlank"); put(190, "actionButtonHome");
        put(191, "actionButtonHelp"); put(192, "actionButtonInformation");
        put(193, "actionButtonForwardNext"); put(194, "actionButtonBackPrevious");
        put(195, "actionButtonEnd"); put(196, "actionButtonBeginning");
        put(197, "actionButtonReturn"); put(198, "actionButtonDocument");
        put(199, "actionButtonSound"); put(200, "actionButtonMovie"); put(202, "rect");
    }

    private PresetGeometryNames() {
    }

    /** The preset name of a shape type, or null when it has none. */
    public static String getName(int shapeType) {
        return shapeType >= 0 && shapeType < NAMES.length ? NAMES[shapeType] : null;
    }

    /** The shape type of a preset name (the first one carrying it), or -1. */
    public static int getShapeType(String name) {
        for (int i = 0; i < NAMES.length; i++) {
            if (name.equals(NAMES[i])) {
                return i;
            }
        }
        return -1;
    }
}
