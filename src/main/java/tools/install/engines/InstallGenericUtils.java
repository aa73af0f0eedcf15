package tools.install.engines;

import java.io.File;
import java.util.StringTokenizer;
import java.util.Vector;

import tools.install.containers.PathContainer;
import tools.install.containers.RegistryValue;
import tools.install.containers.ZipFileContainer;

/**
 * Class used for general install functions
 *
 */
public class InstallGenericUtils extends OSClass
{
	/* Log of installed items */ 
	private InstallLog iLog;
	
	/**
	 * constructor 
	 * @param aLog optional log
	 */
	public InstallGenericUtils(InstallLog aLog)
	{
	iLog = aLog;
	}

  /**
   * Without a log, the directory, copy, path and link methods skip their logging.
   */
  public InstallGenericUtils() {
    iLog = null;
  }

  /**
	 * method to create required install directories
	 * @param aInstallPath the path to the install dir 
	 * @exception InstallCriticalException
	 */
	public void createBaseInstallationDirectories(String aInstallPath)
		throws InstallCriticalException
	{
		FileManipulationUtils fmu = new FileManipulationUtils(null);
		String tPath = fmu.convertToJavaFilePath(aInstallPath);


		// The path is in '/' form here. The first token is taken as an existing root and is never
		// created. Example: "/opt/app/bin" starts at "/opt", then creates "/opt/app" and
		// "/opt/app/bin" as needed. An empty path has no token, and nextToken throws.
		StringTokenizer st = new StringTokenizer(tPath,"/");
		String tDirName = st.nextToken();
		if (tPath.startsWith("/")) //for unix
			{
			tDirName = new StringBuffer("/").append(tDirName).toString();
			}
		while (st.hasMoreTokens())
		{
			tDirName = new StringBuffer(String.valueOf(tDirName)).append("/").append(st.nextToken()).toString();
			File tDirectory = new File(tDirName);
			if (!tDirectory.isDirectory())
			{
				tDirectory.mkdir();
				// Success is judged by exists() after mkdir, not by mkdir's return value.
				if (!tDirectory.exists())
				{
					Debug.out("OMAInstallUtils", "createBaseInstallationDirectories","Failed. Dir name"+
						tDirectory.getPath(), 1);
					throw new InstallCriticalException("Could not create base installation directories","10");
				}
				// Only directories created by this call are logged. Pre-existing ones never are.
				if (iLog != null)
					iLog.addDir(tDirName);
			}
		}
	}


	/**
	 * method to register the installation in the system
	 * @param aAppName application name
	 * @param aInstallPath the path to the install dir 
	 * @param aVersion the versison
	 * @exception InstallCriticalException
	 */
	public void RegisterInstallation(String aAppName, String aInstallPath, String aVersion)
		throws InstallCriticalException
	{
		// register the install path
		InstallPathReader tPathReader = new InstallPathReader();
		// set install path
		tPathReader.setInstallPath(aAppName, aInstallPath, iLog);
		// set version
		tPathReader.setVersion(aAppName,aVersion, iLog);
	}

