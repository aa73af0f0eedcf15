/*
 * Runs installs in a child JVM that reports os.name Windows XP, with windir and
 * PROCESSOR_ARCHITECTURE set in its environment, and reads the registry writes from omreg32.reg in
 * the working directory. ENVIRONMENT is the line prefix for values under the system Environment
 * key in that file. Where \ is not a separator, Windows paths such as C:\temp\SampleApp.flag
 * become single file names in the working directory.
 */
package tools.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static tools.install.ChildJvm.read;
import static tools.install.ChildJvm.write;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The Windows branch on the stand-in omreg32 library; C:/WINDOWS is a folder of the working directory. */
public class WindowsBranchTest
{
	static final String[] WINDOWS = { "-Dos.name=Windows XP" };
	static final String[] ENV = { "PROCESSOR_ARCHITECTURE=x86", "windir=C:/WINDOWS" };
	static final String ENVIRONMENT = "V 4\\SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment\t";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	File fStore;

	@Before
	public void setUp()
	{
		new File(tmp.getRoot(), "C:/WINDOWS").mkdirs();
		fStore = new File(tmp.getRoot(), "omreg32.reg");
	}

	String run(String... args) throws Exception
	{
		return ChildJvm.run(tmp.getRoot(), WINDOWS, ENV, args);
	}

	@Test
	public void installAndUninstallKeepRegistryValuesAndSystemPath() throws Exception
	{
		run("examples.SampleInstall", "-ic", "C:/Program Files/Sample", ChildJvm.IMAGE.getPath());
		assertEquals("pass", read(new File(tmp.getRoot(), "C:\\temp\\SampleApp.flag")));
		assertTrue(new File(tmp.getRoot(), "C:/Program Files/Sample/lib/samplelib.jar").isFile());
		assertTrue(read(fStore).contains("\nV 4\\SOFTWARE\\SampleApp\tInstallPath\tC:\\Program Files\\Sample\n"));
		// Install sets OMPATH to the destination's bin folder and appends %OMPATH% to the system
		// Path. Uninstall has to take just that entry back out and leave the rest of Path as it
		// was.
		assertTrue(read(fStore).contains(ENVIRONMENT + "OMPATH\tC:\\Program Files\\Sample\\bin\n"));
		assertTrue(read(fStore).contains(ENVIRONMENT + "Path\tC:\\WINDOWS\\system32;C:\\WINDOWS;%OMPATH%\n"));

		run("examples.SampleInstall", "-u");
		assertFalse(new File(tmp.getRoot(), "C:/Program Files").exists());
		assertFalse(read(fStore).contains("SampleApp"));
		assertFalse(read(fStore).contains("OMPATH"));
		assertTrue(read(fStore).contains(ENVIRONMENT + "Path\tC:\\WINDOWS\\system32;C:\\WINDOWS\n"));
	}

	String installWithRegValue(String sRegValue) throws Exception
	{
		// Builds a minimal image whose single [regvalues] line has a number, a subkey, a value
		// name and optional data, separated by semicolons.
		File fImage = ChildJvm.image(new File(tmp.getRoot(), "image"), "[version]\n1.0\n[files]\nsample.zip;<path>\n[regvalues]\n" + sRegValue + "\n");
		run("examples.SampleInstall", "-ic", "C:/Sample", fImage.getPath());
		return read(new File(tmp.getRoot(), "C:\\temp\\SampleApp.flag"));
	}

	@Test
	public void aRegValueLineWithoutDataWritesAnEmptyValue() throws Exception
	{
		assertEquals("pass", installWithRegValue("4;SOFTWARE\\SampleApp;Empty"));
		assertTrue(read(fStore).contains("\nV 4\\SOFTWARE\\SampleApp\tEmpty\t\n"));
	}

	@Test
	public void aValueUnderAMissingSubkeyFailsTheInstall() throws Exception
	{
		// The backslash in the value name points at a subkey that does not exist, so the install
		// fails with message 14 and nothing named Name is written.
		assertEquals("fail", installWithRegValue("4;SOFTWARE\\SampleApp;Missing\\Name;x"));
		assertTrue(read(new File(tmp.getRoot(), "ominstal.db")).contains("1001.2=14;"));
		assertFalse(read(fStore).contains("Name"));
	}

	@Test
	public void webComponentStopsTheWebServerAndAddsItsClassPath() throws Exception
	{
		// The name "C:/WINDOWS\\dellinst.cfg" makes a file called WINDOWS\dellinst.cfg inside C:,
		// which is what windir joined by a backslash gives where \ is not a separator.
		write(new File(tmp.getRoot(), "C:/WINDOWS\\dellinst.cfg"), "IWS.installpath=C:/iws\nOMACORE.installpath=C:/omacore\n");
		write(new File(tmp.getRoot(), "C:/omacore/oma/ini/omcli32.ini"), "[omajre]\n");
		write(new File(tmp.getRoot(), "C:/omacore/oma/ini/omprv32.ini"), "[omajre]\n");
		File fWebIni = new File(tmp.getRoot(), "C:/WINDOWS/OMAWebserver.ini");
		write(fWebIni, "[omaws32]\nOption=-Djava.class.path=C:\\iws\\iws.jar\n");
		write(fStore, "S Secure Port Server\t4\n");
		File fImage = ChildJvm.image(new File(tmp.getRoot(), "image"),
			"[version]\n1.0\n[files]\nsample.zip;<path>\n[classpath]\n<path>\\lib\\samplelib.jar\n");

		run("tools.install.WebComponentInstall", "-ic", "C:/Web", fImage.getPath());
		// The whole store must read back as the one seeded line with its number changed from 4 to
		// 1, so the install writes no other registry value.
		assertEquals("S Secure Port Server\t1\n", read(fStore));
		assertEquals("[omaws32]\nOption=-Djava.class.path=C:\\iws\\iws.jar;C:\\Web\\lib\\samplelib.jar\n", read(fWebIni));

		run("tools.install.WebComponentInstall", "-u");
		assertEquals("[omaws32]\nOption=-Djava.class.path=C:\\iws\\iws.jar\n", read(fWebIni));
		assertFalse(new File(tmp.getRoot(), "C:/Web").exists());
	}
}
