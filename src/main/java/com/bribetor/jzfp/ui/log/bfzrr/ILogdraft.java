package com.bribetor.jzfp.ui.log.bfzrr;

/**
 * Callbacks for acting on a saved log draft, addressed by its list position.
 */
public interface ILogdraft {
	/**
	 * 删除日志草稿
	 * @param position 索引
	 */
	void del(int position);
	
	/**
	 * 上报日志草稿
	 * @param position 索引
	 */
	void upload(int position);
	
}
