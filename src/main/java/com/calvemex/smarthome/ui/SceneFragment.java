/*
 * Hosts the scene tab. A radio group swaps the child fragment in the content container between the
 * scene list and the linkage list, starting on the scene list.
 */
package com.calvemex.smarthome.ui;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.calvemex.smarthome.R;

public class SceneFragment extends Fragment implements RadioGroup.OnCheckedChangeListener {

    private RadioGroup radioGroup;

    public SceneFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scene, container, false);
        //第一次默认切换到场景页
        if (savedInstanceState == null) {
            changeFragment(SceneListFragment.newInstance("", ""));
        }
        radioGroup = (RadioGroup) view.findViewById(R.id.radiogroup);
        radioGroup.setOnCheckedChangeListener(this);
        return view;
    }

    /**
     * 切换fragment
     *
     * @param targetFragment
     */
    private void changeFragment(Fragment targetFragment) {
        // Uses the child fragment manager so the swapped fragments live inside this fragment. Each
        // switch replaces the content with a fresh instance under the tag "fragment", without
        // adding to the back stack.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.content, targetFragment, "fragment")
                .setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .commit();
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
        // Checked ids other than these two are ignored.
        if (checkedId == R.id.rbtn_scene) {
            changeFragment(SceneListFragment.newInstance("", ""));
        } else if (checkedId == R.id.rbtn_linkage) {
            changeFragment(LinkageListFragment.newInstance("", ""));
        }
    }
}
