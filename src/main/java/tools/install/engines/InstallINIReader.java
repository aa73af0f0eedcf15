package tools.install.engines;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

import tools.install.containers.INIContainer;
import tools.install.containers.PathContainer;
import tools.install.containers.RegistryValue;
import tools.install.containers.ZipFileContainer;

/**
 * Reads one install INI file into a list per section. Every list is filled once, in the
 * constructor. The getters return the fields themselves, so a change made through one getter is
 * seen by every other caller.
 */
public class InstallINIReader extends OSClass
{
	private File fINIFile; // the INI file to parse
	private Vector vFileList = new Vector(); // the list of files to install
	private Vector vRegValueList=new Vector(); // the list of registry values to write
	private Vector vServletList = new Vector(); // list of servlets
	private Vector vAliasesList = new Vector(); // the list of aliases
	private Vector vClassPathList = new Vector();	// the list of paths to
													// add to the CLASSPATH env
	private Vector vEnvPathList = new Vector(); // the list of paths to add to
												// the PATH env
	private Vector vSpecialDirList = new Vector(); // list of the special dirs
	private Vector vNetwareStartFileList = new Vector(); //list of file to write into netware startup file
	private Vector vNetwareStopFileList = new Vector(); //list of file to write into netware shutdown file
	private Vector vOMCLIEntryList = new Vector(); //list of entries to add to OMCLI.ini
	private Vector vOMPRVEntryList = new Vector(); //list of entries to add to OMPRV.ini
	private Vector vSystemPathList = new Vector();
	/**
	 * Holds lowercase paths in Java form. The constructor seeds it with the system config file
	 * before init adds the [upgradefiles] lines.
	 */
	private Vector vUpgradeFilesList = new Vector();
	private Vector vLibLinkList=new Vector(); //list of links to put in /usr/lib when installing on Linux
	private Vector vBinLinkList=new Vector(); //list of links to put in /usr/bin when installing on Linux
	private Vector vPreserveFileList=new Vector(); //list of folders not to overwrite
	private String sInstallPath; // the path to the install directory
	private String sVersion; //the version read from the [version] section
	
	// the various sections of the INI file
	static int FILESECTION=1;
	/**
	 * Each section needs its own code. init uses -1 for lines before the first header or under an
	 * unknown header, so no section may use -1.
	 */
	static int REGSECTION=2;
	static int SERVLETSECTION=3;
	static int CLASSPATHSECTION=4;
	static int ENVPATHSECTION=5;
	static int ALIASESSECTION=6;
	static int SPECIALDIRSECTION=7;
	static int VERSIONSECTION=8;
	static int NETWARESTARTSECTION=9;
	static int NETWARESTOPSECTION=10;
	static int OMCLISECTION=11;
	static int OMPRVSECTION=12;
	static int SYSTEMPATHSECTION=13;
	static int UPGRADESECTION=14;
	static int BINLINKSECTION=15;
	static int LIBLINKSECTION=16;
	static int PRESERVEFILESECTION=17;

	/*****************************************************************************
	*	Constructor for the InstallINIReader class
	*
	*	@param iniPath String representing the the path to the INI file to parse
	*	@param sInstallPath String representing the the path to the install dir
	*	@exception IOException
	*****************************************************************************/
	public InstallINIReader(String iniPath, String sInstallPath) throws IOException
	{
		// For any system type not listed below this stays empty, and no system config file is
		// added to the upgrade list.
		String systemIniPath = "";
		if (iSystemType == NETWARE)
			systemIniPath = "SYS:/SYSTEM/DELLCFG.CFG";
		else if (iSystemType == LINUX)
			systemIniPath = "/etc/dellinst.cfg";		
		else if ((iSystemType == WIN32) || (iSystemType == WIN64))
		{
			OMARegistry reg = new OMARegistry();
			systemIniPath= reg.getWindowsDir() + "\\dellinst.cfg";
		}
		
		if (systemIniPath != "")
		{
			// Add this file to the list of files that we keep
			// when we upgrade a product.
			OMAInstallUtils utils = new OMAInstallUtils();
			Debug.out("InstallINIReader","InstallINIReader","Adding element to upgrade list: "+utils.convertToJavaFilePath(systemIniPath).toLowerCase(),4);
			// Stored lowercase in Java path form, the same form init and InstallLog use for
			// upgrade files, so contains() checks on these lists compare alike.
			vUpgradeFilesList.addElement(utils.convertToJavaFilePath(systemIniPath).toLowerCase());
		}
		
		// Stays empty if there is no [version] section or it has no data lines. It is set before
		// init, so a version line read there replaces it.
		sVersion="";
		this.sInstallPath=sInstallPath;
		fINIFile = new File(iniPath);
		// A missing path or a directory throws an IOException with no message, and none of the
		// lists is filled.
		if (fINIFile.isFile())
			init(this.sInstallPath);
		else
			throw new IOException();
	}

