package com.welvivel.bangmamatao.dbhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.welvivel.bangmamatao.entity.UserInfo;
import com.welvivel.bangmamatao.specialsell.entity.ProductEntity;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper
{
	private static final String DATABASE_NAME = "bangmamatao.db";

	/**
	 * Raising this number runs onUpgrade, which drops the product and user info tables and all
	 * their rows.
	 */
	private static final int DATABASE_VERSION = 7;

	/**
	 * 上传文件Dao
	 */
	private Dao<ProductEntity, String> productDao = null;
	
	/**
	 * 普通用户详情Dao
	 */
	private Dao<UserInfo, String> userInfoDao = null;

	public DatabaseHelper(final Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(final SQLiteDatabase sqliteDatabase,
			final ConnectionSource connectionSource)
	{
		try
		{
			// ProductEntity's and UserInfo's tables are created here. A failure is only logged, so
			// the app continues without the tables.
			TableUtils.createTable(connectionSource, ProductEntity.class);
			TableUtils.createTable(connectionSource, UserInfo.class);
		} catch (final SQLException e)
		{
			Log.e(DatabaseHelper.class.getName(), "数据库创建失败", e);
		}
	}

	@Override
	public void onUpgrade(final SQLiteDatabase sqliteDatabase,
			final ConnectionSource connectionSource, final int oldVersion,
			final int newVersion)
	{
		try
		{
			// Upgrades keep no data. The tables are dropped, with errors ignored if they are
			// missing, and then rebuilt by onCreate.
			TableUtils.dropTable(connectionSource, ProductEntity.class, true);
			TableUtils.dropTable(connectionSource, UserInfo.class, true);
			onCreate(sqliteDatabase, connectionSource);
		} catch (final SQLException e)
		{
			Log.e(DatabaseHelper.class.getName(), "数据库更新失败 " + oldVersion
					+ " to new " + newVersion, e);
		}
	}

	/**
	 * The DAO is created on first use and then cached for later calls.
	 */
	public Dao<ProductEntity, String> getProductDao() throws SQLException
	{
		if (productDao == null)
		{
			productDao = getDao(ProductEntity.class);
		}
		return productDao;
	}
	
	public Dao<UserInfo, String> getUserInfoDao() throws SQLException
	{
		if (userInfoDao == null)
		{
			userInfoDao = getDao(UserInfo.class);
		}
		return userInfoDao;
	}

	public ProductEntity getUploadedFile(String ID) throws SQLException
	{
		return getProductDao().queryForId(ID);
	}
}
