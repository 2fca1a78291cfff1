/*
 * A lazily created singleton that runs insert, update, delete, save, id lookup and paged queries
 * for help log records. Each call fetches the session from GreenDaoManager and uses its
 * HelpLogBeanDao. updateUserData, insertData and delData catch any exception, print it and return
 * false. updateData, getHelpId and query let exceptions reach the caller.
 */
package com.bribetor.jxjzfp.db.dao;

import com.bribetor.jxjzfp.db.GreenDaoManager;
import com.bribetor.jxjzfp.db.HelpLogBeanDao;
import com.bribetor.jxjzfp.db.model.HelpLogBean;
import com.bribetor.jzfp.utils.Cache;

import java.util.List;

/**
 * 这是一个Dao层
 * 主要是操作数据库，提供了添加、删除、更新、查询等方法
 *
 */

public class HelpLogDao {
	private static HelpLogDao helpLogDao;
	
	private GreenDaoManager greenDaoManager = GreenDaoManager.getInstance();

	public static HelpLogDao getInstance() {
		// The instance is created on the first call and reused afterwards.
		if (helpLogDao == null)
			helpLogDao = new HelpLogDao();
		return helpLogDao;
	}

	/**
	 * 修改帮扶日志数据
	 *
	 * @return 是否修改成功
	 */
	public boolean updateUserData(HelpLogBean user) {
		boolean flag = false;
		try {
			greenDaoManager.getDaoSession().getHelpLogBeanDao().update
					(user);
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 插入帮扶日志数据
	 *
	 * @return 是否插入成功
	 */
	public boolean insertData(HelpLogBean user) {
		boolean flag = false;
		try {
			greenDaoManager.getDaoSession().getHelpLogBeanDao().insert(user);
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 删除一条帮扶日志数据
	 *
	 * @param user 帮扶日志数据
	 * @return 是否删除成功
	 */
	public boolean delData(HelpLogBean user) {
		boolean flag = false;
		try {
			greenDaoManager.getDaoSession().getHelpLogBeanDao().delete(user);
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 保存数据（存在则更新，否则插入）
	 */
	public void updateData(HelpLogBean user){
		greenDaoManager.getDaoSession().getHelpLogBeanDao().save(user);
	}

	/**
	 * 按ID获取帮扶日志
	 */
	public HelpLogBean getHelpId(Long id) {
		// unique() returns null when no row has this id and throws when more than one row matches.
		return greenDaoManager.getDaoSession().getHelpLogBeanDao().queryBuilder()
				.where(HelpLogBeanDao.Properties.Id.eq(id)).build().unique();
	}
	
	/**
	 * 分页获取当前用户的帮扶日志，每页15条，按创建时间倒序
	 */
	public List<HelpLogBean> query(int page) {
		// Cache.USER_ID is read on every call, so the user filter follows its current value.
		// Example: page 0 returns rows 0–14 and page 2 skips 30 rows, returning rows 30–44 of the
		// newest-first order.
		return greenDaoManager.getDaoSession().getHelpLogBeanDao().queryBuilder().
				where(HelpLogBeanDao.Properties.UserId.eq(Cache.USER_ID)).offset(page * 15)
                .limit(15).orderDesc(HelpLogBeanDao.Properties.CreateTime).list();
	}
}
