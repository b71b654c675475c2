/*
 * Checks the two-level area picker select. The first spinner lists the top-level areas and the
 * second lists the areas under the chosen one, both loaded from the server's area list in the
 * background.
 */
package com.landerex;

import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.Spinner;

import com.wz.select;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class selectTest {
	@Test
	public void bothListsFollowTheFirstChoice() throws Exception {
		ui.server();
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		select sel = new select(act);
		act.setContentView(sel);
		List<Spinner> sp = ui.all(sel, Spinner.class);
		// The counts of 2 and 3 come from the server's area data, and waitFor loops until the
		// background loads have filled both spinners.
		ui.waitFor(() -> sp.get(0).getCount() == 2 && sp.get(1).getCount() == 3);
		assertEquals("湖南-长沙", sel.getTxtValue());
		sp.get(0).setSelection(1);
		ui.waitFor(() -> sp.get(1).getCount() == 2);
		assertEquals("湖北-武汉|A", sel.getTxtValue() + "|" + sel.getCodeValue());
		// setValue takes a plate prefix: 鄂E selects 湖北 in the first list and the area coded E in
		// the second.
		sel.setValue("鄂E");
		assertEquals("湖北-宜昌|E", sel.getTxtValue() + "|" + sel.getCodeValue());
	}
}