	/*****************************************************************************
	*	Returns the list of files to install
	*
	*	@return Vector containing all the files to install
	*****************************************************************************/
	public Vector getFileList()
	{
		// One ZipFileContainer per [files] data line, in file order.
		return vFileList;
	}
	/*****************************************************************************
	*	Returns the list of registry values to write
	*
	*	@return Vector containing all the registry values to write
	*****************************************************************************/
	public Vector getRegValueList()
	{
		return vRegValueList;
	}

	/*****************************************************************************
	*	Returns the servlet list
	*
	*	@return Vector containing all the servlets
	*****************************************************************************/
	public Vector getServletList()
	{
		return vServletList;
	}

	/*****************************************************************************
	*	Returns the list of aliases
	*
	*	@return Vector containing all the aliases
	*****************************************************************************/
	public Vector getAliasesList()
	{
		return vAliasesList;
	}

	/*****************************************************************************
	*	Returns the list of paths to add to the classpath
	*
	*	@return Vector containing all the paths to add to the classpath
	*****************************************************************************/
	public Vector getClassPathList()
	{
		return vClassPathList;
	}

	/*****************************************************************************
	*	Returns the list of paths to add to the PATH env
	*
	*	@return Vector containing all the paths to add to the PATH env
	*****************************************************************************/
	public Vector getEnvPathList()
	{
		return vEnvPathList;
	}

	/*****************************************************************************
	*	Returns the list of special dirs
	*
	*	@return Vector containing all the names and paths to the special dirs
	*****************************************************************************/
	public Vector getSpecialDirList()
	{
		return vSpecialDirList;
	}

	/*****************************************************************************
	*	Returns the list of commands to into the netware startup file
	*
	*	@return Vector containing all entries to write into the netware startup file
	*****************************************************************************/
	public Vector getNovellStartList()
	{
		return vNetwareStartFileList;
	}

	/*****************************************************************************
	*	Returns the list of commands to into the netware shutdown file
	*
	*	@return Vector containing all entries to write into the netware shutdown file
	*****************************************************************************/
	public Vector getNovellStopList()
	{
		return vNetwareStopFileList;
	}

	/*****************************************************************************
	*	Returns the list of entries to write into the OMCLI.INI file
	*
	*	@return Vector containing all the entries to write into the OMCLI.INI file
	*****************************************************************************/
	public Vector getCLIINIEntries()
	{
		return vOMCLIEntryList;
	}

	/*****************************************************************************
	*	Returns the list of entries to write into the OMPRV.INI file
	*
	*	@return Vector containing all the entries to write into the OMPRV.INI file
	*****************************************************************************/
	public Vector getPRVINIEntries()
	{
		return vOMPRVEntryList;
	}

	/*****************************************************************************
	*	Returns the version read from the INI file
	*
	*	@return String containing the version
	*****************************************************************************/
	public String getVersion()
	{
		return sVersion;
	}

	/*****************************************************************************
	*	Returns the list of system path entries
	*
	*	@return Vector containing all the system path entries
	*****************************************************************************/
	public Vector getSystemPathList()
	{
		return vSystemPathList;
	}
	/*****************************************************************************
	*	Returns the list of files to keep when upgrading
	*
	*	@return Vector containing all the files to keep when upgrading
	*****************************************************************************/
	public Vector getUpgradeFilesList()
	{
		return vUpgradeFilesList;
	}
	/*****************************************************************************
	*	Returns the list of library links for linux systems
	*
	*	@return Vector containing all the library links for linux systems
	*****************************************************************************/
	public Vector getLinuxLibLinkList()
	{
		return vLibLinkList;
	}
	/*****************************************************************************
	*	Returns the list of binary links for linux systems
	*
	*	@return Vector containing all the binary links for linux systems
	*****************************************************************************/
	public Vector getLinuxBinLinkList()
	{
		return vBinLinkList;
	}
	/*****************************************************************************
	*	Returns the list of files/folders not to overwrite
	*
	*	@return Vector list of files/folders not to overwrite
	*****************************************************************************/
	public Vector getPreserveFileList()
	{
		return vPreserveFileList;
	}

