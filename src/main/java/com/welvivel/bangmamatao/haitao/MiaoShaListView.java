package com.welvivel.bangmamatao.haitao;

import android.content.Context;
import android.util.AttributeSet;

import com.welvivel.bangmamatao.specialsell.ListViewCompat;

/**
 * The seckill list: a ListViewCompat (pull, load-more, floating buttons, sliding rows).
 */
public class MiaoShaListView extends ListViewCompat {

	public MiaoShaListView(Context context) {
		super(context);
	}

	public MiaoShaListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MiaoShaListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