	/**
	 * method to unzip a collection of container objects into a real file
	 * system structure
	 * @param aContainerList the container list
	 * @param aSpecialDirList list of special dirs
	 * @param aUpgradeDirList files to copy if they are a directory and 
	 * apply to old files if they are a file
	 * @param aInstallPath optional path to parent dir of files to unzip if 
	 * encapsulation required
	 * @param aDoOutstandingCopies whether the upgrade list is passed on to the unzip
	 * @exception InstallCriticalException
	 */
	public void copyFiles(Vector aContainerList, Vector aSpecialDirList, 
			Vector aUpgradeDirList, String aInstallPath, boolean aDoOutstandingCopies)
		throws InstallCriticalException
	{
		Debug.out("OMAInstallUtils", "copyfiles", "entering function", 4);

		// copy the files
		for (int i = 0; i < aContainerList.size(); i++)
		{
			ZipFileContainer tContainer = (ZipFileContainer) aContainerList.elementAt(i);
			// Containers meant for another OS or JRE are skipped without notice.
			if(tContainer.isForThisOS() && tContainer.isForThisJre())
			{
				boolean tFinishedSuccessfully = false;
				int tNoOfTries = 0;
				// retry the unzip up to five times
				while (tNoOfTries < 5 && !tFinishedSuccessfully)
				{
					try
					{
						OMAZip tZip = new OMAZip();
						// The upgrade list reaches the unzip only when outstanding copies are
						// requested. Otherwise an empty list is passed.
						if (aDoOutstandingCopies)
						{
							// The install path is joined to the container name with no separator,
							// so it must end with one. A null path becomes the text "null" through
							// String.valueOf.
							tZip.unzip(new StringBuffer(String.valueOf(aInstallPath)).append(tContainer.getName()).toString(),
								tContainer.getPath(),
								iLog, aUpgradeDirList);
						}
						else
						{
							tZip.unzip(new StringBuffer(String.valueOf(aInstallPath)).append(tContainer.getName()).toString(),
								tContainer.getPath(),
								iLog, new Vector());
						}
						tFinishedSuccessfully = true;
					}
					catch (Exception e)
					{
						System.out.println(new StringBuffer("Error during unzip of file ").append(tContainer.getName()).append(" exception info = ").append(e.getMessage()).append(". Will try again in 10 seconds.").toString());
						try
						{
							Thread.sleep(10000);
						}
						catch (Exception ee) {}
					}
					tNoOfTries++;
				}

				if (!tFinishedSuccessfully)
				{
					Debug.out("OMAZip", "unzip", "Failed - ", 1);
					throw new InstallCriticalException(new StringBuffer("Failed to unzip file ").append(tContainer.getName()).toString(),
						"22",
						new StringBuffer("Failed to open zip file ").append(tContainer.getName()).toString());
				}

			}
		}

		Debug.out("OMAInstallUtils", "copyfiles", "Finished unzip process", 4);

		//add the directory list to the log
		for (int i = 0; iLog != null && i < aSpecialDirList.size(); i++)
		{
			iLog.addSpecialDirs((String)aSpecialDirList.elementAt(i));
		}

		Debug.out("OMAInstallUtils", "copyfiles", "Finished Adding specila Directories", 4);

		// add the last of the upgrade files
		for (int i = 0; iLog != null && i < aUpgradeDirList.size(); i++)
		{
			iLog.addUpgradeFiles((String)aUpgradeDirList.elementAt(i));
		}
		Debug.out("OMAInstallUtils", "copyfiles", "Finished Adding upgrade files", 4);
		
	} 

	/**
	 * method to add registry keys to the registry
	 * @param aRegList the list of registry keys to add
	 * @exception InstallCriticalException
	 */
	public void addRegValues(Vector aRegList)
		throws InstallCriticalException
	{
		// Registry values are written only for WIN32. On other types this method does
		// nothing.
		if (iSystemType == WIN32)
		{
			Debug.out("OMAInstallUtils", "addRegValues", "Entering Function", 4);
			for (int i = 0; i < aRegList.size(); i++)
			{
				try
				{
					RegistryValue tRegValue = (RegistryValue) aRegList.elementAt(i);
					Debug.out("OMAInstallUtils", "addRegValues", new StringBuffer("Current Key ").append(tRegValue.getName()).toString(), 4);
					// The key is created through an object that carries the log. The value is then
					// set through a second object opened on that key. The first failure aborts the
					// remaining entries, and those already written stay.
					OMARegistry tRegistry = new OMARegistry(tRegValue.getRoot(), "",iLog);
					tRegistry.createKey(tRegValue.getName());
					tRegistry = new OMARegistry(tRegValue.getRoot(), tRegValue.getName());
					tRegistry.setValue(tRegValue.getValue(), tRegValue.getData());
				}
				catch (Exception e)
				{
					Debug.out("InstallGenericUtils", "addRegKeys",new StringBuffer("exception caught during reg Key addition").append(e.toString()).toString(), 1);
					throw new InstallCriticalException("Could not add reg keys","14");
				}
			}
		}
	} // end of addRegValues

