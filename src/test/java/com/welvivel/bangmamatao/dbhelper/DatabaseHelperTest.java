/*
 * Opens DatabaseHelper on the application context and round-trips one ProductEntity through the
 * product DAO, keyed by its string id, showing the product table exists on a freshly made
 * database.
 */
package com.welvivel.bangmamatao.dbhelper;

import static org.junit.Assert.assertEquals;

import com.j256.ormlite.dao.Dao;
import com.welvivel.bangmamatao.BangMaMaTaoApplication;
import com.welvivel.bangmamatao.specialsell.entity.ProductEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {
	@Test
	public void opensWithItsProductTable() throws Exception {
		DatabaseHelper helper = new DatabaseHelper(BangMaMaTaoApplication.mContext);
		Dao<ProductEntity, String> dao = helper.getProductDao();
		ProductEntity product = new ProductEntity();
		product.setId("p1");
		product.setTitle("婴儿纸尿裤");
		dao.create(product);
		assertEquals("婴儿纸尿裤", dao.queryForId("p1").getTitle());
		// Closing releases the helper's connection once the check has passed.
		helper.close();
	}
}