	/*****************************************************************************
	*	Initialise the InstallINIReader class
	*	This method read the INI file and fills the various containers
	*
	*	@param installPath String containing the install path
	*	@exception IOException
	*****************************************************************************/
	private void init(String installPath) throws IOException
	{
		// Stays -1 until the first known header. Lines before it match no section branch below and
		// are dropped.
		int currSection=-1;
		// Non-null seed so the loop runs at least once. readLine returns null at end of file,
		// which ends the loop.
		String currLine="0";
		FileReader fileReader;
		OMAInstallUtils utils=new OMAInstallUtils(null);
		BufferedReader bufferedReader;

		fileReader = new FileReader(fINIFile);
		bufferedReader = new BufferedReader(fileReader);

		while (currLine != null)
		{
			currLine=bufferedReader.readLine();
			if (currLine != null)
			{
				// A header must be the whole line: case is ignored, spaces are not. "[Files] "
				// does not equal "[files]" and does not end with "]", so it is read as a data line
				// of the current section. A bracketed name not listed here sets the section to -1.
				// Only lines whose first character is ';' count as comments; an indented ';' line
				// is kept as data.
				if (currLine.toLowerCase().compareTo("[files]")==0)
					currSection=FILESECTION;
				else if (currLine.toLowerCase().compareTo("[regvalues]")==0)
					currSection=REGSECTION;
				else if (currLine.toLowerCase().compareTo("[servlets]")==0)
					currSection=SERVLETSECTION;
				else if (currLine.toLowerCase().compareTo("[aliases]")==0)
					currSection=ALIASESSECTION;
				else if (currLine.toLowerCase().compareTo("[classpath]")==0)
					currSection=CLASSPATHSECTION;
				else if (currLine.toLowerCase().compareTo("[path]")==0)
					currSection=ENVPATHSECTION;
				else if (currLine.toLowerCase().compareTo("[specialdirs]")==0)
					currSection=SPECIALDIRSECTION;
				else if (currLine.toLowerCase().compareTo("[version]")==0)
					currSection=VERSIONSECTION;
				else if (currLine.toLowerCase().compareTo("[netwarestart]")==0)
					currSection=NETWARESTARTSECTION;
				else if (currLine.toLowerCase().compareTo("[netwarestop]")==0)
					currSection=NETWARESTOPSECTION;
				else if (currLine.toLowerCase().compareTo("[omcli]")==0)
					currSection=OMCLISECTION;
				else if (currLine.toLowerCase().compareTo("[omprv]")==0)
					currSection=OMPRVSECTION;
				else if (currLine.toLowerCase().compareTo("[systempath]")==0)
					currSection=SYSTEMPATHSECTION;
				else if (currLine.toLowerCase().compareTo("[upgradefiles]")==0)
					currSection=UPGRADESECTION;
				else if (currLine.toLowerCase().compareTo("[linuxliblinks]")==0)
										currSection=LIBLINKSECTION;
				else if (currLine.toLowerCase().compareTo("[linuxbinlinks]")==0)
										currSection=BINLINKSECTION;
				else if (currLine.toLowerCase().compareTo("[preservefiles]")==0)
                currSection=PRESERVEFILESECTION;
				
				
				else if ((currLine.startsWith("[")) && (currLine.endsWith("]")))
					currSection=-1;
				else
				{
					// do not include blank lines or comments
					if (!currLine.startsWith(";") && (currLine.trim().compareTo("")!=0))
					{
						// Do path substitution
						if (iSystemType != LINUX)
						{
							// Each token is replaced only when it is present. A token whose
							// condition below fails stays in the line as written.
							if (currLine.indexOf("<path>") >= 0)
								currLine=utils.replaceString(currLine, "path",utils.convertToWindowsFilePath(installPath));
							if (currLine.indexOf("<javapath>") >= 0)
								currLine=utils.replaceString(currLine, "javapath",utils.convertToWindowsFilePath(utils.getJavaInstallPath()));
							if (currLine.indexOf("<winpath>") >= 0)
							{
								// <winpath> is only replaced for WIN32 and WIN64. Other types keep
								// the token.
								if ((iSystemType == WIN32) || (iSystemType == WIN64))
								{
									OMARegistry reg = new OMARegistry();
									currLine=utils.replaceString(currLine, "winpath",utils.convertToWindowsFilePath(reg.getWindowsDir()));
								}
							}
							// Read the SystemDrive env var from the regsitry
							// and substitute it in the INI file
							if  (currLine.indexOf("<SystemDrive>") >= 0)
							{
								// As with <winpath>, <SystemDrive> is only replaced for WIN32
								// and WIN64.
								if ((iSystemType == WIN32) || (iSystemType == WIN64))
								{
									OMARegistry reg = new OMARegistry();
									currLine=utils.replaceString(currLine, "SystemDrive",
																							 utils.convertToWindowsFilePath(reg.getEnv("SystemDrive")));
								}
							}
							// Substitute InstallDrive with the drive of the install path
							if  (currLine.indexOf("<InstallDrive>") >= 0)
							{
								// Uses the first character of the install path, e.g. "C:\Program
								// Files" gives "C". The length check keeps substring(0,1) from
								// throwing on an empty path.
								if (((iSystemType == WIN32) || (iSystemType == WIN64)) && (installPath.length()>0))
								{
									currLine=utils.replaceString(currLine, "InstallDrive",
																							 utils.convertToWindowsFilePath(installPath.substring(0,1)));
								}
							}
						}
						else
						{
						  // For LINUX only path and javapath are replaced, and without conversion
						  // to Windows form. <winpath>, <SystemDrive> and <InstallDrive> stay as
						  // written.
						  currLine=utils.replaceString(currLine, "path",installPath);
							currLine=utils.replaceString(currLine, "javapath", utils.getJavaInstallPath());
						}

						// Lines in section -1 match no branch and are dropped. Several [version]
						// lines leave only the last one in sVersion.
						if (currSection==FILESECTION)
							vFileList.addElement(new ZipFileContainer(currLine));
						else if (currSection==REGSECTION)
							vRegValueList.addElement(new RegistryValue(currLine));
						else if (currSection==SERVLETSECTION)
							vServletList.addElement(currLine);
						else if (currSection==ALIASESSECTION)
							vAliasesList.addElement(currLine);
						else if (currSection==CLASSPATHSECTION)
							vClassPathList.addElement(new PathContainer(currLine));
						else if (currSection==ENVPATHSECTION)
							vEnvPathList.addElement(new PathContainer(currLine));
						else if (currSection==SPECIALDIRSECTION)
							vSpecialDirList.addElement(currLine);
						else if (currSection==VERSIONSECTION)
							sVersion=currLine;
						else if (currSection==NETWARESTARTSECTION)
							vNetwareStartFileList.addElement(currLine);
						else if (currSection==NETWARESTOPSECTION)
							vNetwareStopFileList.addElement(currLine);
						else if (currSection==OMCLISECTION)
							vOMCLIEntryList.addElement(new INIContainer(currLine));
						else if (currSection==OMPRVSECTION)
							vOMPRVEntryList.addElement(new INIContainer(currLine));
						else if (currSection==SYSTEMPATHSECTION)
							vSystemPathList.addElement(new PathContainer(currLine));
						else if (currSection==UPGRADESECTION)
						{
							// Upgrade entries are lowercased to match the constructor's entry;
							// duplicates are not removed here. The link and preserve lists below
							// are converted but keep their case.
							Debug.out("InstallINIReader","init","Adding element to upgrade list: "+utils.convertToJavaFilePath(currLine).toLowerCase(),4);
							vUpgradeFilesList.addElement(utils.convertToJavaFilePath(currLine).toLowerCase());
						}
						else if (currSection==LIBLINKSECTION)
							vLibLinkList.addElement(utils.convertToJavaFilePath(currLine));
						else if (currSection==BINLINKSECTION)
							vBinLinkList.addElement(utils.convertToJavaFilePath(currLine));
							else if (currSection==PRESERVEFILESECTION)
                vPreserveFileList.addElement(utils.convertToJavaFilePath(currLine));
					}
				}
			}
		 }
		bufferedReader.close();
	}
}
