/*
 * Declares four distinct int codes, 0 through 3, shared as message constants.
 */
package com.project.purse.tts;

public interface MainHandlerConstant {

	public static final int PRINT = 0;
	public static final int UI_CHANGE_INPUT_TEXT_SELECTION = 1;
	public static final int UI_CHANGE_SYNTHES_TEXT_SELECTION = 2;
	public static final int INIT_SUCCESS = 3;

}
