/*
 * Holds the database handle and schema version that subclasses use to open sessions. It keeps one
 * DaoConfig per registered DAO class, each built from that same database.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractDaoMaster {
    public final SqlDatabase db;
    public final Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap;
    public final int schemaVersion;

    public AbstractDaoMaster(SqlDatabase sqlDatabase, int schemaVersion) {
        this.db = sqlDatabase;
        this.schemaVersion = schemaVersion;
        this.daoConfigMap = new HashMap<Class<? extends AbstractDao<?, ?>>, DaoConfig>();
    }

    public SqlDatabase getDatabase() {
        return this.db;
    }

    public int getSchemaVersion() {
        return this.schemaVersion;
    }

    public void registerDaoClass(Class<? extends AbstractDao<?, ?>> daoClass) {
        DaoConfig daoConfig = new DaoConfig(this.db, daoClass);
        // Registering the same class again replaces its earlier config with a fresh one.
        this.daoConfigMap.put(daoClass, daoConfig);
    }

    public abstract DaoSession newSession();

    public abstract DaoSession newSession(IdentityScopeType identityScopeType);
}
