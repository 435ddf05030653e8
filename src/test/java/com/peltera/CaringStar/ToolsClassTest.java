/*
 * Checks the ToolsClass date helpers. Stepping a yyyy-MM-dd day back and forward is checked across
 * month, year and leap-day edges. DateCompare is true only when the first day is later than the
 * second. Local times are converted to and from UTC with the default zone set to Asia/Shanghai.
 */
package com.peltera.CaringStar;

import com.peltera.CaringStar.Util.ToolsClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ToolsClassTest {

	@Test
	public void dayStepsComparisonAndUtcConversions() {
		assertEquals("2026-11-30", ToolsClass.getSpecifiedDayBefore("2026-12-01"));
		assertEquals("2026-12-31", ToolsClass.getSpecifiedDayBefore("2027-01-01"));
		assertEquals("2027-01-01", ToolsClass.getSpecifiedDayAfter("2026-12-31"));
		assertEquals("2028-02-29", ToolsClass.getSpecifiedDayAfter("2028-02-28"));
		ToolsClass tools = new ToolsClass();
		// The comparisons are built around today's date, so they hold whatever day the test runs.
		String today = tools.getCurrentTime();
		assertTrue(tools.DateCompare(ToolsClass.getSpecifiedDayAfter(today), today));
		assertFalse(tools.DateCompare(today, today));
		assertFalse(tools.DateCompare(ToolsClass.getSpecifiedDayBefore(today), today));

		TimeZone zone = TimeZone.getDefault();
		// Shanghai is eight hours ahead of UTC all year. getStringToUTC subtracts eight hours, so
		// midnight becomes 16:00 of the day before; getStringToCal adds them, so 23:59:59 on the
		// last day of a year moves into the next year.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		try {
			assertEquals("2026-12-14 16:00:00", tools.getStringToUTC("2026-12-15 00:00:00"));
			assertEquals("2027-01-01 07:59:59", tools.getStringToCal("2026-12-31 23:59:59"));
			// A round trip through both conversions returns the input.
			assertEquals("2026-12-15 23:59:59", tools.getStringToCal(tools.getStringToUTC("2026-12-15 23:59:59")));
		} finally {
			// The previous default zone is restored so that later tests are unaffected.
			TimeZone.setDefault(zone);
		}
	}
}