	/**
	 * method to add paths to the PATH environment variable
	 * @param aPathList the list of paths to add
	 * @exception InstallCriticalException
	 */
	public void addPathElementToSystem(Vector aPathList)
		throws InstallCriticalException
  {
    OMAInstallUtils tOMAInstallUtils = new OMAInstallUtils(iLog);

  	// Does nothing on other system types or for an empty list.
  	if ((iSystemType == WIN32 || iSystemType == WIN64) && aPathList.size() > 0) {
      boolean tIsOMPathDefined = false;
      String sPath = "";
      try {
        // Whether OMPATH exists is known only by whether the read throws. The value read here is
        // not used.
        OMARegistry tRegistry = new OMARegistry(OMARegistry.HKEY_LOCAL_MACHINE, "SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment", iLog);
        String sOMPath = tRegistry.getStringValue("OMPATH");
        tIsOMPathDefined = true;
        Debug.out("InstallGenericUtils", "addPathElementToSystem", "OMPATH environment variable exists.", 4);
      }
      catch (Exception e2) {
        Debug.out("InstallGenericUtils", "addPathElementToSystem", "OMPATH environment variable does not exist.", 4);
      }
      if (!tIsOMPathDefined) { // not -> create OMPATH
        try {
          OMARegistry tRegistry = new OMARegistry(OMARegistry.HKEY_LOCAL_MACHINE, "SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment", iLog);
          // An empty OMPATH is created so that the read further down succeeds.
          tRegistry.setValue("OMPATH", "");
          Debug.out("InstallGenericUtils", "addPathElementToSystem", "successfully created OMPATH environment.", 4);
        }
        catch (Exception e3) {
          Debug.out("InstallGenericUtils", "addPathElementToSystem", "Failed to create OMPATH environment variable. Exception caught during OMPATH Key creation" + e3.toString(), 1);
          throw new InstallCriticalException("Could not modify System path", "15");
        }
      }
      try {
        String sPathString = "";
        OMARegistry tRegistry = new OMARegistry(OMARegistry.HKEY_LOCAL_MACHINE, "SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment", iLog);
        sPath = tRegistry.getStringValue("Path");
        sPathString = sPath;
        OMARegistry tOMPATHRegistry = new OMARegistry(OMARegistry.HKEY_LOCAL_MACHINE, "SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment", iLog);
        String sOMPath = tOMPATHRegistry.getStringValue("OMPATH");
        for (int i = 0; i < aPathList.size(); i++) {
          PathContainer tContainer = (PathContainer)aPathList.elementAt(i);
          if (tContainer.isForThisOS()) {
            String sPathElement = tOMAInstallUtils.convertToWindowsFilePath(tContainer.getPath());
            // Each element is taken out of Path because it is kept in OMPATH instead, and Path
            // only references %OMPATH%.
            sPathString = removeString(sPathString, sPathElement);
            // The trailing ';' on both strings lets the last OMPATH entry match like the others.
            // Like removeString, this check ignores case.
            String sCompareString = new StringBuffer(String.valueOf(sOMPath)).append(";").toString().toLowerCase();
            int tFoundIndex = sCompareString.indexOf(new StringBuffer(String.valueOf(sPathElement)).append(";").toString().toLowerCase());
            if (tFoundIndex == -1) { // if not found
              // Avoids a leading ';' when OMPATH starts out empty.
              if (sOMPath.length() == 0) {
                sOMPath = new StringBuffer(String.valueOf(sOMPath)).append(sPathElement).toString();
              } else {
                sOMPath = new StringBuffer(String.valueOf(sOMPath)).append(";").append(sPathElement).toString();
              }
              // Only elements newly appended to OMPATH are logged. Entries that were already
              // present are not recorded.
              if (iLog != null) {
                iLog.addPathElement(sPathElement);
              }
            }
          }
        }
        tOMPATHRegistry.setValue("OMPATH", sOMPath);
        Debug.out("InstallGenericUtils", "addPathElementToSystem", " Setting OMPATH = " + sOMPath, 4);
        // The reference is appended only once, so repeated installs do not stack it.
        if (sPathString.indexOf("%OMPATH%") < 0) {
          sPathString = new StringBuffer(String.valueOf(sPathString)).append(";%OMPATH%").toString();
        }
        // Path is rewritten only when it changed. It carries the %OMPATH% reference, so it is
        // written with setExpandedValue while OMPATH uses setValue.
        if (sPathString.length() != sPath.length()) {
          tOMPATHRegistry.setExpandedValue("Path", sPathString);
        }
      }
      catch (Exception e) {
        Debug.out("InstallGenericUtils", "addPathElementToSystem", new StringBuffer("exception caught during reg Key addition").append(e.toString()).toString(), 1);
        throw new InstallCriticalException("Could not modify System path", "15");
      }
    }
	} // end of addPathElementToSystem

