/*
 * Lets the user pick which kind of post to publish, and opens the matching compose screen with a
 * list id extra under FindFragment.FIND_LIST_ID_KEY. Four tiles go through doJump to
 * AddSecondHandActivity with an id and a title. The shopping-share tile opens AddBaoLiaoActivity
 * with id "200" and no title extra. The back area finishes the screen.
 */
package com.welvivel.bangmamatao.find;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvivel.bangmamatao.BaseFragmentActivity;
import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.secondhand.add.AddSecondHandActivity;
import com.welvivel.bangmamatao.shaiwu.add.AddBaoLiaoActivity;
import com.welvivel.bangmamatao.views.CustomDialog;

/**
 * 广场发布类型
 */
public class GuangChangAddActivity extends BaseFragmentActivity implements View.OnClickListener {
	/**
	 * Intent extra key for the title text that doJump hands to the compose screen.
	 */
	public static String TITLE_NAME = "add_title_name";
	private CustomDialog userBlackDialog;
    @Override
    protected void setContentView() {
    	setContentView(R.layout.bangmamatao_guangchang_add);
        //返回
		RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(this);
		TextView tv_shequ = (TextView) findViewById(R.id.tv_title);
		tv_shequ.setText("发布类型");
		
		ImageView gc_bbx = (ImageView) findViewById(R.id.gc_bbx);
		gc_bbx.setOnClickListener(this);
		
		ImageView gc_htjl = (ImageView) findViewById(R.id.gc_htjl);
		gc_htjl.setOnClickListener(this);
		
		ImageView gc_xzwp = (ImageView) findViewById(R.id.gc_xzwp);
		gc_xzwp.setOnClickListener(this);
		
		ImageView gc_lmkt = (ImageView) findViewById(R.id.gc_lmkt);
		gc_lmkt.setOnClickListener(this);
		
		ImageView gc_gwfx = (ImageView) findViewById(R.id.gc_gwfx);
		gc_gwfx.setOnClickListener(this);
    }

    @Override
    protected void initializeViews() {

    }

    @Override
    protected void initializeData() {

    }

    @Override
    public void onClick(View v) {
		switch ( v.getId() ) {
		case R.id.gc_bbx://宝宝秀
			doJump("91","宝宝秀");
			break;
		case R.id.gc_htjl://话题交流
			doJump("92","话题交流");
			break;
		case R.id.gc_xzwp://闲置物品
			doJump("93","闲置物品");
			break;
		case R.id.gc_lmkt://辣妈课堂
			doJump("114","辣妈课堂");
			break;
		case R.id.gc_gwfx://购物分享
			Intent authorIntent = new Intent(GuangChangAddActivity.this, AddBaoLiaoActivity.class);
			authorIntent.putExtra(FindFragment.FIND_LIST_ID_KEY, "200");
			startActivity(authorIntent);
			break;
		case R.id.rl_back:
			finish();
			break;
		default:
			break;
		}
    }
    
    /**
     * Both values travel as string extras; the id goes under the key that FindFragment defines,
     * and the title goes under TITLE_NAME.
     */
    private void doJump(String id,String type) {
    	Intent authorIntent = new Intent(GuangChangAddActivity.this, AddSecondHandActivity.class);
		authorIntent.putExtra(FindFragment.FIND_LIST_ID_KEY, id);
		authorIntent.putExtra(TITLE_NAME, type);
		startActivity(authorIntent);
	}
}
