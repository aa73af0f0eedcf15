/*
 * Runs two small main classes through JavaInstaller in a child JVM with au.timeout set to 1. It
 * reads the JINSDone.txt marker left in the working directory, expecting "0" for a class that
 * returns and "1" for one still running at the timeout.
 */
package tools.install;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JavaInstallerTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	public static class Quick
	{
		public static void main(String[] args)
		{
			System.out.println("done " + args[0]);
		}
	}

	public static class Slow
	{
		public static void main(String[] args) throws InterruptedException
		{
			// Sleeps for a minute, far longer than the timeout that marker passes, so
			// JavaInstaller has to give up on it.
			Thread.sleep(60000);
		}
	}

	String marker(String sClass) throws Exception
	{
		ChildJvm.run(tmp.getRoot(), new String[] { "-Dau.timeout=1" }, ChildJvm.NONE, sClass, "x");
		return ChildJvm.read(new File(tmp.getRoot(), "JINSDone.txt"));
	}

	@Test
	public void writesZeroForAClassThatEndsInTimeAndOneForOneThatRunsPastTheTimeout() throws Exception
	{
		assertEquals("0", marker("tools.install.JavaInstallerTest$Quick"));
		assertEquals("1", marker("tools.install.JavaInstallerTest$Slow"));
	}
}
