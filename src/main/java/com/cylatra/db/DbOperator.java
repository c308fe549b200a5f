/*
 * Wraps one writable SQLite database opened through CylaTraSqliteHelper and passes SQL, queries,
 * inserts, updates, deletes and transaction calls through to it. getInstance keeps one shared
 * operator, while the public constructor builds separate ones. Each passing-through method returns
 * early (nothing, null or 0) when there is no database handle. Otherwise it calls open() first, so
 * a handle shut by close() is reopened by the next operation. Cursors returned by the query
 * methods belong to the caller, who must close them.
 */
package com.cylatra.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

/**
 * 建立数据库操作类
 *
 */
public class DbOperator {

	private static final String TAG = "DbOperator";

	/**
	 * Shared instance made by the first getInstance call; later calls return it unchanged.
	 */
	private static DbOperator operator = null;

	private static final String DB_NAME = CylaTraSqliteHelper.DB_NAME;

	private static final int DB_VERSION = 1;

	/**
	 * Set in the constructor and replaced only by open(); every operation checks it for null
	 * before use.
	 */
	private SQLiteDatabase m_db = null;
	/**
	 * SQL的帮助类
	 */
	private CylaTraSqliteHelper helper;
	/**
	 * 初始化 第一次调用 该方法
	 * 
	 * @param mContext
	 *            上下文
	 * @return 返回数据库
	 */
	public synchronized static DbOperator getInstance(Context mContext) {
		if (operator == null) {
			operator = new DbOperator(mContext, DB_NAME, DB_VERSION);
		}
		return operator;
	}
	/**
	 * 初始化 第一次调用 该方法
	 * 
	 * @param mContext
	 *            上下文
	 * @param dbName
	 *            数据库名字
	 * @return 返回数据库
	 */
	public synchronized static DbOperator getInstance(Context mContext, String dbName) {
		// dbName counts only when no instance exists yet; otherwise the earlier database is
		// returned, whatever name is passed.
		if (operator == null) {
			operator = new DbOperator(mContext, dbName, DB_VERSION);
		}
		return operator;
	}

	public DbOperator(Context mContext, String dbName, int dbVersion) {
		helper = new CylaTraSqliteHelper(mContext, dbName, dbVersion);
		// Opens the database here, so the handle is ready before the first operation.
		m_db = helper.getWritableDatabase();
	}

	/**
	 * 
	 * @param sql
	 *            执行完成的Sql语句
	 */
	public void executeSQL(String sql) {
		if (m_db == null) {
			return;
		}
		open();
		m_db.execSQL(sql);
	}

	/**
	 * 数据库的一个事务
	 */
	public void insertTransaction(String tableName, ArrayList<ContentValues> cvs) {
		if (m_db == null) {
			return;
		}
		open();
		// Each row goes in by its own insert call, and the return values are ignored. The rows are
		// committed as one unit only when the caller wraps this call between beginTransaction and
		// endTransaction.
		for (int i = 0; i < cvs.size(); i++) {
			m_db.insert(tableName, null, cvs.get(i));
		}
	}

	public void updateTransaction(String tableName, ArrayList<ContentValues> cvs) {
		if (m_db == null) {
			return;
		}
		open();
		for (int i = 0; i < cvs.size(); i++) {
			// Each row is matched by its own "id" value, which the ContentValues must carry; the
			// whole map, id included, becomes the new column values.
			m_db.update(tableName, cvs.get(i), "id=?", new String[] { cvs.get(i).getAsString("id") });

		}
	}

	public void deleteTransaction(String tableName, ArrayList<ContentValues> cvs) {
		if (m_db == null) {
			return;
		}
		open();
		for (int i = 0; i < cvs.size(); i++) {
			// Only the "id" entry of each ContentValues is read; any other values in it play no
			// part.
			m_db.delete(tableName, "id=?", new String[] { cvs.get(i).getAsString("id") });
		}
	}

	/**
	 * @param sql
	 *            sql语句
	 * @param arrayParams
	 *            输入的参数
	 */
	public void execSql(String sql, Object[] arrayParams) {
		if (m_db == null) {
			return;
		}
		open();
		m_db.execSQL(sql, arrayParams);
	}

	/**
	 * 执行一条sql语句返回指定的Cursor
	 * @param sql
	 *            sql语句
	 * @return 返回Cursor
	 */
	public Cursor query(String sql) {
		if (m_db == null) {
			return null;
		}
		open();
		// Runs sql with no bound arguments; the caller must close the returned Cursor.
		return m_db.rawQuery(sql, null);
	}

