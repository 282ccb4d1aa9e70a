package com.tf.thinkdroid.common.freedraw;

import com.tf.thinkdroid.scribblepad.ScribblePad;
import com.tf.thinkdroid.spopup.v2.PopupItemList;
import com.tf.thinkdroid.spopup.v2.item.ActionItem2;
import com.tf.thinkdroid.spopup.v2.item.NumberGalleryItem;

import java.util.Vector;
import com.tf.thinkdroid.R;

/**
 * The pens of free drawing: the scribble pad drawn on, the settings each pen type keeps (pen,
 * brush, highlighter, in {@link #mPenInfos} by type) and the popup that shows the chosen type,
 * colour and width.
 */
public class FreeDrawActivity {
    /** Flags of {@link #updateSPopup(int)}, added together to refresh several settings at once. */
    public static final int UPDATE_COLOR = 1;
    public static final int UPDATE_WIDTH = 2;
    public static final int UPDATE_CAP = 4;

    /** The pen type in use: 0 pen, 1 brush, 2 highlighter. */
    public static int SELECTED_PEN_TYPE = 0;

    /** Ids of the pen type items of the popup, by pen type. */
    private static final int[] PEN_TYPE_ITEM_IDS = { R.id.freedraw_pen_type_pen, R.id.freedraw_pen_type_brush, R.id.freedraw_pen_type_highlighter };

    private static final int COLOR_ITEM_ID = R.id.freedraw_pen_color;

    private static final int WIDTH_ITEM_ID = R.id.freedraw_pen_width;

    ScribblePad mScribblePad;

    /** The pen popup. */
    PopupItemList spopup;

    /** The id of the pen popup in the screen's popup manager. */
    int mSPopupID;

    /** PenInfo of each pen type, indexed by type. */
    Vector mPenInfos;

    /** Marks the item of the pen type as chosen in the popup, the other type items as not. */
    void updatePenType(PopupItemList popup, int penType) {
        for (int type = 0; type < PEN_TYPE_ITEM_IDS.length; type++) {
            ActionItem2 item = popup.getItem(PEN_TYPE_ITEM_IDS[type]);
            if (item != null) {
                item.setSelected(type == penType);
            }
        }
    }

    /**
     * Keeps the pad's colour, width or cap (as the flags say) as the settings of the pen type in use,
     * and shows the colour and width in the popup.
     */
    void updateSPopup(int flags) {
        PenInfo penInfo = (PenInfo) mPenInfos.get(SELECTED_PEN_TYPE);
        if ((flags & UPDATE_COLOR) != 0) {
            penInfo.color = mScribblePad.getLineColor();
            ActionItem2 item = spopup.getItem(COLOR_ITEM_ID);
            if (item != null) {
                item.setSelected(Integer.valueOf(penInfo.color));
            }
        }
        if ((flags & UPDATE_WIDTH) != 0) {
            penInfo.width = mScribblePad.getLineWidth();
            NumberGalleryItem item = (NumberGalleryItem) spopup.getItem(WIDTH_ITEM_ID);
            if (item != null) {
                // shown only: the gallery moving to the value runs no width action
                item.actionBlocked++;
                try {
                    item.setSelected(Float.valueOf(penInfo.width));
                } finally {
                    item.actionBlocked--;
                }
            }
        }
        if ((flags & UPDATE_CAP) != 0) {
            penInfo.cap = mScribblePad.getLineCap();
        }
    }
}
