package com.welvivel.bangmamatao.jingjia.detail;

import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.secondhand.detail.SecondHandModifyDelete;

/**
 * The owner's chooser on an item: answers result 1 (modify) or 2 (delete), as JingJiaDetailActivity
 * reads them; cancel answers nothing. The market's colours on the post chooser.
 */
public class JingJiaModifyDelete extends SecondHandModifyDelete {

	@Override
	protected int layout() {
		return R.layout.jingjia_modify_delete;
	}
}
