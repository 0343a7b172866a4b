/*
 * Stand-in for xUtils 2 DbUtils (not served): stores plain objects in Android's SQLite. Each class is
 * a table (name: the class name with '.' as '_'); its non-static fields of simple types are the
 * columns (@Column names them, else the field name); the key is the @Id field, else a field named
 * "id" or "_id", numbered by SQLite unless @NoAutoIncrement. Values always go in as parameters.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DbUtils {
	private static final Map<String, DbUtils> sDaos = new HashMap<String, DbUtils>();
	private static final Map<Class<?>, Table> sTables = new HashMap<Class<?>, Table>();

	private final SQLiteDatabase mDb;

	public static class DaoConfig {
		private final Context mContext;
		private String mDbName = "xUtils.db";
		private int mDbVersion = 1;
		private DbUpgradeListener mDbUpgradeListener;

		public DaoConfig(Context context) {
			mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		}

		public void setDbName(String dbName) {
			mDbName = dbName;
		}

		public void setDbVersion(int dbVersion) {
			mDbVersion = dbVersion;
		}

		public void setDbUpgradeListener(DbUpgradeListener listener) {
			mDbUpgradeListener = listener;
		}
	}

	/** Called when a database file of another version is opened; afterwards it has the new version. */
	public interface DbUpgradeListener {
		void onUpgrade(DbUtils db, int oldVersion, int newVersion);
	}

	private DbUtils(SQLiteDatabase db) {
		mDb = db;
	}

	public static DbUtils create(Context context, String dbName) {
		DaoConfig config = new DaoConfig(context);
		config.setDbName(dbName);
		return create(config);
	}

	/** One DbUtils per database file. */
	public static synchronized DbUtils create(DaoConfig config) {
		DbUtils dao = sDaos.get(config.mDbName);
		if (dao == null) {
			dao = new DbUtils(config.mContext.openOrCreateDatabase(config.mDbName, Context.MODE_PRIVATE, null));
			sDaos.put(config.mDbName, dao);
		}
		int oldVersion = dao.mDb.getVersion();
		if (oldVersion != config.mDbVersion) {
			if (oldVersion != 0 && config.mDbUpgradeListener != null) {
				config.mDbUpgradeListener.onUpgrade(dao, oldVersion, config.mDbVersion);
			}
			dao.mDb.setVersion(config.mDbVersion);
		}
		return dao;
	}

	public synchronized void createTableIfNotExist(Class<?> entityType) throws DbException {
		Table t = table(entityType);
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(q(t.mName)).append(" (");
		if (t.mId != null) {
			sql.append(q(t.mIdColumn)).append(' ').append(sqlType(t.mId.getType())).append(" PRIMARY KEY");
			if (t.mAutoIncrement) {
				sql.append(" AUTOINCREMENT");
			}
		}
		for (Map.Entry<String, Field> e : t.mColumns.entrySet()) {
			if (sql.charAt(sql.length() - 1) != '(') {
				sql.append(", ");
			}
			sql.append(q(e.getKey())).append(' ').append(sqlType(e.getValue().getType()));
		}
		exec(sql.append(')').toString(), new Object[0]);
	}

	public synchronized void dropTable(Class<?> entityType) throws DbException {
		exec("DROP TABLE IF EXISTS " + q(table(entityType).mName), new Object[0]);
	}

	/** Inserts a new row; a key that is already stored fails. A numbered key is set on the entity. */
	public synchronized void save(Object entity) throws DbException {
		Table t = table(entity.getClass());
		createTableIfNotExist(entity.getClass());
		List<String> names = new ArrayList<String>();
		List<Object> args = new ArrayList<Object>();
		if (t.mId != null && !(t.mAutoIncrement && isUnset(get(t.mId, entity)))) {
			names.add(t.mIdColumn);
			args.add(toSql(get(t.mId, entity)));
		}
		for (Map.Entry<String, Field> e : t.mColumns.entrySet()) {
			names.add(e.getKey());
			args.add(toSql(get(e.getValue(), entity)));
		}
		StringBuilder cols = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		for (String name : names) {
			cols.append(cols.length() == 0 ? "" : ", ").append(q(name));
			marks.append(marks.length() == 0 ? "?" : ", ?");
		}
		exec("INSERT INTO " + q(t.mName) + " (" + cols + ") VALUES (" + marks + ")", args.toArray());
		if (t.mAutoIncrement && isUnset(get(t.mId, entity))) {
			Cursor c = mDb.rawQuery("SELECT last_insert_rowid()", null);
			try {
				if (c.moveToFirst()) {
					setNumber(t.mId, entity, c.getLong(0));
				}
			} finally {
				c.close();
			}
		}
	}

	/** Writes the named columns (all when none are named) of the row with the entity's key; unknown names are passed over. */
	public synchronized void update(Object entity, String... updateColumnNames) throws DbException {
		Table t = table(entity.getClass());
		createTableIfNotExist(entity.getClass());
		Object id = t.mId == null ? null : get(t.mId, entity);
		if (id == null) {
			throw new DbException("update needs the key of " + entity.getClass().getName());
		}
		List<String> wanted = Arrays.asList(updateColumnNames);
		StringBuilder set = new StringBuilder();
		List<Object> args = new ArrayList<Object>();
		for (Map.Entry<String, Field> e : t.mColumns.entrySet()) {
			if (wanted.isEmpty() || wanted.contains(e.getKey())) {
				set.append(set.length() == 0 ? "" : ", ").append(q(e.getKey())).append(" = ?");
				args.add(toSql(get(e.getValue(), entity)));
			}
		}
		if (set.length() == 0) {
			return;
		}
		args.add(toSql(id));
		exec("UPDATE " + q(t.mName) + " SET " + set + " WHERE " + q(t.mIdColumn) + " = ?", args.toArray());
	}

	public synchronized <T> T findById(Class<T> entityType, Object idValue) throws DbException {
		Table t = keyed(entityType);
		List<T> found = query(entityType, "SELECT * FROM " + q(t.mName) + " WHERE " + q(t.mIdColumn) + " = ? LIMIT 1",
				new Object[] { idValue });
		return found.isEmpty() ? null : found.get(0);
	}

	/** Every row, in insertion order; an ArrayList. */
	public synchronized <T> List<T> findAll(Class<T> entityType) throws DbException {
		return query(entityType, "SELECT * FROM " + q(table(entityType).mName), new Object[0]);
	}

	public synchronized void deleteById(Class<?> entityType, Object idValue) throws DbException {
		Table t = keyed(entityType);
		createTableIfNotExist(entityType);
		exec("DELETE FROM " + q(t.mName) + " WHERE " + q(t.mIdColumn) + " = ?", new Object[] { toSql(idValue) });
	}

	public synchronized void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
		createTableIfNotExist(entityType);
		Object[] args = whereBuilder.getArgs();
		for (int i = 0; i < args.length; i++) {
			args[i] = toSql(args[i]);
		}
		exec("DELETE FROM " + q(table(entityType).mName) + " WHERE " + whereBuilder.getSql(), args);
	}

	public synchronized void deleteAll(Class<?> entityType) throws DbException {
		createTableIfNotExist(entityType);
		exec("DELETE FROM " + q(table(entityType).mName), new Object[0]);
	}

	private <T> List<T> query(Class<T> entityType, String sql, Object[] args) throws DbException {
		createTableIfNotExist(entityType);
		Table t = table(entityType);
		String[] params = new String[args.length];
		for (int i = 0; i < args.length; i++) {
			Object v = toSql(args[i]);
			params[i] = v == null ? null : String.valueOf(v);
		}
		ArrayList<T> result = new ArrayList<T>();
		Cursor c = null;
		try {
			c = mDb.rawQuery(sql, params);
			Constructor<T> make = entityType.getDeclaredConstructor();
			make.setAccessible(true);
			while (c.moveToNext()) {
				T entity = make.newInstance();
				for (int i = 0; i < c.getColumnCount(); i++) {
					String name = c.getColumnName(i);
					Field f = name.equals(t.mIdColumn) ? t.mId : t.mColumns.get(name);
					if (f != null) {
						read(c, i, f, entity);
					}
				}
				result.add(entity);
			}
		} catch (SQLException e) {
			throw new DbException(e);
		} catch (ReflectiveOperationException e) {
			throw new DbException(e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return result;
	}

	private void exec(String sql, Object[] args) throws DbException {
		try {
			mDb.execSQL(sql, args);
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	private static Table keyed(Class<?> entityType) throws DbException {
		Table t = table(entityType);
		if (t.mId == null) {
			throw new DbException(entityType.getName() + " has no key field");
		}
		return t;
	}

	private static synchronized Table table(Class<?> entityType) {
		Table t = sTables.get(entityType);
		if (t == null) {
			t = new Table(entityType);
			sTables.put(entityType, t);
		}
		return t;
	}

	private static final class Table {
		final String mName;
		Field mId;
		String mIdColumn;
		boolean mAutoIncrement;
		final LinkedHashMap<String, Field> mColumns = new LinkedHashMap<String, Field>();

		Table(Class<?> type) {
			mName = type.getName().replace('.', '_');
			List<Field> fields = new ArrayList<Field>();
			for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					int mod = f.getModifiers();
					if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !f.isSynthetic() && sqlType(f.getType()) != null) {
						f.setAccessible(true);
						fields.add(f);
					}
				}
			}
			for (Field f : fields) {
				if (f.getAnnotation(Id.class) != null) {
					mId = f;
				}
			}
			for (Field f : fields) {
				if (mId == null && (f.getName().equals("id") || f.getName().equals("_id"))) {
					mId = f;
				}
			}
			if (mId != null) {
				Id id = mId.getAnnotation(Id.class);
				mIdColumn = id != null && id.column().length() > 0 ? id.column() : columnName(mId);
				Class<?> k = mId.getType();
				mAutoIncrement = mId.getAnnotation(NoAutoIncrement.class) == null
						&& (k == int.class || k == Integer.class || k == long.class || k == Long.class);
			}
			for (Field f : fields) {
				if (f != mId) {
					mColumns.put(columnName(f), f);
				}
			}
		}

		private static String columnName(Field f) {
			Column column = f.getAnnotation(Column.class);
			return column != null && column.column().length() > 0 ? column.column() : f.getName();
		}
	}

	/** A quoted SQL name. */
	private static String q(String name) {
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}

	/** The SQLite type of a field type, or null when it is not stored. */
	private static String sqlType(Class<?> k) {
		if (k == int.class || k == Integer.class || k == long.class || k == Long.class || k == short.class
				|| k == Short.class || k == byte.class || k == Byte.class || k == boolean.class || k == Boolean.class
				|| Date.class.isAssignableFrom(k)) {
			return "INTEGER";
		}
		if (k == float.class || k == Float.class || k == double.class || k == Double.class) {
			return "REAL";
		}
		if (k == String.class || k == char.class || k == Character.class) {
			return "TEXT";
		}
		if (k == byte[].class) {
			return "BLOB";
		}
		return null;
	}

	/** A Java value as an SQLite parameter: Long, Double, String, byte[] or null. */
	private static Object toSql(Object v) {
		if (v instanceof Boolean) {
			return ((Boolean) v) ? 1L : 0L;
		}
		if (v instanceof Float || v instanceof Double) {
			return ((Number) v).doubleValue();
		}
		if (v instanceof Number) {
			return ((Number) v).longValue();
		}
		if (v instanceof Date) {
			return ((Date) v).getTime();
		}
		if (v == null || v instanceof byte[] || v instanceof String) {
			return v;
		}
		return String.valueOf(v);
	}

	private static boolean isUnset(Object id) {
		return id == null || ((Number) id).longValue() == 0;
	}

	private static Object get(Field f, Object entity) throws DbException {
		try {
			return f.get(entity);
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		}
	}

	private static void setNumber(Field f, Object entity, long value) throws DbException {
		try {
			Class<?> k = f.getType();
			f.set(entity, k == int.class || k == Integer.class ? (Object) (int) value : (Object) value);
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		}
	}

	private static void read(Cursor c, int i, Field f, Object entity) throws IllegalAccessException {
		Class<?> k = f.getType();
		if (c.isNull(i)) {
			if (!k.isPrimitive()) {
				f.set(entity, null);
			}
			return;
		}
		Object v;
		if (k == int.class || k == Integer.class) {
			v = c.getInt(i);
		} else if (k == long.class || k == Long.class) {
			v = c.getLong(i);
		} else if (k == short.class || k == Short.class) {
			v = c.getShort(i);
		} else if (k == byte.class || k == Byte.class) {
			v = (byte) c.getInt(i);
		} else if (k == boolean.class || k == Boolean.class) {
			v = c.getLong(i) != 0;
		} else if (k == float.class || k == Float.class) {
			v = c.getFloat(i);
		} else if (k == double.class || k == Double.class) {
			v = c.getDouble(i);
		} else if (k == char.class || k == Character.class) {
			String s = c.getString(i);
			v = s.isEmpty() ? null : s.charAt(0);
		} else if (k == byte[].class) {
			v = c.getBlob(i);
		} else if (Date.class.isAssignableFrom(k)) {
			v = new Date(c.getLong(i));
		} else {
			v = c.getString(i);
		}
		if (v != null || !k.isPrimitive()) {
			f.set(entity, v);
		}
	}
}
