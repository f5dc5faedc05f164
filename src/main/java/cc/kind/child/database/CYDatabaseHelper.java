/*
 * An SQLiteOpenHelper for the local "childdata.db" store at version 11. Creation and upgrade both
 * run one table-building routine, and every statement in it is CREATE TABLE IF NOT EXISTS, so an
 * upgrade adds the tables that are missing and leaves existing tables unchanged. ColumnDefinition
 * renders single column clauses, which buildCreateTableSql joins into a CREATE statement.
 * addMissingColumns reads a table's live column names through getColumnNames and issues ALTER
 * TABLE for any absent ones. importAddressSql runs an asset script line by line inside one
 * transaction.
 */
package cc.kind.child.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import cc.kind.child.util.LogUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

public class CYDatabaseHelper extends SQLiteOpenHelper {
	private static final String TAG = "<CYDatabaseHelper>";
	/**
	 * Renders one column clause through toString, and that text is used both inside CREATE TABLE
	 * and after ALTER TABLE ADD COLUMN; for example ("pid", TEXT, NOT NULL) becomes "pid TEXT NOT
	 * NULL".
	 */
	static class ColumnDefinition {
		public static final String TYPE_TEXT = "TEXT";
		public static final String TYPE_INTEGER = "INTEGER";
		public static final String TYPE_DOUBLE = "DOUBLE";

		public static final String NOT_NULL = "NOT NULL";
		public static final String NOT_NULL_UNIQUE = "NOT NULL UNIQUE";
		/**
		 * This is a format template, so the caller must fill %s with String.format before passing
		 * it as a constraint; otherwise the literal "%s" reaches the SQL.
		 */
		public static final String NOT_NULL_DEFAULT = "NOT NULL DEFAULT %s";

		public String name;
		public String type;
		public String constraint;

		public ColumnDefinition(String name, String type, String constraint) {
			this.name = name;
			this.type = type;
			this.constraint = constraint;
		}

		@Override
		public String toString() {
			// A null constraint drops the third part, so ("json", TEXT, null) becomes "json TEXT"
			// and no "null" text ends up in the SQL.
			if (constraint == null)
				return String.format("%s %s", name, type);
			else
				return String.format("%s %s %s", name, type, constraint);
		}
	}

	private Context context;

	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on databases created with a lower
	 * version.
	 */
	private static final int DB_VERSION = 11;
	private static final String DB_NAME = "childdata.db";

	public CYDatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Locks on the class object, so createTables runs in only one thread at a time in this
		// process, even across separate helper instances.
		synchronized (CYDatabaseHelper.class) {
			createTables(db);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The version numbers are ignored. Because every statement is IF NOT EXISTS, new tables
		// appear after an upgrade, but a changed column list for an existing table is not applied.
		onCreate(db);
	}

