package com.norbemex.iplbetting.adapters;

import android.support.v4.a.i;
import android.support.v4.a.n;
import android.support.v4.a.r;

import java.util.ArrayList;
import java.util.List;

public class TabsPagerAdapter extends r {
    /**
     * Parallel lists: addFragment appends to both, so each index holds a fragment and its title.
     */
    private final List<i> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public TabsPagerAdapter(n fm) {
        super(fm);
    }

    public void addFragment(i fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public int b() {
        // The count comes from fragments only. Titles stay the same length as long as entries are
        // added only through addFragment.
        return fragments.size();
    }

    @Override
    public i a(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence c(int position) {
        return titles.get(position);
    }
}
