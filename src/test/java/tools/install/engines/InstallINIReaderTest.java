/*
 * Reads a written install INI through InstallINIReader with /opt/App as the path that replaces
 * <path>, and checks that a missing file raises IOException.
 */
package tools.install.engines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import tools.install.ChildJvm;
import tools.install.containers.ZipFileContainer;

public class InstallINIReaderTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void readsSectionsAndSubstitutesThePath() throws Exception
	{
		File fIni = new File(tmp.getRoot(), "app.ini");
		// Text before the first header, lines starting with ;, blank lines and unknown sections
		// are skipped, and section names match regardless of case.
		ChildJvm.write(fIni, "ignored before any header\n[Version]\n2.5\n[FILES]\n; a comment\n\n"
			+ "app.zip;<path>/lib;LX32\nwin.zip;<path>;NT32\n[unknown]\nnot read\n"
			+ "[upgradefiles]\n<path>/Conf/App.ini\n[linuxbinlinks]\n<path>/bin/app\n");
		InstallINIReader reader = new InstallINIReader(fIni.getPath(), "/opt/App");

		assertEquals("2.5", reader.getVersion());
		assertEquals(2, reader.getFileList().size());
		ZipFileContainer zip = (ZipFileContainer) reader.getFileList().elementAt(0);
		assertEquals("app.zip", zip.getName());
		assertEquals("/opt/App/lib", zip.getPath());
		assertTrue(zip.isForThisOS());
		// On the machine the tests run on, the LX32 entry counts as for this OS and the NT32 one
		// does not.
		assertFalse(((ZipFileContainer) reader.getFileList().elementAt(1)).isForThisOS());
		// The upgrade list starts with /etc/dellinst.cfg although the INI does not name it, and
		// its entries are lowercased after substitution, while bin links keep their case.
		assertEquals(Arrays.asList("/etc/dellinst.cfg", "/opt/app/conf/app.ini"), reader.getUpgradeFilesList());
		assertEquals(Arrays.asList("/opt/App/bin/app"), reader.getLinuxBinLinkList());
	}

	@Test(expected = IOException.class)
	public void aMissingIniThrows() throws Exception
	{
		new InstallINIReader(new File(tmp.getRoot(), "none.ini").getPath(), "/opt/app");
	}
}
