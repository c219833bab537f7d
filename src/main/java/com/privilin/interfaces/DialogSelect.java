package com.privilin.interfaces;

/**
 * The two answers of a yes/no dialog.
 */
public interface DialogSelect {

	/**
	 * Called when the user confirms.
	 */
	public void onYesPressed();

	/**
	 * Called when the user declines.
	 */
	public void onNoPressed();
}
