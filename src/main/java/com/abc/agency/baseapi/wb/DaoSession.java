/*
 * Builds a greenDAO session over one database: it copies the registered config for WeikeMoDao,
 * gives the copy an identity scope of the requested type, creates the DAO on it and registers it
 * for WeikeMo.
 */
package com.abc.agency.baseapi.wb;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig weikeMoDaoConfig;

    private final WeikeMoDao weikeMoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The clone gives this session its own config, so the identity scope set next and emptied
        // by clear belongs to this session alone.
        weikeMoDaoConfig = daoConfigMap.get(WeikeMoDao.class).clone();
        weikeMoDaoConfig.initIdentityScope(type);

        weikeMoDao = new WeikeMoDao(weikeMoDaoConfig, this);

        registerDao(WeikeMo.class, weikeMoDao);
    }
    
    public void clear() {
        weikeMoDaoConfig.clearIdentityScope();
    }

    public WeikeMoDao getWeikeMoDao() {
        return weikeMoDao;
    }

}