	private void createTables(SQLiteDatabase db) {
		String sql = null;
		// These two tables are built with ColumnDefinition and buildCreateTableSql, while the rest
		// use literal SQL strings.
		createV1LoginTable(db);
		createV1BabyInfoTable(db);
		// baby_news 表
		sql = "CREATE TABLE IF NOT EXISTS baby_news(_id INTEGER PRIMARY KEY AUTOINCREMENT, json TEXT, bid VARCHAR(15))";
		db.execSQL(sql);

		// 睡前故事
		sql = "CREATE TABLE IF NOT EXISTS sleep_story(_id INTEGER PRIMARY KEY AUTOINCREMENT,req_date VARCHAR(15) ,componentTitle VARCHAR(200),description TEXT, picUrl VARCHAR(200), url VARCHAR(200))";
		db.execSQL(sql);
		
		// im_msg表
		sql = "CREATE TABLE IF NOT EXISTS im_msg(_id INTEGER PRIMARY KEY AUTOINCREMENT, bid VARCHAR(15), id INTEGER, text TEXT, voice VARCHAR(200), voice_time INTEGER, impact INTEGER, " +
				"appType VARCHAR(50), inputtime VARCHAR(13), name VARCHAR(50), thumb VARCHAR(200), msgStatus INTEGER, msgStatusFlag VARCHAR(20))";
		db.execSQL(sql);
		
		// parent_task
		sql = "CREATE TABLE IF NOT EXISTS parent_task(_id INTEGER PRIMARY KEY AUTOINCREMENT, json TEXT, bid VARCHAR(15))";
		db.execSQL(sql);
		
		// baby_day_comment
		sql = "CREATE TABLE IF NOT EXISTS baby_day_comment(_id INTEGER PRIMARY KEY AUTOINCREMENT, json TEXT, bid VARCHAR(15))";
		db.execSQL(sql);
		
		// baby_signin
		sql = "CREATE TABLE IF NOT EXISTS baby_signin(_id INTEGER PRIMARY KEY AUTOINCREMENT, time VARCHAR(13), json TEXT, bid VARCHAR(15))";
		db.execSQL(sql);
		
		// baby_curriculum
		sql = "CREATE TABLE IF NOT EXISTS baby_curriculum(_id INTEGER PRIMARY KEY AUTOINCREMENT, json TEXT, bid VARCHAR(15))";
		db.execSQL(sql);
		
		// baby_recipe
		sql = "CREATE TABLE IF NOT EXISTS baby_recipe(_id INTEGER PRIMARY KEY AUTOINCREMENT, json TEXT, bid VARCHAR(15))";
		db.execSQL(sql);
		
		// nursery_info
		sql = "CREATE TABLE IF NOT EXISTS nursery_info(_id INTEGER PRIMARY KEY AUTOINCREMENT, json TEXT, bid VARCHAR(15), datatype INTEGER)";
		db.execSQL(sql);
		
		// about_nursery
		sql = "CREATE TABLE IF NOT EXISTS about_nursery(_id INTEGER PRIMARY KEY AUTOINCREMENT, json TEXT, bid VARCHAR(15))";
		db.execSQL(sql);
		
		// yunmsg
		sql = "CREATE TABLE IF NOT EXISTS yunmsg(_id INTEGER PRIMARY KEY AUTOINCREMENT, json TEXT, bid VARCHAR(15))";
		db.execSQL(sql);
		
		// nursery_first
		sql = "CREATE TABLE IF NOT EXISTS nursery_first(_id INTEGER PRIMARY KEY AUTOINCREMENT, json TEXT, bid VARCHAR(15))";
		db.execSQL(sql);
	
		// video_download
		sql = "CREATE TABLE IF NOT EXISTS video_download(id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT, hashcode INTEGER,length BIGINT,progress BIGINT, status INTEGER,playlength VARCHAR(15))";
		db.execSQL(sql);
		
		// login_info
		sql = "CREATE TABLE IF NOT EXISTS login_info(_id INTEGER PRIMARY KEY AUTOINCREMENT, json TEXT, bid INTEGER, pid INTEGER, inputtime INTEGER, activationCode VARCHAR(50))";
		db.execSQL(sql);
		
		// trading_record
		sql="CREATE TABLE IF NOT EXISTS trading_record(_id INTEGER PRIMARY KEY AUTOINCREMENT, time VARCHAR(13), json TEXT, bid VARCHAR(15))";
		db.execSQL(sql);
		
		// 宝宝相册
		sql="CREATE TABLE IF NOT EXISTS baby_photos(_id INTEGER PRIMARY KEY AUTOINCREMENT, time VARCHAR(13), json TEXT, bid VARCHAR(15))";
		db.execSQL(sql);
		// multimedia
		sql = "CREATE TABLE IF NOT EXISTS multimedia(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
						"tid VARCHAR(10),localPath VARCHAR(200),upyunPath VARCHAR(200)," +
						"extra1 TEXT,extra2 INTEGER," +
						"extra3 TEXT,extra4 INTEGER)";
		
		db.execSQL(sql);
		// send_babynews
		sql = "CREATE TABLE IF NOT EXISTS send_babynews(_id INTEGER PRIMARY KEY AUTOINCREMENT, description TEXT, inputtime VARCHAR(13), imgs TEXT, music VARCHAR(150), timecount INTEGER, move VARCHAR(150), move_img VARCHAR(150), movie_length INTEGER, status INTEGER, " +
		             "babyNames TEXT, babyIds TEXT, parids TEXT, babythumb VARCHAR(150), checkedSize INTEGER, checkedIds TEXT, extra1 TEXT, extra2 INTEGER," +
		             "extra3 TEXT, extra4 INTEGER )";
		db.execSQL(sql);
		
		// 留言板
		sql = "CREATE TABLE IF NOT EXISTS leave_message(_id INTEGER PRIMARY KEY AUTOINCREMENT, json TEXT, bid VARCHAR(15), activationCode VARCHAR(50))";
		db.execSQL(sql);
		// v1 nursery news
		sql = "CREATE TABLE IF NOT EXISTS v1_nursery_news(_id INTEGER PRIMARY KEY AUTOINCREMENT, json TEXT, bid VARCHAR(15))";
		db.execSQL(sql);
		
		//  v1通知
		sql = "CREATE TABLE IF NOT EXISTS v1_nursery_notif(_id INTEGER PRIMARY KEY AUTOINCREMENT, json TEXT, bid VARCHAR(15))";
		db.execSQL(sql);
		
		//  v1活动
		sql = "CREATE TABLE IF NOT EXISTS v1_nursery_activities(_id INTEGER PRIMARY KEY AUTOINCREMENT, json TEXT, bid VARCHAR(15))";
		db.execSQL(sql);
		
		// v1 teacher info (v1教师信息)
		sql = "CREATE TABLE IF NOT EXISTS v1_teacher_info(_id INTEGER PRIMARY KEY AUTOINCREMENT,tid VARCHAR(10),json TEXT,updatetime VARCHAR(15))";
		db.execSQL(sql);
		
		// 下载管理表
		sql = "CREATE TABLE IF NOT EXISTS data_download(id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT, hashcode INTEGER,totalsize DOUBLE, status INTEGER)";
		db.execSQL(sql );
	}
	

