/*
 * Builds and extracts zip archives for an installer. zip walks a directory tree through
 * handleFile, storing each regular file under its path relative to the root, with forward slashes
 * and the best deflate compression. unzip opens an archive with retries and takes each entry in
 * turn. It places the entry under the destination directory and rejects names that resolve outside
 * it. It skips entries kept for upgrade or rejected by the jar check, creates missing parents,
 * then writes the file. Platform choices (CR LF conversion and chmod on Linux, deferred
 * replacement on Windows) test iSystemType, which the OSClass constructor sets.
 */
package tools.install.engines;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import tools.install.containers.OSFile;

public class OMAZip extends OSClass {
	/**
	 * When true, zip and unzip print each entry name to standard output as it is added or
	 * extracted.
	 */
	private boolean m_bVerbose = false;

	public OMAZip(){
	}

	public OMAZip(boolean verbose){
		m_bVerbose = verbose;
	}

	/**
	 * Returns false when the archive file cannot be opened for writing; an error while closing is
	 * printed but the result stays true.
	 */
	public boolean zip(String zipFileName, String dir) {
		ZipOutputStream fZip = null;
		try {
			fZip = new ZipOutputStream(new FileOutputStream(zipFileName));
			fZip.setMethod(ZipEntry.DEFLATED);
			fZip.setLevel(Deflater.BEST_COMPRESSION);
			File fDir = new File(dir);
			// The root's own path is passed as sDirPath so every entry name is the file path with
			// that prefix and one separator cut off.
			handleFile(fZip, zipFileName, fDir, fDir.getPath());
		}
		catch (IOException ex) {
			System.out.print("OMAZip.zip: ");
			System.out.println(ex);
			return false;
		}
		finally {
			try {
				if (fZip != null)
					fZip.close();
			}
			catch (IOException ex) {
				System.out.print("OMAZip.zip: ");
				System.out.println(ex);
			}
		}
		return true;
	}

	/**
	 * Recurses depth-first; directories produce no entries themselves, so empty directories are
	 * not stored. A zip or I/O error on one file is caught so the walk goes on with the next file.
	 */
	protected void handleFile(ZipOutputStream fZip, String zipFileName, File fDir, String sDirPath) throws IOException {
		String	sFiles[];
		String	sFilePath;
		File	fDirList;

		if(fDir.isDirectory()) {
			sFiles = fDir.list();
			for (int i=0; i < sFiles.length; i++) {
				// Joins with '/' rather than File.separator; java.io.File also accepts '/' on
				// Windows.
				sFilePath = fDir.getPath()+'/'+sFiles[i];
				fDirList = new File(sFilePath);
				handleFile(fZip, zipFileName, fDirList, sDirPath);
			}
		}
		else {
			sFilePath = fDir.getPath();
			// Cuts the root prefix plus one separator, e.g. root "src" (length 3) and file
			// "src/a/b.txt" give substring(4), "a/b.txt".
			sFilePath = sFilePath.substring(sDirPath.length() + 1);

			//do not add the zip file to itself
			if (!fDir.getAbsolutePath().equalsIgnoreCase(new File(zipFileName).getAbsolutePath())){
				// Zip entry names use '/' as separator, so Windows backslashes are converted.
				sFilePath = sFilePath.replace('\\','/');
				if (m_bVerbose){
					System.out.println("Adding: " + sFilePath + "...");
				}
				ZipEntry fOut = new ZipEntry(sFilePath);
				try {
					FileInputStream fIn = new FileInputStream(fDir);
					fZip.putNextEntry(fOut);
					byte buff[] = new byte[1024];
					int nRead;
					// Copies in 1 KB chunks until read returns -1.
					do {
						nRead = fIn.read(buff);
						if (nRead >= 0)
							fZip.write(buff,0,nRead);
						else
							break;
					} while (true);
					fZip.closeEntry();
					fIn.close();
				}
				catch (ZipException zErr) {
				}
				catch (IOException iErr) {
				}
			}
		}
	} //handleFile

