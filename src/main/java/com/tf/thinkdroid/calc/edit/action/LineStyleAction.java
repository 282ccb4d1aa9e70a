package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Chooses the line style the border commands draw with. The line style list gives each entry as
 * dash * 8 + weight (weight 0 hair, 1 thin, 2 medium, 3 thick; dash 0 solid, 1 double, 2 dotted,
 * 3 dashed, 4..7 dash-dot kinds, 8 medium dashed); it is kept as the file formats' border style.
 */
public final class LineStyleAction extends CalcEditorAction {

	private final int styleCode;

	public LineStyleAction(TFActivity activity, int actionID, int styleCode) {
		super(activity, actionID);
		this.styleCode = styleCode;
	}

	@Override
	protected void doIt(ActionContext context) {
		BorderAction.lineStyle = toBorderStyle(styleCode);
	}

	/** The file formats' border style (1 thin, 2 medium, 3 dashed, 4 dotted, 5 thick, 6 double, 7 hair ...). */
	static byte toBorderStyle(int code) {
		int weight = code & 7;
		switch (code >> 3) {
		case 0:
			return (byte) (weight == 0 ? 7 : weight == 1 ? 1 : weight == 2 ? 2 : 5);
		case 1:
			return 6;
		case 2:
			return 4;
		case 3:
			return (byte) (weight >= 2 ? 8 : 3);
		case 4:
		case 5:
			return (byte) (weight >= 2 ? 10 : 9);
		case 6:
			return (byte) (weight >= 2 ? 12 : 11);
		case 7:
			return 13;
		default:
			return 8;
		}
	}
}
