/*
 * Opens a greenDAO session that holds one DAO, for HelpLogBean rows, and hands it out through
 * getHelpLogBeanDao. clear() empties that DAO's identity scope, which holds the entities it has
 * cached.
 */
package com.bribetor.jxjzfp.db;

import com.bribetor.jxjzfp.db.model.HelpLogBean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig helpLogBeanDaoConfig;

    private final HelpLogBeanDao helpLogBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig> daoConfigMap) {
        super(db);

        // Cloning gives this session its own identity scope, separate from the config object
        // shared in the caller's map.
        helpLogBeanDaoConfig = daoConfigMap.get(HelpLogBeanDao.class).clone();
        helpLogBeanDaoConfig.initIdentityScope(type);

        helpLogBeanDao = new HelpLogBeanDao(helpLogBeanDaoConfig, this);

        registerDao(HelpLogBean.class, helpLogBeanDao);
    }
    
    public void clear() {
        helpLogBeanDaoConfig.clearIdentityScope();
    }

    public HelpLogBeanDao getHelpLogBeanDao() {
        return helpLogBeanDao;
    }

}