  /**
   * Splits on ';' and drops every entry equal to the element, ignoring case, then rejoins the rest
   * with ';'. StringTokenizer skips empty segments, so ";;" collapses too. Example: "C:\A;c:\b;;D"
   * minus "C:\B" gives "C:\A;D". Callers detect a change by comparing lengths.
   */
  private String removeString(String aStringPath, String aStringElementToBeRemoved) {
    StringTokenizer st = new StringTokenizer(aStringPath, ";");
    String sResult = "";
    aStringElementToBeRemoved = aStringElementToBeRemoved.toLowerCase();
    while (st.hasMoreTokens()) {
      String sOriginalToken = st.nextToken();
      String sToken = sOriginalToken;
      sToken = sToken.toLowerCase();
      if (sToken.compareTo(aStringElementToBeRemoved) == 0) {
        Debug.out("InstallGenericUtils", "removeString", new StringBuffer("Found token ").append(sToken).append(" in string ").append(aStringPath).toString(), 4);
      }
      else {
        if (sResult.length() > 0) {
          sResult = new StringBuffer(String.valueOf(sResult)).append(";").append(sOriginalToken).toString();
        } else {
          sResult = sOriginalToken;
        }
      }
    }
    Debug.out("InstallGenericUtils", "removeString", new StringBuffer("sResult = ").append(sResult).toString(), 4);
    return sResult;
  }

