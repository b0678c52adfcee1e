/*
 * Switches fragment_container between the send-goods form and the user's own releases using a
 * radio group, and shows the send-goods form at start. Each show method looks up its fragment by
 * its simple class name as the tag. A detached fragment is reattached; otherwise, whether it is
 * missing or still attached, the container is replaced with a new instance under that tag, which
 * also removes the other tab's fragment.
 */
package com.example.lihanqing.truckdriver.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.example.lihanqing.truckdriver.R;
import com.example.lihanqing.truckdriver.activity.fragment.MyReleaseFragment;
import com.example.lihanqing.truckdriver.activity.fragment.ReleaseGoodsFragment;
import com.example.lihanqing.truckdriver.util.Util;

/**
 * 发送货源
 */
public class ReleaseGoodsActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

	private void showSendGoodsFragment() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ReleaseGoodsFragment releaseGoodsFragment = (ReleaseGoodsFragment) fm.findFragmentByTag(ReleaseGoodsFragment.class.getSimpleName());
		if (releaseGoodsFragment != null && releaseGoodsFragment.isDetached())
			ft.attach(releaseGoodsFragment);
		else
			ft.replace(R.id.fragment_container, new ReleaseGoodsFragment(), ReleaseGoodsFragment.class.getSimpleName());
		ft.commit();
	}

	private void showMineGoodsFragment() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		MyReleaseFragment myReleaseFragment = (MyReleaseFragment) fm.findFragmentByTag(MyReleaseFragment.class.getSimpleName());
		if (myReleaseFragment != null && myReleaseFragment.isDetached())
			ft.attach(myReleaseFragment);
		else
			ft.replace(R.id.fragment_container, new MyReleaseFragment(), MyReleaseFragment.class.getSimpleName());
		ft.commit();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
			case R.id.send_goods:
				showSendGoodsFragment();
				break;
			case R.id.mine_goods:
				// Hides the soft keyboard through Util before showing the releases list.
				Util.hideInputMethod(ReleaseGoodsActivity.this);
				showMineGoodsFragment();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_send_good);

		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radio_group);
		radioGroup.setOnCheckedChangeListener(this);
		// Shown directly, because setting a listener does not fire onCheckedChanged for the
		// initial check.
		showSendGoodsFragment();
	}
}
