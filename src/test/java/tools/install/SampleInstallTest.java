/*
 * Runs examples.SampleInstall through JavaInstaller in a child JVM with the temporary folder as
 * working directory, so JINSDone.txt and ominstal.db land there, while the config, flag, install
 * log and bin link go to fixed system paths. The tests cover a plain install and uninstall, an
 * upgrade, a dependency check, a refused downgrade, a rollback and a failed upgrade without the
 * native db library. setUp and tearDown save and restore /etc/dellinst.cfg and delete the other
 * system files, so each test starts from the same state.
 */
package tools.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static tools.install.ChildJvm.NONE;
import static tools.install.ChildJvm.read;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import examples.SampleInstall;

/** The example installer on Linux, started through JavaInstaller as the README does (as root: it writes /etc, /tmp, /usr/bin). */
public class SampleInstallTest
{
	static final File CFG = new File("/etc/dellinst.cfg");
	static final File FLAG = new File("/tmp/SampleApp.flag");
	static final File LOG = new File("/etc/SampleApp.oil");
	static final File LINK = new File("/usr/bin/sample.sh");

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	File fDest;
	byte[] vCfgBefore;

	@Before
	public void setUp() throws Exception
	{
		fDest = new File(tmp.getRoot(), "opt/sample");
		// read returns "" for a missing file, so existence is checked first; a null value tells
		// tearDown to delete the config instead of writing it back.
		vCfgBefore = CFG.exists() ? read(CFG).getBytes() : null;
	}

	@After
	public void tearDown() throws Exception
	{
		LOG.delete();
		LINK.delete();
		FLAG.delete();
		if (vCfgBefore == null)
			CFG.delete();
		else
			Files.write(CFG.toPath(), vCfgBefore);
	}

	String install(File fImage) throws Exception
	{
		return ChildJvm.run(tmp.getRoot(), NONE, NONE, "examples.SampleInstall", "-ic", fDest.getPath(), fImage.getPath());
	}

	String db() throws Exception
	{
		return read(new File(tmp.getRoot(), "ominstal.db"));
	}

	@Test
	public void installThenUninstall() throws Exception
	{
		install(ChildJvm.IMAGE);
		assertEquals("0", read(new File(tmp.getRoot(), "JINSDone.txt")));
		assertEquals("pass", read(FLAG));
		assertEquals("[settings]\ngreeting=hello\n", read(new File(fDest, "conf/sample.ini")));
		assertTrue(new File(fDest, "bin/sample.sh").canExecute());
		assertTrue(new File(fDest, "lib/samplelib.jar").isFile());
		// The lib folder must hold samplelib.jar and nothing else.
		assertEquals(1, new File(fDest, "lib").list().length);
		assertEquals(fDest.getPath() + "/bin/sample.sh", Files.readSymbolicLink(LINK.toPath()).toString());
		assertTrue(read(CFG).contains("SampleApp.installpath=" + fDest.getPath() + "\n"));
		assertTrue(read(CFG).contains("SampleApp.CurrentVersion=1.0.0\n"));
		assertTrue(LOG.isFile());
		// Keys in the db are prefixed with the INSTALLAUTRYDBID 1001. The uninstall entry joins
		// the jar copied to <destpath>/uninstall and the installer class with a |.
		assertTrue(db().contains("1001.1=pass\n"));
		assertTrue(db().contains("1001.8=1.0.0\n"));
		assertTrue(db().contains("1001.5=" + fDest.getPath() + "/uninstall/sample.jar|examples.SampleInstall\n"));

		ChildJvm.run(tmp.getRoot(), NONE, NONE, "examples.SampleInstall", "-u");
		// Uninstall must remove the opt parent it created, not only opt/sample.
		assertFalse(new File(tmp.getRoot(), "opt").exists());
		assertFalse(Files.exists(LINK.toPath(), LinkOption.NOFOLLOW_LINKS));
		assertFalse(read(CFG).contains("SampleApp."));
		assertFalse(LOG.exists());
		assertFalse(db().contains("1001."));
	}