	/**
	 * method to remove paths from the PATH environment variable
	 * @param aPathElement the path to remove
	 * @exception InstallCriticalException
	 */
	public void removePathElementFromSystem(String aPathElement)
		throws InstallCriticalException
	{
		String sNewStringPath = "";
		String sNewStringOMPath = "";
		
		Debug.out("InstallGenericUtils", "removePathElementFromSystem", "", 4);
		Debug.out("InstallGenericUtils", "removePathElementFromSystem", " systemPathElement = " + aPathElement, 4);
		if ((iSystemType == WIN32 || iSystemType == WIN64) && aPathElement.length() > 0)
		{
			try
			{
				OMARegistry tRegistry = new OMARegistry(OMARegistry.HKEY_LOCAL_MACHINE, "SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment",iLog);
				String sPathString = tRegistry.getStringValue("Path");
				// The element is removed from Path first, whatever the state of OMPATH. The early
				// returns below keep this change.
				sNewStringPath = removeString(sPathString, aPathElement);
				Debug.out("InstallGenericUtils", "removePathElementFromSystem", new StringBuffer("sNewStringPath = ").append(sNewStringPath).toString(), 4);
				if (sNewStringPath.length() != sPathString.length()) {
					tRegistry.setExpandedValue("Path", sNewStringPath);
				}
				
				// Remove OMPATH
				String sOMPath = "";
				boolean tIsOMPathDefined = false;
				try {
					sOMPath = tRegistry.getStringValue("OMPATH");
					tIsOMPathDefined = true;
				}
				catch (Exception e3) {
					Debug.out("InstallGenericUtils", "removePathElementFromSystem", "OMPATH environment variable does not exist.", 4);
				}
				// If there is no OMPATH, only the Path change applies.
				if (!tIsOMPathDefined) { // not -> 	nothing to do
					return;
				}
				sNewStringOMPath = removeString(sOMPath, aPathElement);
				Debug.out("InstallGenericUtils", "removePathElementFromSystem", new StringBuffer("sNewStringOMPath = ").append(sNewStringOMPath).toString(), 4);
				// The element was not in OMPATH, so OMPATH and the %OMPATH% reference stay as they
				// are.
				if (sNewStringOMPath.length() == sOMPath.length()) { // nothing was removed
					return;
				}
				tRegistry.setValue("OMPATH", sNewStringOMPath);
				// OMPATH still holds other entries, so Path must keep referencing it.
				if (sNewStringOMPath.length() != 0) {
					return;
				}
				// now remove OMPATH from path env var
				Debug.out("InstallGenericUtils", "removePathElementFromSystem", "OMPATH is empty. Remove it from the path environment variable", 4);
				// Starts from the already reduced Path, so the removal of %OMPATH% builds on the
				// first edit.
				sPathString = sNewStringPath;
				Debug.out("InstallGenericUtils", "removePathElementFromSystem", new StringBuffer("Path before = ").append(sPathString).toString(), 4);
				sNewStringPath = removeString(sPathString, "%OMPATH%");
				Debug.out("InstallGenericUtils", "removePathElementFromSystem", new StringBuffer("Path after = ").append(sNewStringPath).toString(), 4);
				if (sNewStringPath.length() != sPathString.length()) {
					tRegistry.setExpandedValue("Path", sNewStringPath);
				}
				// OMPATH is deleted only after it is empty and Path no longer references it.
				tRegistry.deleteValue("OMPATH");
			}
			catch (Exception e)
			{
				Debug.out("InstallGenericUtils", "removePathElementFromSystem",new StringBuffer("exception caught while deleting path entries ").append(e.toString()).toString(), 1);
				throw new InstallCriticalException("Could not modify System path","15");
			}
		}
	} // end of removePathElementFromSystem

