package com.belvinex.shejiao.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.o00Oo0_2;

import o00O0oo.o000OOo_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages appear in the order addFragment was called, and the page count is the list size.
 */
public class FragmentListAdapter extends o00Oo0_2 {
    private final List<Fragment> fragments;

    public FragmentListAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);

        fragments = new ArrayList<>();
    }

    @Override
    public int OooO0o0() {
        return fragments.size();
    }

    @o000OOo_2
    @Override
    public Fragment OooOo0O(int position) {
        // position must be from 0 to size − 1.
        return fragments.get(position);
    }

    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
    }
}
