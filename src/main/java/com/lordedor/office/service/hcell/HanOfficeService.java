package com.lordedor.office.service.hcell;

import android.content.Intent;

import com.tf.thinkdroid.common.service.CoreConverter;
import com.tf.thinkdroid.common.service.OfficeBaseService;

/**
 * The spreadsheet service: hands a bound app the spreadsheet converter.
 */
public class HanOfficeService extends OfficeBaseService {

	@Override
	public CoreConverter getCoreConverter(Intent intent) {
		return new HclCore(this);
	}
}
