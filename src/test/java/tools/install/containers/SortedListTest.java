/*
 * Checks that SortedList keeps strings in descending order ignoring case, so a longer path sorts
 * before its prefix. It also checks that addToListR keeps the same order and drops an entry that
 * differs from one already held only in case.
 */
package tools.install.containers;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class SortedListTest
{
	@Test
	public void keepsDescendingOrderIgnoringCase()
	{
		SortedList list = new SortedList();
		for (String s : new String[] { "/opt/b", "/opt", "/opt/B/c", "/opt/a" })
			list.addToList(s);
		assertEquals(Arrays.asList("/opt/B/c", "/opt/b", "/opt/a", "/opt"), list);
	}

	@Test
	public void addToListRKeepsTheSameOrderAndSkipsDuplicates()
	{
		SortedList list = new SortedList();
		for (String s : new String[] { "/opt/b", "/opt", "/opt/B/c", "/opt/a", "/OPT/A", "/opt/b/d" })
			list.addToListR(s);
		assertEquals(Arrays.asList("/opt/b/d", "/opt/B/c", "/opt/b", "/opt/a", "/opt"), list);
	}
}
