/*
 * Checks that the help pager has three pages and can be moved to the last one, index 2.
 */
package com.jaldenia.information;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;

import org.junit.Test;

public class HelpActivityTest extends AppTestBase {

	@Test
	public void showsItsThreePages() {
		HelpActivity help = launch(HelpActivity.class);
		ViewPager pager = (ViewPager) help.findViewById(R.id.helper_Pager);
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(2);
		assertEquals(2, pager.getCurrentItem());
	}
}
