/*
 * Shows a two-tab goods screen in which a radio group swaps the activity's shared fragment
 * container between a form for publishing goods and a list of the user's own published goods.
 * onCreateView registers this fragment as the group's listener and shows the publishing form
 * first. Each show method looks up its child by the class's simple name as tag. It reattaches a
 * found child only if that child is detached; otherwise it replaces the container with a new
 * instance, then commits.
 */
package com.example.lihanqing.truckdriver.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.example.lihanqing.truckdriver.R;
import com.example.lihanqing.truckdriver.util.Util;

public class GoodsTabFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener, MyGoodsFragment.HostCallback {
    private RadioButton sendGoodsButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_send_goods, container, false);
        RadioGroup stateGroup = (RadioGroup) view.findViewById(R.id.radio_group);
        sendGoodsButton = (RadioButton) view.findViewById(R.id.send_goods);
        stateGroup.setOnCheckedChangeListener(this);
        // Shows the form directly, because registering the listener does not fire a checked-change
        // event.
        showSendGoods();
        return view;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.send_goods:
                showSendGoods();
                break;

            case R.id.mine_goods:
                // The publishing form has text fields, so the keyboard is hidden before the list
                // takes the container.
                Util.hideInputMethod(getActivity());
                showMyGoods();
                break;
        }
    }

    private void showSendGoods() {
        // Uses the activity's fragment manager, so tags and the container id are looked up at
        // activity level rather than among child fragments.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        SendGoodsFragment fragment = (SendGoodsFragment) fm.findFragmentByTag(SendGoodsFragment.class.getSimpleName());
        // A tagged instance that is still attached is not reused: a new one replaces it, which
        // also resets that form or list.
        if (fragment == null || !fragment.isDetached()) {
            fragment = new SendGoodsFragment();
            transaction.replace(R.id.fragment_container, fragment,
                    SendGoodsFragment.class.getSimpleName());
        } else {
            transaction.attach(fragment);
        }

        transaction.commit();
    }

    private void showMyGoods() {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        MyGoodsFragment fragment = (MyGoodsFragment) fm.findFragmentByTag(MyGoodsFragment.class.getSimpleName());
        if (fragment == null || !fragment.isDetached()) {
            fragment = new MyGoodsFragment();
            fragment.setListener(this);
            transaction.replace(R.id.fragment_container, fragment,
                    MyGoodsFragment.class.getSimpleName());
        } else {
            // Set again on the reuse path so the reattached list points at this host.
            fragment.setListener(this);
            transaction.attach(fragment);
        }
        transaction.commit();
    }
}