	/**
	 * method to look for a string in a vector of paths 
	 * @param aPathList the list of paths to compare against
	 * @param aFilePathString the string to compare to
	 * @return true if it matches value in vector
	 */
 public boolean isFileInUpgradePath(Vector aPathList, String aFilePathString)
	{
		if (aFilePathString == null || aFilePathString.compareTo("") == 0 ||
			aPathList == null)
			return false;
		
		OMAInstallUtils tUtils = new OMAInstallUtils(null);
	 	// Both sides are lower-cased and in '/' form, so matching ignores case and separator
	 	// style.
	 	aFilePathString = tUtils.convertToJavaFilePath(aFilePathString).toLowerCase();
		String tString = "";// temporary file name
		File tTempFile = null;
		
		for (int i = 0; i < aPathList.size(); i++)
		{
			if (aPathList.elementAt(i) == null)
				continue;
			
			tString = tUtils.convertToJavaFilePath((String)aPathList.elementAt(i)).toLowerCase();
			
			// encapsulated - check to see if upgrade path is a dir and the file
			// is in that dir
			tTempFile = new File(tString);
			if (tTempFile.isDirectory())
			{
				// A directory entry matches any file path that contains it, followed by '/', anywhere.
				// Example: "c:/app/data" matches "c:/app/data/x.cfg" but not "c:/app/database/x".
				if (aFilePathString.indexOf(tString.endsWith("/") ? tString : tString + "/") >= 0)
				{
					return true;
				}
			}

			if (aFilePathString.equalsIgnoreCase(tString))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * method to create the appropriate linux libs and sym links
	 * @param aLibList a vector of strings
	 * @exception InstallCriticalException
	 */
	public void makeLinuxLibLinks(Vector aLibList)
		throws InstallCriticalException
	{
		Debug.out("InstallGenericUtils","makeLinuxLibLinks","Entering function",4);
		OMAInstallUtils tOMAInstallUtils = new OMAInstallUtils(null);
		String tOriginalPathName ="";
		String tPath = "";
		// holds the lib name
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < aLibList.size(); i++)
		{
			tOriginalPathName = tOMAInstallUtils.convertToJavaFilePath((String)aLibList.elementAt(i));
			// Each entry is a directory plus a library base name, e.g. "/opt/app/lib/libfoo". A
			// name directly under "/" or a trailing '/' is rejected.
			int j = tOriginalPathName.lastIndexOf("/");
			if (j <= 0 || j == tOriginalPathName.length()-1)
			{
				throw new InstallCriticalException(new StringBuffer("Could not create linux lib links ").append(tPath).append(" does not exist").toString(),
					"25",tPath);
			}
			tPath = tOriginalPathName.substring(0,j);
			// get the lib name
			sb.setLength(0);
			sb.append(tOriginalPathName.substring(j+1));
	
			File tFile = new File(tPath);
			if (tFile.isDirectory())
			{
				String sFiles[];
				String sFilename = "";

				sFiles = tFile.list();
				for (int k = 0; k < sFiles.length; k++)
				{
					tFile = new File(new StringBuffer(String.valueOf(tPath)).append("/").append(sFiles[k]).toString());
					sFilename = tFile.getName();
					StringTokenizer st = new StringTokenizer(sFilename,".");
					// Only names of exactly five dot-separated parts are used, in the form
					// name.so.major.minor.release. Example: libfoo.so.1.2.3 yields libfoo.so and
					// libfoo.so.1, both in the lib directory and in /usr/lib.
					if (st.countTokens() == 5)
					{
						Debug.out("InstallGenericUtils", "makeLinuxLibLinks", new StringBuffer("File with five tokens found: ").append(sFilename).toString(), 4);
						String sToken = st.nextToken();
						String sToken_ext = st.nextToken();
						String sToken_major = st.nextToken();
						String sToken_minor = st.nextToken();
						String sToken_release = st.nextToken();
	
						// no name file or .so symbolic links are the same
						// so just do one of them
						if (sToken.compareTo(sb.toString()) == 0 && sToken_ext.compareTo("so") == 0)
						{
							Debug.out("InstallGenericUtils", "makeLinuxLibLinks", "Making the links", 4);
							tOMAInstallUtils.executeRuntimeCommand(new StringBuffer("ln -sf ").append(tPath).append("/").append(sToken).append(".").append(sToken_ext).append(".").append(sToken_major).append(".").append(sToken_minor).append(".").append(sToken_release).append(" ").append(tPath).append("/").append(sToken).append(".").append(sToken_ext).toString());
							tOMAInstallUtils.executeRuntimeCommand(new StringBuffer("chmod 555 ").append(tPath).append("/").append(sToken).append(".").append(sToken_ext).toString());
							tOMAInstallUtils.executeRuntimeCommand(new StringBuffer("ln -sf ").append(tPath).append("/").append(sToken).append(".").append(sToken_ext).append(".").append(sToken_major).append(".").append(sToken_minor).append(".").append(sToken_release).append(" ").append("/usr/lib/").append(sToken).append(".").append(sToken_ext).toString());
							tOMAInstallUtils.executeRuntimeCommand(new StringBuffer("chmod 555 /usr/lib/").append(sToken).append(".").append(sToken_ext).toString());
							tOMAInstallUtils.executeRuntimeCommand(new StringBuffer("ln -sf ").append(tPath).append("/").append(sToken).append(".").append(sToken_ext).append(".").append(sToken_major).append(".").append(sToken_minor).append(".").append(sToken_release).append(" ").append(tPath).append("/").append(sToken).append(".").append(sToken_ext).append(".").append(sToken_major).toString());
							tOMAInstallUtils.executeRuntimeCommand(new StringBuffer("chmod 555 ").append(tPath).append("/").append(sToken).append(".").append(sToken_ext).append(".").append(sToken_major).toString());
							tOMAInstallUtils.executeRuntimeCommand(new StringBuffer("ln -sf ").append(tPath).append("/").append(sToken).append(".").append(sToken_ext).append(".").append(sToken_major).append(".").append(sToken_minor).append(".").append(sToken_release).append(" ").append("/usr/lib/").append(sToken).append(".").append(sToken_ext).append(".").append(sToken_major).toString());
							tOMAInstallUtils.executeRuntimeCommand(new StringBuffer("chmod 555 /usr/lib/").append(sToken).append(".").append(sToken_ext).append(".").append(sToken_major).toString());
							
							// Only the four links are logged. The versioned file they point to is
							// not.
							if (iLog != null)
							{
								iLog.addFile(new StringBuffer(String.valueOf(tPath)).append("/").append(sToken).append(".").append(sToken_ext).toString());
								iLog.addFile(new StringBuffer("/usr/lib/").append(sToken).append(".").append(sToken_ext).toString());
								iLog.addFile(new StringBuffer(String.valueOf(tPath)).append("/").append(sToken).append(".").append(sToken_ext).append(".").append(sToken_major).toString());
								iLog.addFile(new StringBuffer("/usr/lib/").append(sToken).append(".").append(sToken_ext).append(".").append(sToken_major).toString());
							}
						}
					}
				}
			}
		}
	}

	/**
	 * method to create the appropriate linux bin sym links
	 * @param aBinList a vector of strings
	 * @exception InstallCriticalException
	 */
	public void makeLinuxBinLinks(Vector aBinList)
		throws InstallCriticalException
	{
		Debug.out("InstallGenericUtils","makeLinuxBinLinks","Entering function",4);
		OMAInstallUtils tOMAInstallUtils = new OMAInstallUtils(null);
		for (int i = 0; i < aBinList.size(); i++)
		{
			String tOriginalPathName = tOMAInstallUtils.convertToJavaFilePath((String)aBinList.elementAt(i));
			File tTestFile = new File(tOriginalPathName);

			// A missing or non-regular file fails the whole call.
			if (!tTestFile.isFile())
			{
				throw new InstallCriticalException("Could not create linux links " + tOriginalPathName + " does not exist",
					"26",tOriginalPathName);
			}

			int j = tOriginalPathName.lastIndexOf("/");
			// A binary directly under "/" passes the file check but gets no link.
			if (j <= 0 || j == tOriginalPathName.length()-1)
				continue;
			String sBinPath = tOriginalPathName.substring(0,j);
			String sBinName = tOriginalPathName.substring(j+1);

			// now have sBinPath/sBinName
			tOMAInstallUtils.executeRuntimeCommand(new StringBuffer("ln -sf ").append(sBinPath).append("/").append(sBinName).append(" /usr/bin/").append(sBinName).toString());
			tOMAInstallUtils.executeRuntimeCommand(new StringBuffer("chmod 555 /usr/bin/").append(sBinName).toString());
			tOMAInstallUtils.executeRuntimeCommand(new StringBuffer("chmod 555 ").append(sBinPath).append("/").append(sBinName).toString());

			if (iLog != null)
			{
				iLog.addFile(new StringBuffer("/usr/bin/").append(sBinName).toString());
			}
		}
	}
}
