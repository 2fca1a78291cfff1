/*
 * Callbacks that take an item position for click, delete and upload.
 */
package com.bribetor.jzfp.ui.log;

public interface ILogHelpCard {

	public void click(int position);

	public void del(int position);

	public void upload(int position);
}
