/*
 * Supplies the home screen pager with a caller-provided list of section fragments and their tab
 * titles. The page count and the fragments come from the list, while the titles come from a fixed
 * array of three indexed by the same position, so the list order must match the title order.
 */
package com.soldania.tv.eluniversaltv.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.soldania.tv.eluniversaltv.ui.ItemSectionHomeFragment;

import java.util.ArrayList;
import java.util.List;

public class SectionHomePagerAdapter extends FragmentPagerAdapter {

	// Data
	private List<ItemSectionHomeFragment> subsections = null;

	private String[] titles = {"Destacados", "M\u00e1s Vistos", "Recientes"};

	// Constructors
	public SectionHomePagerAdapter(FragmentManager fm) {
		super(fm);
		subsections = new ArrayList<ItemSectionHomeFragment>();
	}

	public SectionHomePagerAdapter(FragmentManager fm, List<ItemSectionHomeFragment> subsections) {
		super(fm);
		this.subsections = subsections;
	}

	@Override
	public Fragment getItem(int position) {
		return subsections.get(position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}

	@Override
	public int getCount() {
		return subsections.size();
	}
}
