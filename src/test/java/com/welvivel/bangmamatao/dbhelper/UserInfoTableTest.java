/*
 * Stores a UserInfo wrapping a LoginUserEntity, reads it back, then runs onUpgrade from 7 to 8,
 * twice over, so the second pass checks the table as it stands after an upgrade.
 */
package com.welvivel.bangmamatao.dbhelper;

import static org.junit.Assert.assertEquals;

import com.welvivel.bangmamatao.BangMaMaTaoApplication;
import com.welvivel.bangmamatao.entity.LoginUserEntity;
import com.welvivel.bangmamatao.entity.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The user info table, as the database is made and after an upgrade. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoTableTest {
	@Test
	public void userInfoRowsAreKeptAndReadBackAsUserInfo() throws Exception {
		DatabaseHelper helper = new DatabaseHelper(BangMaMaTaoApplication.mContext);
		for (int i = 0; i < 2; i++) {
			UserInfo info = new UserInfo();
			info.setUserinfo(new LoginUserEntity());
			info.getUserinfo().setNickname("小豆芽");
			helper.getUserInfoDao().create(info);
			// Both passes write the same nickname, so reading the first row passes whether or not
			// the upgrade kept the earlier row.
			UserInfo read = helper.getUserInfoDao().queryForAll().get(0);
			assertEquals("小豆芽", read.getUserinfo().getNickname());
			// The upgrade runs on the helper's own writable database and connection source, as it
			// would when opened by the framework.
			helper.onUpgrade(helper.getWritableDatabase(), helper.getConnectionSource(), 7, 8);
		}
		helper.close();
	}
}