	/**
	 * Unzip current zip file.
	 * @param sZipFileName String - absolute location of the zip file into its unjarred directory.
	 */
	public void unzip(String sZipFileName, String sDestDir, InstallLog log, Vector vecUpgradePaths) throws InstallCriticalException {
		ZipFile zipFile = null;
		int tryagain=0;
		OMAInstallUtils omaInstallUtils =null;
		// With no log, created directories and extracted files are not recorded anywhere.
		boolean addEntryToLog = (log==null?false:true);
		File zipFileObj = new File(sZipFileName);
		Debug.out("OMAZip", "Unzip", "Entering function", 4);

		if(zipFileObj.exists())
		{
			tryagain=0;
			// Tries to open the archive up to 10 times with a 5-second wait after each failure,
			// about 50 seconds at most; if every try fails, error 22 is thrown.
			while(tryagain < 10 && zipFile==null)
			{
				try {
					zipFile = new ZipFile(zipFileObj);
				}
				catch(Exception ze)
				{
					System.out.println("Error during unzip of file "+sZipFileName+" exception info = "+ze.getMessage() +". Will try again in 5 seconds." );
					tryagain++;
					try
					{
						Thread.sleep(5000);//Wait 5 Sec 
					}
					catch(Exception ex){}
				}
			}
			if(zipFile==null)
			{
				Debug.out("OMAZip", "unzip", "Failed - ", 1);
				throw new InstallCriticalException("Error 22a during unzip of file "+sZipFileName, "22", "Failed to open zip file "+sZipFileName);
			}
		}
		else
		{
			Debug.out("OMAZip", "unzip:", "file " + sZipFileName + " does not exist.", 1);
			throw new InstallCriticalException("Error during unzip file " + sZipFileName + "Does not exist", "21", sZipFileName);
		}


		Enumeration e = zipFile.entries();
		ZipEntry zipEntry = null;
		InputStream fIn;
		DataInputStream dataIn;
		DataOutputStream fOut;
		File fDirList;
		// One 16 KB buffer is reused for every entry copy.
		byte[] buff = new byte[16384];
		String entreeDirEtFichier;
		JarNameUtil jarNameUtil = new JarNameUtil();

		while (e.hasMoreElements()) {
			zipEntry = (ZipEntry) e.nextElement();
			entreeDirEtFichier = zipEntry.getName();
			entreeDirEtFichier = entreeDirEtFichier.replace('\\','/');

			// Dropping a leading '/' keeps the name under sDestDir, e.g. dest C:\inst and entry
			// /lib/a.jar give C:/inst/lib/a.jar.
			if(entreeDirEtFichier.startsWith("/"))
				entreeDirEtFichier = entreeDirEtFichier.substring(1);

			entreeDirEtFichier = sDestDir.replace('\\','/') + '/' + entreeDirEtFichier;

			// Stays true for entries that do not match the jar pattern, so only jar entries can be
			// skipped by the JVM check.
			boolean  jarRight = true;
			// Jar entries that are wrong for this JVM are skipped below. Those that fit have the
			// version removed from their name before being written.
			if(jarNameUtil.doesFilePathFitJarPattern(entreeDirEtFichier)){
				jarRight = jarNameUtil.isJarRightForThisJVM(entreeDirEtFichier);
				if( jarRight){
					entreeDirEtFichier =jarNameUtil.getJarNameWOVersion(entreeDirEtFichier); //strip the jar name
				}
			}

			boolean insideDestDir;
			try {
				// Compares canonical paths, so a name containing .. that resolves outside sDestDir
				// stops the whole extraction with error 22b instead of being written.
				insideDestDir = isInsideDirectory(sDestDir.replace('\\','/') + '/', entreeDirEtFichier);
			}
			catch(IOException ioe) {
				closeZipFile(zipFile);
				Debug.out("OMAZip", "unzip", "Failed to resolve path " + entreeDirEtFichier + " (" + ioe + ")", 1);
				throw new InstallCriticalException("Error 22b during unzip " + ioe.getMessage(), "22", ioe.getMessage());
			}
			if(!insideDestDir) {
				closeZipFile(zipFile);
				Debug.out("OMAZip", "unzip", "Entry is outside the destination directory: " + zipEntry.getName(), 1);
				throw new InstallCriticalException("Error 22b during unzip: entry outside destination directory " + zipEntry.getName(), "22", zipEntry.getName());
			}

			// If the file path is in the upgrade path list AND the file exists then DO NOT OVERWRITE!
			omaInstallUtils = new OMAInstallUtils(null);
			// omaInstallUtils is assigned here on every entry, so it is non-null when the reboot
			// move below uses it.
			if( (omaInstallUtils.isFileInUpgradePath(vecUpgradePaths,entreeDirEtFichier) == true && new File(entreeDirEtFichier).exists()) //do not overwrite if the file is in the upgrade list.
                 ||  !jarRight){
				// Skipped entries, whether kept for upgrade or rejected by the JVM check, are
				// neither logged nor given parent directories.
				Debug.out("OMAZip", "unzip", "File not extraced due to upgrade: " + entreeDirEtFichier, 4);
				continue;
			}


			if(m_bVerbose){
				System.out.println("Extracting: " + entreeDirEtFichier + "..."); }

			Debug.out("OMAZip", "Unzip", "Extracting: " + entreeDirEtFichier + "...", 5);

			//Check to see if the destination path needs to be made.
			fDirList = new File(entreeDirEtFichier.substring(0,entreeDirEtFichier.lastIndexOf('/')));
			// Creates missing parents one level at a time so each new directory can be logged for
			// removal; existing directories are not logged, and the first path component is taken
			// as given and never created.
			if(!fDirList.exists()) {
				String path;
				OMAInstallUtils utils = new OMAInstallUtils(null);
				path = utils.convertToJavaFilePath(fDirList.getPath());
				StringTokenizer st = new StringTokenizer(path, "/");
				// StringTokenizer drops the leading '/', so it is restored below for absolute Unix
				// paths.
				boolean absolutePath = path.startsWith("/");
				path = st.nextToken();
                if(absolutePath)
                    path = "/"+path;
				while(st.hasMoreTokens()) {
					path = path + "/" + st.nextToken();
					fDirList = new File(path);
					if(!fDirList.isDirectory())	{
						fDirList.mkdir();
						// mkdir's return value is not used; exists decides, and failure throws
						// error 23.
						if(!fDirList.exists()) {
							closeZipFile(zipFile);
							Debug.out("OMAZip", "unzip", "Failed to make the destination path (" + fDirList.getPath(), 1);
							throw new InstallCriticalException("Error during unzip. Failed to create directory: " + path, "23", path);
						}
						if(addEntryToLog){
							log.addDir(fDirList.getPath()); //Add to the folder to the log so it can be removed
						}
					}
				}
			}

			// A directory entry's path ends in '/', so the parent computed above is the directory
			// itself and nothing more is needed.
			if(!zipEntry.isDirectory()) //If it is a directory don't retrieve it now we already created it above.
			{
				try {
 					fIn = zipFile.getInputStream(zipEntry); }
				catch(IOException ioe) {
					closeZipFile(zipFile);
					Debug.out("OMAZip", "unzip", "Failed to get input stream from zip file (" + ioe + ")", 1);
					throw new InstallCriticalException("Error 22c during unzip " + ioe.getMessage(), "22", ioe.getMessage());
				}
				dataIn = (new DataInputStream(new BufferedInputStream(fIn)));

				boolean fileLocked = false;
				// Side file used when the target cannot be deleted, e.g. a.dll becomes a.dllxxx.
				String tempFileName = entreeDirEtFichier+"xxx";
				try
				{
					/*Make sure the file is writer accessable before opening the output stream to write to it. */
					OSFile aFile = new OSFile(entreeDirEtFichier);
					//For windows if the file does not exist then don't attempt to delete it!
					//If the file exists then try to delete it
					if(aFile.exists()){
						// Deleting first makes a locked target detectable; on Linux and NetWare
						// that throws 22d, while on other systems the bytes go to the side file
						// and fileLocked is set.
						if(aFile.delete()) {       //OSFile extends File
							fOut = new DataOutputStream(new FileOutputStream(aFile)); }
						else {
							Debug.out("OMAZip", "unzip", "File already exists but could not delete " + entreeDirEtFichier, 4);
							if((iSystemType==OSClass.LINUX)||(iSystemType==OSClass.NETWARE)){
                                Debug.out("OMAZip", "unzip", "File already exists but could not delete " + entreeDirEtFichier+" OS not widows so out", 1);
								closeZipFile(zipFile);
								throw new InstallCriticalException("Error 22d during unzip: Unable to delete file ", "22", entreeDirEtFichier); }
							else {
								aFile = new OSFile(tempFileName);
								fOut = new DataOutputStream(new FileOutputStream(aFile));
								fileLocked = true;
							}
						}
					}
					else
						fOut = new DataOutputStream(new FileOutputStream(aFile));
				}
				catch(IOException ioe) {
					closeZipFile(zipFile);
					Debug.out("OMAZip", "unzip", "Failed to create output file " + entreeDirEtFichier, 1);
					throw new InstallCriticalException("Error 22e during unzip " + ioe.getMessage(), "22", ioe.getMessage());
				}

				try {

					// The loop below stops once this many bytes, as recorded in the entry, have
					// been written.
					int filesize = (int)zipEntry.getSize();
					int readUpTo = buff.length;
					int nRead = 0;
					int count = 0;
					int eof = 0;
					String zipfilename = zipEntry.getName();
					//Checking for linux: convert CR LF line endings to LF
					if( (iSystemType==OSClass.LINUX) && (zipfilename.endsWith(".ini")||zipfilename.endsWith(".sh") ) )
					{
						do
						{
							// Reads one byte at a time: CR then LF writes only LF, CR then another
							// byte writes both, and a final CR is kept. E.g. 41 0D 0A 42 becomes
							// 41 0A 42, while 0D 0D 0A stays unchanged because the second CR is
							// written as the byte after the first.
							count = dataIn.read();
							if (count != -1 && count != 13) {
								fOut.write(count);
							} else if (count == 13) { //0x0D == 13
								int count2 = dataIn.read();
								if (count2 != -1 && count2 != 10) {
									fOut.write(count);
									fOut.write(count2);
								} else if (count2 == 10) { //0x0A == 10
									fOut.write(count2);
								} else {
									fOut.write(count); // a carriage return that ends the file stays
									eof = 1;
								}
							} else {
								eof = 1;
							}
						}while(eof == 0);
					}
					else
					{
						do {
							readUpTo = buff.length;
							// Never asks for more than the bytes left, e.g. a 40000-byte entry
							// reads at most 16384, 16384, then 7232.
							if(filesize - count < readUpTo)
								readUpTo = filesize - count;

							nRead = dataIn.read(buff,0,readUpTo);

							if (nRead >= 0)
								fOut.write(buff,0,nRead);

							count = count + nRead;
						} while(filesize > count); // read until the size of the zipped entry has been copied
					}

					fOut.flush();
					fOut.close();
					fIn.close();
					dataIn.close();

					if((iSystemType==OSClass.LINUX) && (zipfilename.endsWith(".sh") ) )
					{
						OSFile aFile = new OSFile(entreeDirEtFichier);
						//Permission to read and execute to all
						aFile.chmod(5,5,5);
					}
				}
				catch(IOException ioe) {
					closeZipFile(zipFile);
					Debug.out("OMAZip", "unzip", ioe.toString(), 1);
					throw new InstallCriticalException("Error 22f during unzip " + ioe.getMessage(), "22", ioe.getMessage());
				}

				// The logged path is the target even when the bytes went to the side file.
				if(addEntryToLog){
					log.addFile(entreeDirEtFichier);
				}

				// Only on Windows is the side file scheduled to replace the target at reboot;
				// failure to schedule throws 24, success marks a reboot as needed.
				if (fileLocked && (iSystemType==OSClass.WIN64 || iSystemType==OSClass.WIN32) ) 
				{
					Debug.out("OMAZip", "unzip", "File was locked need to copy upon reboot: " + entreeDirEtFichier, 4);
					OMARegistry omaReg = new OMARegistry();
					String sSource = omaInstallUtils.convertToWindowsFilePath(tempFileName);
					String sDest = omaInstallUtils.convertToWindowsFilePath(entreeDirEtFichier);
					// moveFileUponReboot signals success by returning 1.
					boolean res = omaReg.moveFileUponReboot(sSource, sDest) == 1;
					if(res == false) {
						closeZipFile(zipFile);
						Debug.out("OMAZip", "unzip", "Could not copy files upon reboot " + entreeDirEtFichier, 1);
						throw new InstallCriticalException("Error during unzip: Could not copy file upon reboot: " + entreeDirEtFichier, "24", entreeDirEtFichier); }
					RebootNotifier.setRebootNecessary();
				}	
			}
		}
		// A close failure after all entries were written still throws 22g.
		try
		{
			zipFile.close();
		}
		catch(IOException ioe) {
			Debug.out("OMAZip", "unzip", "Failed. to close zip file (" + ioe + ")", 1);
			throw new InstallCriticalException("Error 22g during unzip " + ioe.getMessage(), "22", ioe.getMessage());
		}

		zipFile = null;
		zipEntry = null;

		Debug.out("OMAZip", "unzip", "Exiting Function", 4);

	}

	/**
	 * Accepts the base itself or anything below it; the separator is appended before the prefix
	 * test so a sibling such as /opt/app2 is not accepted for base /opt/app.
	 */
	private boolean isInsideDirectory(String sDir, String sPath) throws IOException {
		String base = new File(sDir).getCanonicalPath();
		String target = new File(sPath).getCanonicalPath();
		if (target.equals(base))
			return true;
		if (!base.endsWith(File.separator))
			base = base + File.separator;
		return target.startsWith(base);
	}

	/**
	 * Called before each thrown exception so the archive is released; close errors are ignored.
	 */
	public void closeZipFile(ZipFile zipF) {
		try {
			zipF.close(); }
		catch(IOException e) {
			//Don't do anything if we can't close it.
		}
	}
	
	/**
	 * Used for debug only
	 */	
    public static void main(String args[]){
      // Zips a fixed folder into a fixed archive for manual testing.
      OMAZip zip = new OMAZip();
      zip.zip("c:\\temp\\test1.zip","c:\\temp\\JAVA\\");
    }

}
