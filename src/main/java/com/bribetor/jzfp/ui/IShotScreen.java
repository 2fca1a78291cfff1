/*
 * Declares one callback, shot, that receives a path string.
 */
package com.bribetor.jzfp.ui;

public interface IShotScreen {
	public void shot(String path);
}
