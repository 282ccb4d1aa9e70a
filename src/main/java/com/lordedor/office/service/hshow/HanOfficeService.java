/*
 * Serves presentation conversion requests by handing every intent, whatever its content, a new
 * HslCore bound to this service as its Android context.
 */
package com.lordedor.office.service.hshow;

import android.content.Intent;

import com.tf.thinkdroid.common.service.CoreConverter;
import com.tf.thinkdroid.common.service.OfficeBaseService;

public class HanOfficeService extends OfficeBaseService{
	@Override
	public CoreConverter getCoreConverter(Intent intent) {
		return new HslCore(this);
	}
}