	private void createV1LoginTable(SQLiteDatabase db) {
		ColumnDefinition[] columns = new ColumnDefinition[2];
		columns[0] = new ColumnDefinition("pid", ColumnDefinition.TYPE_TEXT, ColumnDefinition.NOT_NULL);
		columns[1] = new ColumnDefinition("json", ColumnDefinition.TYPE_TEXT, null);
		// A null varargs array leaves keys null, so the statement gets the _id prefix: "CREATE
		// TABLE IF NOT EXISTS v1_login (_id INTEGER PRIMARY KEY AUTOINCREMENT, pid TEXT NOT NULL,
		// json TEXT);".
		String sql = buildCreateTableSql("v1_login", columns, null);
		db.execSQL(sql);
	}
	
	private void createV1BabyInfoTable(SQLiteDatabase db) {
		ColumnDefinition[] columns = new ColumnDefinition[2];
		columns[0] = new ColumnDefinition("bid", ColumnDefinition.TYPE_TEXT, ColumnDefinition.NOT_NULL);
		columns[1] = new ColumnDefinition("json", ColumnDefinition.TYPE_TEXT, null);
		String sql = buildCreateTableSql("v1_baby_info", columns, null);
		db.execSQL(sql);
	}
	
	/**
	 * Queries with a null projection (SELECT *) and reads the cursor's column names, which exist
	 * even when the table has no rows. The map works as a set, since every value is true. If an
	 * exception occurs, it is printed and the map may hold only the names read before it.
	 */
	private HashMap<String, Boolean> getColumnNames(SQLiteDatabase db, String tableName) {
		HashMap<String, Boolean> columnNames = new HashMap<String, Boolean>();
		Cursor cursor = db.query(tableName, null, null, null, null, null, null);
		if (cursor != null) {
			try {
				int count = cursor.getColumnCount();
				for (int i = 0; i < count; i++) {
					String name = cursor.getColumnName(i);
					columnNames.put(name, true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cursor.close();
			}
		}
		return columnNames;
	}
	
	private void addMissingColumns(SQLiteDatabase db, String tableName, ColumnDefinition[] columns) {
		HashMap<String, Boolean> currentColumns = getColumnNames(db, tableName);
		for (int i = 0; i < columns.length; i++) {
			ColumnDefinition column = columns[i];
			// Columns are matched only by name, so an existing column with a different type or
			// constraint is left as it is.
			if (!currentColumns.containsKey(column.name)) {
				if (LogUtils.DEBUG) LogUtils.d(TAG, "Adding column " + column.name + " to " + tableName);
				String sql = "ALTER TABLE " + tableName + " ADD COLUMN  " + column + ";";
				db.execSQL(sql);
			}
		}
	}

	/**
	 * When keys is non-empty, no _id column is added and a PRIMARY KEY clause follows the columns;
	 * for example, keys "a","b" gives "... ( colA, colB, PRIMARY KEY(a, b));".
	 */
	private String buildCreateTableSql(String tableName, ColumnDefinition[] columns, String ...keys) {
		StringBuilder sql = new StringBuilder();
		sql.append("CREATE TABLE IF NOT EXISTS ");
		sql.append(tableName);
		
		if (keys != null && keys.length > 0) {
			sql.append(" ( ");
		} else {
			sql.append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
		}

		for (int i = 0; i < columns.length; i++) {
			sql.append(columns[i]);

			// The separator goes between items only, so the last column has no trailing comma
			// before the closing text.
			if ((i + 1) < columns.length)
				sql.append(", ");
		}
		
		if (keys != null && keys.length > 0) {
			sql.append(", PRIMARY KEY(");
			for (int i = 0; i < keys.length; i++) {
				sql.append(keys[i]);
				if ((i + 1) < keys.length) sql.append(", ");
			} 
			sql.append(")");
		}

		sql.append(");");
		
		if (LogUtils.DEBUG)
			LogUtils.d(TAG, "sql=====>" + sql.toString());

		return sql.toString();
	}
	
	/**
	 * 在一个事务中执行 assets 中 childyun_address.sql 的每一个非空行，
	 * 返回已执行的行数
	 */
	private int importAddressSql(SQLiteDatabase db) {
		// Each non-empty line must hold exactly one complete statement, because execSQL runs one
		// statement per call. A line of only spaces is not empty for TextUtils.isEmpty, so it is
		// still executed.
		InputStream is = null;
		BufferedReader reader = null;
		int counts = 0;
		try {
			is = context.getAssets().open("childyun_address.sql");
			reader = new BufferedReader(new InputStreamReader(is));
			db.beginTransaction();
			String line = null;
			counts = 0;
			while ((line = reader.readLine()) != null) {
				if (!TextUtils.isEmpty(line)) {
					db.execSQL(line);
					counts++;
				}
			}
			// The transaction is marked successful only after every line has run. On an exception
			// it ends unmarked, which rolls back all lines, yet the returned count still reports
			// the lines executed before the failure.
			db.setTransactionSuccessful();
			return counts;
		} catch (Exception e) {
			e.printStackTrace();
			return counts;
		} finally {
			// The transaction is closed first in finally, whether or not it succeeded, and then
			// the reader and the stream are closed separately so that a failure closing one does
			// not skip the other.
			db.endTransaction();
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	

}