	@Test
	public void upgradeKeepsPreservedFileAndLandsAtRegisteredPath() throws Exception
	{
		install(ChildJvm.IMAGE);
		ChildJvm.write(new File(fDest, "conf/sample.ini"), "changed by the user\n");
		File fNewer = ChildJvm.image(new File(tmp.getRoot(), "newer"), ChildJvm.sampleIni("1.1.0"));
		// The second install names the temporary root as its destination. Yet the files must stay
		// under the registered fDest, no lib folder may appear at the root, and the user's edit to
		// conf/sample.ini must survive.
		ChildJvm.run(tmp.getRoot(), NONE, NONE, "examples.SampleInstall", "-ic", tmp.getRoot().getPath(), fNewer.getPath());
		assertEquals("pass", read(FLAG));
		assertEquals("changed by the user\n", read(new File(fDest, "conf/sample.ini")));
		assertTrue(new File(fDest, "lib/samplelib.jar").isFile());
		assertFalse(new File(tmp.getRoot(), "lib").exists());
		assertTrue(read(CFG).contains("SampleApp.installpath=" + fDest.getPath() + "\n"));
		assertTrue(read(CFG).contains("SampleApp.CurrentVersion=1.1.0\n"));
	}

	@Test
	public void checkDependenciesReportsSameVersion() throws Exception
	{
		install(ChildJvm.IMAGE);
		File fDeps = new File(tmp.getRoot(), "deps.txt");
		// Runs in the test JVM rather than a child one, after the install; the image holds the
		// same 1.0.0 that is installed.
		new SampleInstall().checkDependencies(fDeps.getPath(), ChildJvm.IMAGE.getPath(), "0", new Vector());
		assertEquals("SampleApp.installedversion=1.0.0\nSampleApp.status=1\nSampleApp.numofmsgs=1\nSampleApp.msgid.0=28\n", read(fDeps));
	}

	@Test
	public void refusedDowngradeLeavesTheInstalledVersion() throws Exception
	{
		install(ChildJvm.image(new File(tmp.getRoot(), "newer"), ChildJvm.sampleIni("1.3.0")));
		// Installing 1.1.0 over the installed 1.3.0 is refused: the flag says fail, the db records
		// the refusal text, and the 1.3.0 files, version and log stay.
		install(ChildJvm.image(new File(tmp.getRoot(), "older"), ChildJvm.sampleIni("1.1.0")));
		assertEquals("fail", read(FLAG));
		assertTrue(db().contains("1001.2=2;Installed version is newer than the version that you are trying to install."));
		assertTrue(new File(fDest, "lib/samplelib.jar").isFile());
		assertTrue(read(CFG).contains("SampleApp.CurrentVersion=1.3.0\n"));
		assertTrue(LOG.isFile());
	}

	@Test
	public void failureInsideRunInstallIsRolledBack() throws Exception
	{
		// The extra [linuxbinlinks] entry names a file the zip does not hold, so the link step
		// fails after the files are unpacked. Everything done up to then (folders, link, config
		// keys and log) must be undone, and the db names the missing path.
		install(ChildJvm.image(new File(tmp.getRoot(), "broken"), ChildJvm.sampleIni("1.0.0") + "[linuxbinlinks]\n<path>/bin/missing.sh\n"));
		assertEquals("fail", read(FLAG));
		assertTrue(db().contains("1001.1=fail\n"));
		assertTrue(db().contains("1001.2=26;" + fDest.getPath() + "/bin/missing.sh\n"));
		assertFalse(new File(tmp.getRoot(), "opt").exists());
		assertFalse(Files.exists(LINK.toPath(), LinkOption.NOFOLLOW_LINKS));
		assertFalse(read(CFG).contains("SampleApp."));
		assertFalse(LOG.exists());
	}

	@Test
	public void failedUpgradeWithoutTheDbLibraryStillWritesTheFlag() throws Exception
	{
		// These options come after ChildJvm's own -Djava.library.path, so this later value wins
		// and the native library is looked for in the temporary root, where there is none.
		String[] vNoDb = { "-Djava.library.path=" + tmp.getRoot() };
		ChildJvm.run(tmp.getRoot(), vNoDb, NONE, "examples.SampleInstall", "-ic", fDest.getPath(), ChildJvm.IMAGE.getPath());
		assertEquals("pass", read(FLAG));
		File fBroken = ChildJvm.image(new File(tmp.getRoot(), "broken"), ChildJvm.sampleIni("1.1.0") + "[linuxbinlinks]\n<path>/bin/missing.sh\n");
		ChildJvm.run(tmp.getRoot(), vNoDb, NONE, "examples.SampleInstall", "-ic", fDest.getPath(), fBroken.getPath());
		assertEquals("fail", read(FLAG));
	}
}
