package tools.install.engines;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class OMAInstallUtilsTest
{
	@Test
	public void compareVersionsGoesSegmentBySegment()
	{
		OMAInstallUtils utils = new OMAInstallUtils(null);
		assertEquals(1, utils.CompareVersions("1.10", "1.9"));
		assertEquals(-1, utils.CompareVersions("1.2", "1.2.3"));
		assertEquals(0, utils.CompareVersions("2.0.1", "2.0.1"));
		// a segment that is not a number is compared as text
		assertEquals(-1, utils.CompareVersions("1.10", "1.9a"));
	}
}
