/*
 * Builds small folder trees, zips and unzips them with OMAZip, and lists archive entries sorted by
 * name through the entries helper so that their order does not matter. The tests cover a source
 * path with and without a trailing separator, an archive written inside the folder it zips, an
 * archive whose folder does not exist, and an entry that would land outside the destination.
 */
package tools.install.engines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import tools.install.ChildJvm;

public class OMAZipTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	List<String> entries(File fZip) throws Exception
	{
		List<String> vNames = new ArrayList<>();
		try (ZipFile zip = new ZipFile(fZip))
		{
			zip.stream().forEach(e -> vNames.add(e.getName()));
		}
		Collections.sort(vNames);
		return vNames;
	}

	@Test
	public void zipNamesEntriesTheSameWithOrWithoutATrailingSeparatorAndUnzipPutsThemBack() throws Exception
	{
		File fSource = new File(tmp.getRoot(), "src");
		ChildJvm.write(new File(fSource, "a.txt"), "a");
		ChildJvm.write(new File(fSource, "sub/b.txt"), "b");
		File fPlain = new File(tmp.getRoot(), "plain.zip");
		File fTrailing = new File(tmp.getRoot(), "trailing.zip");
		new OMAZip().zip(fPlain.getPath(), fSource.getPath());
		new OMAZip().zip(fTrailing.getPath(), fSource.getPath() + "/");
		// Names are relative to the source folder and use / between folders, so sub/b.txt carries
		// no part of the source path.
		assertEquals(List.of("a.txt", "sub/b.txt"), entries(fPlain));
		assertEquals(entries(fPlain), entries(fTrailing));

		File fDest = new File(tmp.getRoot(), "dest");
		fDest.mkdir();
		new OMAZip().unzip(fTrailing.getPath(), fDest.getPath(), null, new Vector());
		assertEquals("a", ChildJvm.read(new File(fDest, "a.txt")));
		assertEquals("b", ChildJvm.read(new File(fDest, "sub/b.txt")));
	}

	@Test
	public void zipLeavesOutTheArchiveItselfAndReportsAnArchiveItCannotWrite() throws Exception
	{
		File fSource = new File(tmp.getRoot(), "src");
		ChildJvm.write(new File(fSource, "a.txt"), "a");
		File fInside = new File(fSource, "self.zip");
		// The archive being written lies in the folder being zipped, yet only a.txt ends up in it.
		assertTrue(new OMAZip().zip(fInside.getPath(), fSource.getPath()));
		assertEquals(List.of("a.txt"), entries(fInside));
		// zip returns false when the archive's folder does not exist.
		assertFalse(new OMAZip().zip(new File(tmp.getRoot(), "missing/out.zip").getPath(), fSource.getPath()));
	}

	@Test
	public void unzipRefusesAnEntryOutsideTheDestination() throws Exception
	{
		File fZip = new File(tmp.getRoot(), "evil.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(fZip)))
		{
			// An entry named ../evil.txt would resolve to the temporary root, one level above
			// dest. unzip must throw InstallCriticalException with message ID 22 and write nothing
			// there.
			out.putNextEntry(new ZipEntry("../evil.txt"));
			out.write('x');
		}
		File fDest = new File(tmp.getRoot(), "dest");
		fDest.mkdir();
		try
		{
			new OMAZip().unzip(fZip.getPath(), fDest.getPath(), null, new Vector());
			throw new AssertionError("no exception");
		}
		catch (InstallCriticalException e)
		{
			assertEquals("22", e.getMessageID());
		}
		assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
	}
}
