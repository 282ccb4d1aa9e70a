/*
 * Stands in for the handwriting SDK's result callback type (com.sinovoice, a vendor SDK that can't
 * be had here).
 */
package com.sinovoice;

public interface jtFWResultCB {

	void callBackProc(int userId, int confidence, String resultString);
}
