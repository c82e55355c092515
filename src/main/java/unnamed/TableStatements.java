/*
 * Lazily builds and caches one table's SQL text and compiled statements from the table name, the
 * column list and the primary-key columns given at construction. Each getter builds its value on
 * the first call and returns the cached value afterwards. The insert, insert-or-replace, update
 * and delete statements are published under a lock on this instance, so only one compiled
 * statement is kept per kind. Select strings are volatile and are not locked, so concurrent first
 * callers may each build one, and the last write wins.
 */
package unnamed;

public class TableStatements {
    public final String[] columns;
    public final String[] primaryKeyColumns;
    public final SqlDatabase database;
    public final String tableName;
    /**
     * Volatile so that a string built on one thread is fully visible to the others. Null means it
     * has not been built yet.
     */
    public volatile String selectSql;
    public volatile String selectWhereSql;
    public volatile String selectByRowIdSql;
    /**
     * Compiled on first use by getCountStatement, without the lock used for the other statements.
     */
    public SqlStatement countStatement;
    public SqlStatement insertStatement;
    public SqlStatement insertOrReplaceStatement;
    public SqlStatement updateStatement;
    public SqlStatement deleteStatement;

    public TableStatements(SqlDatabase sqlDatabase, String tableName, String[] columns, String[] primaryKeyColumns) {
        this.database = sqlDatabase;
        this.tableName = tableName;
        this.columns = columns;
        this.primaryKeyColumns = primaryKeyColumns;
    }

    public SqlStatement getCountStatement() {
        if (this.countStatement == null) {
            String sql = SqlBuilder.countSql(this.tableName);
            this.countStatement = this.database.compileStatement(sql);
        }
        return this.countStatement;
    }

    /**
     * Compiles outside the lock so the lock covers only the check-and-set. If another thread
     * stored a statement first, this call's statement is not kept.
     */
    public SqlStatement getDeleteStatement() {
        if (this.deleteStatement == null) {
            String sql = SqlBuilder.deleteSql(this.tableName, this.primaryKeyColumns);
            SqlStatement sqlStatement = this.database.compileStatement(sql);
            TableStatements tableStatements = this;
            synchronized (tableStatements) {
                if (this.deleteStatement == null) {
                    this.deleteStatement = sqlStatement;
                }
            }
            // The identity check shows whether this call's statement was the one stored. The
            // losing statement is closed so it does not stay open.
            if (this.deleteStatement != sqlStatement) {
                sqlStatement.close();
            }
        }
        return this.deleteStatement;
    }

    /**
     * Same compile-then-publish pattern as getDeleteStatement, using INSERT OR REPLACE over all
     * columns.
     */
    public SqlStatement getInsertOrReplaceStatement() {
        if (this.insertOrReplaceStatement == null) {
            String sql = SqlBuilder.insertSql("INSERT OR REPLACE INTO ", this.tableName, this.columns);
            SqlStatement sqlStatement = this.database.compileStatement(sql);
            TableStatements tableStatements = this;
            synchronized (tableStatements) {
                if (this.insertOrReplaceStatement == null) {
                    this.insertOrReplaceStatement = sqlStatement;
                }
            }
            if (this.insertOrReplaceStatement != sqlStatement) {
                sqlStatement.close();
            }
        }
        return this.insertOrReplaceStatement;
    }

    /**
     * Same compile-then-publish pattern, using a plain INSERT over all columns.
     */
    public SqlStatement getInsertStatement() {
        if (this.insertStatement == null) {
            String sql = SqlBuilder.insertSql("INSERT INTO ", this.tableName, this.columns);
            SqlStatement sqlStatement = this.database.compileStatement(sql);
            TableStatements tableStatements = this;
            synchronized (tableStatements) {
                if (this.insertStatement == null) {
                    this.insertStatement = sqlStatement;
                }
            }
            if (this.insertStatement != sqlStatement) {
                sqlStatement.close();
            }
        }
        return this.insertStatement;
    }

    public String getSelectSql() {
        if (this.selectSql == null) {
            // Selects the configured columns under the table alias T.
            this.selectSql = SqlBuilder.selectSql(this.tableName, "T", this.columns, false);
        }
        return this.selectSql;
    }

    public String getSelectWhereSql() {
        if (this.selectWhereSql == null) {
            // Starts from the cached select SQL, so the primary-key conditions appended with alias
            // T follow the WHERE clause directly.
            StringBuilder stringBuilder = new StringBuilder(this.getSelectSql());
            stringBuilder.append("WHERE ");
            SqlBuilder.appendColumnsEqualValue(stringBuilder, "T", this.primaryKeyColumns);
            this.selectWhereSql = stringBuilder.toString();
        }
        return this.selectWhereSql;
    }

    public String getSelectByRowIdSql() {
        if (this.selectByRowIdSql == null) {
            // Reuses the cached select SQL. The single ? parameter takes the row id.
            this.selectByRowIdSql = this.getSelectSql() + "WHERE ROWID=?";
        }
        return this.selectByRowIdSql;
    }

    /**
     * Same compile-then-publish pattern, built from all columns plus the primary-key columns.
     */
    public SqlStatement getUpdateStatement() {
        if (this.updateStatement == null) {
            String sql = SqlBuilder.updateSql(this.tableName, this.columns, this.primaryKeyColumns);
            SqlStatement sqlStatement = this.database.compileStatement(sql);
            TableStatements tableStatements = this;
            synchronized (tableStatements) {
                if (this.updateStatement == null) {
                    this.updateStatement = sqlStatement;
                }
            }
            if (this.updateStatement != sqlStatement) {
                sqlStatement.close();
            }
        }
        return this.updateStatement;
    }
}
