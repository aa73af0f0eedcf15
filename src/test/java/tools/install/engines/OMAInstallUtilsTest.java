/*
 * Uses OMAInstallUtils with a null log to compare versions, create folders, copy empty file lists
 * and run an external command.
 */
package tools.install.engines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OMAInstallUtilsTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void compareVersionsGoesSegmentBySegment()
	{
		OMAInstallUtils utils = new OMAInstallUtils(null);
		// Numeric segments compare as numbers, so 10 against 9 gives 1, and a version that is a
		// prefix of another is the smaller one.
		assertEquals(1, utils.CompareVersions("1.10", "1.9"));
		assertEquals(-1, utils.CompareVersions("1.2", "1.2.3"));
		assertEquals(0, utils.CompareVersions("2.0.1", "2.0.1"));
		// a segment that is not a number is compared as text
		assertEquals(-1, utils.CompareVersions("1.10", "1.9a"));
	}

	@Test
	public void directoriesAndFileListsWorkWithoutALog() throws Exception
	{
		OMAInstallUtils utils = new OMAInstallUtils(null);
		File fDir = new File(tmp.getRoot(), "app/bin");
		utils.createBaseInstallationDirectories(fDir.getPath());
		assertTrue(fDir.isDirectory());
		Vector vDirs = new Vector();
		vDirs.addElement(fDir.getPath());
		utils.copyFiles(new Vector(), vDirs, vDirs, "", false);
	}

	@Test(timeout = 20000)
	public void aCommandWithMoreOutputThanAPipeHoldsEnds()
	{
		// head writes a megabyte into the pipe, so the call has to drain the output for the child
		// to end; the 20 second timeout fails the test if it hangs.
		assertTrue(new OMAInstallUtils(null).executeRuntimeCommand(new String[] { "head", "-c", "1000000", "/dev/zero" }));
	}
}
