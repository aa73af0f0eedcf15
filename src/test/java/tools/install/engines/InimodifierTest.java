/*
 * Edits an INI with Inimodifier while an InstallLog records the changes, then has Omjrmv undo them
 * from that log. tearDown deletes the log so that a failed test leaves none in /etc.
 */
package tools.install.engines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import tools.install.ChildJvm;

/** INI edits made with an install log, and their undo by Omjrmv from that log (/etc/InimodifierTest.oil). */
public class InimodifierTest
{
	static final String ORIGINAL = "[server]\nport=80\npath=/usr/lib\n[client]\nname=x\n";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void tearDown()
	{
		new File("/etc/InimodifierTest.oil").delete();
	}

	@Test
	public void editsAreUndoneFromTheLog() throws Exception
	{
		File fIni = new File(tmp.getRoot(), "server.ini");
		ChildJvm.write(fIni, ORIGINAL);
		InstallLog log = new InstallLog("InimodifierTest");
		Inimodifier im = new Inimodifier(fIni.getPath(), log);
		im.appendcontent("[server]", "timeout=5");
		im.modifycontent("[server]", "port", "8080");
		// modappcontent appends to an existing value, so path becomes /usr/lib:/opt/app/lib, and
		// it adds the key when the section lacks it, as home shows.
		im.modappcontent("[server]", "path", ":/opt/app/lib");
		im.modappcontent("[client]", "home", "/opt/app");
		im.deleteEntry("[client]", "name");
		im.flush();
		assertEquals("[server]\nport=8080\npath=/usr/lib:/opt/app/lib\ntimeout=5\n[client]\nhome=/opt/app\n", ChildJvm.read(fIni));

		new Omjrmv("InimodifierTest").runDelete();
		// deleteEntry is not logged, so name=x stays removed
		assertEquals("[server]\nport=80\npath=/usr/lib\n[client]\n", ChildJvm.read(fIni));
		assertFalse(new File("/etc/InimodifierTest.oil").exists());
	}

	@Test
	public void flushWritesAFileWithoutExtension() throws Exception
	{
		File fConfig = new File(tmp.getRoot(), "config");
		Inimodifier im = new Inimodifier(fConfig.getPath());
		// An empty section name writes the line outside any section, and flush keeps the file name
		// as given with no extension added.
		im.appendcontent("", "key=value");
		im.flush();
		assertEquals("key=value\n", ChildJvm.read(fConfig));
	}
}
