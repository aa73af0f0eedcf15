/*
 * Drives the example installer and WebComponentInstall in a child JVM that reports os.name
 * NetWare, with SYS: paths resolving inside the temporary working directory. Each test installs
 * and checks the files and the DELLCFG.CFG config, then uninstalls and checks that the component's
 * keys and folders are gone.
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

/** The NetWare branch on the stand-in omnwfs32 library; the working directory holds the SYS: folders. */
public class NetwareBranchTest
{
	static final String[] NETWARE = { "-Dos.name=NetWare" };

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	File fConfig;

	@Before
	public void setUp()
	{
		new File(tmp.getRoot(), "SYS:/SYSTEM").mkdirs();
		fConfig = new File(tmp.getRoot(), "SYS:/SYSTEM/DELLCFG.CFG");
	}

	String run(String... args) throws Exception
	{
		return ChildJvm.run(tmp.getRoot(), NETWARE, ChildJvm.NONE, args);
	}

	@Test
	public void installAndUninstallTheExample() throws Exception
	{
		// -ic passes the destination before the image folder; the test then checks the unpacked
		// jar, the SampleApp.oil log at the volume root and the installpath key in the config.
		run("examples.SampleInstall", "-ic", "SYS:/sample", ChildJvm.IMAGE.getPath());
		assertTrue(new File(tmp.getRoot(), "SYS:/sample/lib/samplelib.jar").isFile());
		assertTrue(new File(tmp.getRoot(), "SYS:/SampleApp.oil").isFile());
		assertTrue(read(fConfig).contains("SampleApp.installpath=SYS:/sample\n"));

		run("examples.SampleInstall", "-u");
		assertFalse(new File(tmp.getRoot(), "SYS:/sample").exists());
		assertFalse(read(fConfig).contains("SampleApp."));
	}

	@Test
	public void webComponentWritesItsStopEntriesIntoOmastop() throws Exception
	{
		// The web server and core install paths seeded here are where the test places the start
		// and stop scripts and the two [omajre] INI files below.
		write(fConfig, "IWS.installpath=SYS:/iws\nOMACORE.installpath=SYS:/omacore\n");
		// where a NetWare install with no uninstall path keeps the installer's jar
		new File(tmp.getRoot(), "SYS:/system/dell/omanage").mkdirs();
		write(new File(tmp.getRoot(), "SYS:/omacore/oma/ini/omcli32.ini"), "[omajre]\n");
		write(new File(tmp.getRoot(), "SYS:/omacore/oma/ini/omprv32.ini"), "[omajre]\n");
		File fStart = new File(tmp.getRoot(), "SYS:/iws/bin/netware/omacfg.ncf");
		File fStop = new File(tmp.getRoot(), "SYS:/iws/bin/netware/omastop.ncf");
		// The # lines are the markers the new lines follow: the classpath envset goes under
		// #ENVARIABLES, the [netwarestart] line under #LOAD, and the [netwarestop] line, whose
		// first field is UNLOAD, under #UNLOAD.
		write(fStart, "#ENVARIABLES\n#LOAD\n");
		write(fStop, "#UNLOAD\nunload java.nlm\n");
		File fImage = ChildJvm.image(new File(tmp.getRoot(), "image"), "[version]\n1.0\n[files]\nsample.zip;<path>\n"
			+ "[classpath]\n<path>/lib/samplelib.jar\n[netwarestart]\nload web.nlm\n[netwarestop]\nUNLOAD;unload web.nlm\n");

		run("tools.install.WebComponentInstall", "-ic", "SYS:/web", fImage.getPath());
		assertEquals("#UNLOAD\nunload web.nlm\nunload java.nlm\n", read(fStop));
		// The <path>/lib/samplelib.jar classpath entry comes out with backslashes, as
		// SYS:\web\lib\samplelib.jar, appended to $CLASSPATH.
		assertEquals("#ENVARIABLES\nenvset CLASSPATH=$CLASSPATH;SYS:\\web\\lib\\samplelib.jar\n#LOAD\nload web.nlm\n", read(fStart));

		run("tools.install.WebComponentInstall", "-u");
		assertEquals("#UNLOAD\nunload java.nlm\n", read(fStop));
		assertFalse(new File(tmp.getRoot(), "SYS:/web").exists());
	}
}
