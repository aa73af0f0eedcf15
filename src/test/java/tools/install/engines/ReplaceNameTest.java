/*
 * Runs ReplaceName.main on a file with the token name path and the value /opt/sample, checking
 * that each <path> is replaced while <other> and a bare path are left alone.
 */
package tools.install.engines;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import tools.install.ChildJvm;

public class ReplaceNameTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void replacesEveryTokenInTheFile() throws Exception
	{
		File f = new File(tmp.getRoot(), "start.sh");
		ChildJvm.write(f, "cd <path>\nrun <path>/bin <other> path\n");
		ReplaceName.main(new String[] { f.getPath(), "path", "/opt/sample" });
		assertEquals("cd /opt/sample\nrun /opt/sample/bin <other> path\n", ChildJvm.read(f));
	}
}