	/**
	 * 执行一条sql语句返回指定的Cursor
	 * @return 返回Cursor
	 */
	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
		if (m_db == null) {
			return null;
		}
		open();
		return m_db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
	}

	/**
	 * @return 返回Cursor
	 */
	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
		if (m_db == null) {
			return null;
		}
		open();
		return m_db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
	}

	/**
	 * @param rawQuery
	 *            sql语句
	 * @param arrayOfSelectionArgs
	 *            参数数组
	 * @return 返回Cursor
	 */
	public Cursor querySql(String rawQuery, String[] arrayOfSelectionArgs) {
		if (m_db == null) {
			return null;
		}
		open();
		return m_db.rawQuery(rawQuery, arrayOfSelectionArgs);
	}

	/**
	 * 更新数据库的内容，既不是修改表 的结构，也不是删除表中的行
	 * 
	 * @param table
	 * @param values
	 * @param whereClause
	 * @param whereArgs
	 * @return 返回大于0的int类型，更新成功
	 */
	public int updateSql(String table, ContentValues values, String whereClause, String[] whereArgs) {
		if (m_db == null) {
			return 0;
		}
		open();
		return m_db.update(table, values, whereClause, whereArgs);
	}

	/**
	 * 向表中插入数据
	 * 
	 * @param table
	 * @param nullColumnHack
	 * @param values
	 * @return -1 插入失败，其他：成功；
	 */
	public long insertSql(String table, String nullColumnHack, ContentValues values) {
		if (m_db == null) {
			// Returns 0 when there is no handle; SQLiteDatabase.insert itself reports failure as
			// -1.
			return 0;
		}
		open();
		return m_db.insert(table, nullColumnHack, values);
	}

	/**
	 * 删除指定的数据
	 * 
	 * @param table
	 *            表名称
	 * @param whereClause
	 * @param whereArgs
	 * @return 返回影响条数，返回>0，成功
	 */
	public int deleteSql(String table, String whereClause, String[] whereArgs) {
		if (m_db == null) {
			return 0;
		}
		open();
		return m_db.delete(table, whereClause, whereArgs);
	}

	// 开始事务
	public void beginTransaction() {
		if (m_db == null) {
			return;
		}
		open();
		// Operations until endTransaction run inside this transaction. endTransaction must follow
		// on every path, and the work is committed only if setTransactionSuccessful was called
		// before it.
		m_db.beginTransaction();
	}

	// 设置事务成功标志，endTransaction函数时如果事务没有成功则回滚事务
	public void setTransactionSuccessful() {
		if (m_db == null) {
			return;
		}
		open();
		m_db.setTransactionSuccessful();
	}

	// 结束事务
	public void endTransaction() {
		if (m_db == null) {
			return;
		}
		open();
		m_db.endTransaction();
	}

	// 关闭数据库
	public void close() {
		if (m_db != null) {
			if (m_db.isOpen()) {
				// The field keeps the closed handle, so the open() call in the next operation
				// reopens the database.
				m_db.close();
			}
		}
	}

	// 数据库是否打开
	public boolean isOpen() {
		if (m_db == null) {
			return false;
		}
		return m_db.isOpen();
	}

	// 打开数据库
	public void open() {
		if (m_db == null) {
			return;
		}
		if (m_db.isOpen()) {
			return;
		} else {
			// Reopens through the helper only after the handle reports closed; an open handle is
			// reused as is.
			m_db = helper.getWritableDatabase();
		}
	}

	/**
	 * 获取数据表中的的指定数据的条数
	 * 
	 * @return 全部数据的条数
	 */
	public int getCounts(String sql) {
		// Expects sql whose first row's first column holds the count, e.g. SELECT COUNT(*) ...
		// with 5 matching rows returns 5. An empty result, a null cursor or any exception leaves
		// 0.
		Cursor cur = null;
		int count = 0;
		try {
			if (m_db == null) {
				return 0;
			}
			cur = query(sql);
			if (cur != null && cur.moveToFirst()) {
				// Read as long, then cast to int, so a count above 2147483647 wraps.
				count = (int) cur.getLong(0);
			}
		} catch (Exception e) {
			logInfo("getCounts: " + Log.getStackTraceString(e));
		} finally {
			if (cur != null) {
				// Closed on every path, including after an exception.
				cur.close();
			}
		}
		return count;
	}

	private void logInfo(String loginfo) {
		Log.i(TAG, loginfo);
	}
}
