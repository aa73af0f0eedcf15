/*
 * Registers installed components with a management framework's configuration files and starts,
 * stops and queries its web server, branching every step on the inherited iSystemType. Path lists
 * arrive as Vectors of PathContainer. Each entry is kept only if isForThisOS, converted to the
 * platform's path form through OMAInstallUtils, and added under a key of the provider ini below
 * the core install path or to the web server's own config. Edits are collected in an Inimodifier
 * and written by its flush at the end of each method. Install locations are looked up again on
 * each call.
 */
package tools.install.engines;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import tools.install.containers.INIContainer;
import tools.install.containers.OSFile;
import tools.install.containers.PathContainer;

public class OMAFrameworkUtils extends OSClass
{

/**
 * Passed to many of the helpers built here. registerCLIINIFile and registerPRVINIFile build
 * OMAInstallUtils with null instead.
 */
private InstallLog iLog;

  /**
   * The Windows service calls below pass this name and description pair to OMARegistry. The Linux
   * daemon name forms the script path for start and stop.
   */
  public static String IWSSERVICENAMENT= "Secure Port Server";
  public static String IWSSERVICEDESCRIPTIONNT = "Secure Port Server";
  public static String IWSSERVICEEXENT = "omaws32.exe";
  public static String IWSDAEMONNAMELX  = "omawsd";

	public OMAFrameworkUtils(InstallLog iLog)
	{
		this.iLog = iLog;	
	}
	
	
	
	//Adds a library path entry to the CLI ini file and the web server ini
	public void GenericAddPathToINI(String newEntry) throws InstallCriticalException
	{
		Vector libraryPathEntries = new Vector();
		Vector classPathEntries = new Vector();
		Vector loadNCFEntries = new Vector();
		libraryPathEntries.addElement(new PathContainer(newEntry));			
		// The class path and load vectors stay empty, so only the library entry reaches the web
		// config; on Linux, whose branch writes only class paths, that call just flushes. The CLI
		// ini step runs first, and its code 17 failure stops the web config from being touched.
		addLibPathToCLIIni(libraryPathEntries);
		addEnvVariablesToWebIni( classPathEntries, libraryPathEntries, loadNCFEntries);
		
	}
	
/**
 * Adds a class path entry to the CLI ini file and the web server ini.
 * @param newEntry resource to add
 * @throws InstallCriticalException
 */
	public void GenericAddClassPathToINI(String newEntry) throws InstallCriticalException
	{
		Vector libraryPathEntries = new Vector();
		Vector classPathEntries = new Vector();
		Vector loadNCFEntries = new Vector();
		classPathEntries.addElement(new PathContainer(newEntry));
		addClassPathToCLIIni(classPathEntries);			
		addEnvVariablesToWebIni( classPathEntries, libraryPathEntries, loadNCFEntries);
		
	}
	/**
	 * Each entry kept for this OS is passed to modappcontent for omaclasspath in the [omajre]
	 * block of omprv32.ini, as a comma followed by the converted path.
	 */
	public void addClassPathToCLIIni(Vector classPathEntries) throws InstallCriticalException
	{
		PathContainer pcTemp = null;
		String tempPath;
		
		OMAInstallUtils oil = new OMAInstallUtils(iLog);
		String sOpenManagePath = oil.getOMACOREInstallPath();
		
		// A null or empty core path throws code 17 before any Inimodifier is created.
		if(sOpenManagePath != null && !sOpenManagePath.equals(""))
		{
			Inimodifier imax = new Inimodifier( (sOpenManagePath + "/oma/ini/omprv32.ini") );
		
			for(int i = 0; i < classPathEntries.size(); i++)
			{
				pcTemp = (PathContainer) (classPathEntries.elementAt(i)); 
				if(pcTemp.isForThisOS())
				{		
					if( iSystemType == WIN32 || iSystemType == WIN64 )
					{
						
						OMARegistry oReg = new OMARegistry();
	
						//Long file names need to be converted to short names
						tempPath = oil.convertToWindowsFilePath( pcTemp.getPath() );
						// Windows writes the short form of the converted path, obtained from the
						// registry helper, instead of the long one.
						String sShortPath = oReg.getShortFromLong( tempPath );

						imax.modappcontent("[omajre]", "omaclasspath", "," + sShortPath );	
			
					}
					else if( iSystemType == NETWARE )
					{
						tempPath = oil.convertToWindowsFilePath(pcTemp.getPath());
						imax.modappcontent("[omajre]", "omaclasspath", "," + tempPath );
					
					}
					else if( iSystemType == LINUX )
					{
						tempPath = oil.convertToJavaFilePath(pcTemp.getPath());
						imax.modappcontent("[omajre]", "omaclasspath", "," + tempPath );
					}
				}//if is for this os
			}//for loop i
			
			// One flush covers all entries. A system type other than the three handled still
			// reaches it with nothing modified.
			imax.flush();
		}//if openmanage path != 0 
		else 
		{
			Debug.out("OMAFrameworkUtils", "addClassPathToCLIIni", "sOpenManagePath == 0", 1);
			throw new InstallCriticalException("Could not retrieve OpenManagePath while adding path to ini files", "17");
		}
	}
	
	/**
	 * Same steps as addClassPathToCLIIni, but the key is omalibrarypath. Failure also throws code
	 * 17.
	 */
	public void addLibPathToCLIIni(Vector libraryPathEntries) throws InstallCriticalException
	{
		PathContainer pcTemp = null;
		String tempPath;
		
		OMAInstallUtils oil = new OMAInstallUtils(iLog);
		String sOpenManagePath = oil.getOMACOREInstallPath();
		
		if(sOpenManagePath != null && !sOpenManagePath.equals(""))
		{
			Inimodifier imax = new Inimodifier( (sOpenManagePath + "/oma/ini/omprv32.ini") );
			
			for(int i = 0; i < libraryPathEntries.size(); i++)
			{
				pcTemp = (PathContainer) (libraryPathEntries.elementAt(i)); 
		
				if(pcTemp.isForThisOS())
				{	
					if( iSystemType == WIN32 || iSystemType == WIN64 )
					{
							
						OMARegistry oReg = new OMARegistry();
	
						//Long file names need to be converted to short names
						tempPath = oil.convertToWindowsFilePath( pcTemp.getPath() );
						String sShortPath = oReg.getShortFromLong( tempPath );

						imax.modappcontent("[omajre]", "omalibrarypath", "," + sShortPath );		
					}
					else if( iSystemType == NETWARE )
					{
						tempPath = oil.convertToWindowsFilePath(pcTemp.getPath());
						imax.modappcontent("[omajre]", "omalibrarypath", "," + tempPath );
							
					}
					else if( iSystemType == LINUX )
					{
						tempPath = oil.convertToJavaFilePath(pcTemp.getPath());
						imax.modappcontent("[omajre]", "omalibrarypath", "," + tempPath );
							
					}
				}//if is for this os
			}//for loop i
	
			imax.flush();
		}//if openmanage path != 0
		else 
		{
			Debug.out("OMAFrameworkUtils", "addClassPathToCLIIni", "sOpenManagePath == 0", 1);
			throw new InstallCriticalException("Could not retrieve OpenManagePath while adding path to ini files", "17");
		}
		
	}//addLibPathToCLIIni


	/**
	 * Sets omajvmpath. NETWARE always writes "SYS:\\JAVA", but a JRE path must still be found, or
	 * this throws. This exception carries no code, unlike the others.
	 */
	public void addJavaPathToCLIIni() throws InstallCriticalException
	{
		OMAInstallUtils oil = new OMAInstallUtils(iLog);
		String sOpenManagePath = oil.getOMACOREInstallPath();
		String sJREpath = oil.getJavaInstallPath();
		
		// The JRE path must be non-empty, while the core path is only checked for null.
		if(sJREpath != null && !sJREpath.equals("") &&
		   sOpenManagePath != null)
		{
			Inimodifier imax = new Inimodifier( (sOpenManagePath + "/oma/ini/omprv32.ini") );
			
			if(iSystemType == NETWARE)
			{
				//Netware java path
				imax.modappcontent("[omajre]", "omajvmpath", "SYS:\\JAVA" );
			}
			else
			{
				imax.modappcontent("[omajre]", "omajvmpath", sJREpath );
			}		
			imax.flush();
		}//if openmanage path != 0
		else 
		{
			// Logs both values so the one whose lookup failed can be identified.
			Debug.out("OMAFrameworkUtils", "addJavaPathToCLIIni", "sOpenManageInstallPath || sJreInstallPath: sOMA: " + sOpenManagePath + " sJRE: " + sJREpath, 1);
			throw new InstallCriticalException("Could not retrieve JAVA while adding path to ini files");
		}
		
	}//addJavaPathToCLIIni
	
	/**
	 * Windows writes class paths through modappWebServerClasspath and library paths as PATH=
	 * lines. Linux writes only class paths, into classpath0. NETWARE writes all three lists into
	 * omacfg.ncf. Any other type writes nothing, and loadEntries is used only for NETWARE.
	 */
	public void addEnvVariablesToWebIni(Vector classPathEntries, Vector libPathEntries, Vector loadEntries)
	throws InstallCriticalException
	{

		OMAInstallUtils oil = new OMAInstallUtils(iLog);
		
		if( iSystemType == WIN32 || iSystemType == WIN64 )
		{
			String tempPath;
			OMARegistry oReg = new OMARegistry();
			String sWinDir = oReg.getWindowsDir();

			// The Windows web ini lives in the Windows directory named by the registry helper.
			Inimodifier im = new Inimodifier(sWinDir + "/OMAWebserver.ini", iLog);
			PathContainer pcTemp;

			for(int i = 0; i < classPathEntries.size(); i++)
			{
				pcTemp = (PathContainer) (classPathEntries.elementAt(i));
				if(pcTemp.isForThisOS())
				{
					tempPath = oil.convertToWindowsFilePath(pcTemp.getPath());
					im.modappWebServerClasspath(tempPath);
				}
			}
			
			for(int i = 0; i < libPathEntries.size(); i++)
			{
				pcTemp = (PathContainer) (libPathEntries.elementAt(i));
				if(pcTemp.isForThisOS())
				{
					tempPath = oil.convertToWindowsFilePath(pcTemp.getPath());
					// Each library entry becomes its own PATH= line in the [omaws32] block rather
					// than being merged into one value.
					im.appendcontent("[omaws32]", "PATH=" + tempPath);
				}
			}
			
			im.flush();
		}//if windows
		else if (iSystemType == LINUX)
		{
			PathContainer pcTemp;
			String tempPath;

			// Linux edits omaws32.ini in the config directory under the web server install path.
			// Library and load entries are not used here.
			Inimodifier im = new Inimodifier( (oil.getWebServerInstallPath() + "/config/omaws32.ini"), iLog);
			
			for(int i = 0; i < classPathEntries.size(); i++)
			{
				pcTemp = (PathContainer)classPathEntries.elementAt(i);
				if(pcTemp.isForThisOS())
				{
					tempPath = oil.convertToJavaFilePath( pcTemp.getPath());
					// The colon prefix is the Unix class path separator, so each entry is added to
					// classpath0 after a colon.
					im.modappcontent("[jvm_properties]", "classpath0", ":" + tempPath);
				}
			}
			
			im.flush();

		}//else if its Linux
		
		else if (iSystemType == NETWARE){
			//modifies omacfg.ncf: "envset" for classpath entries, "search add" for libpath entries
			PathContainer pcTemp;			
			String tempPath;
			
			Debug.out("OMAFrameworkUtils", "addEnvVariablesToWebIni", "Starting NETWARE modification", 4);
			Debug.out("OMAFrameworkUtils", "addEnvVariablesToWebIni", "File Path =" + oil.getWebServerInstallPath() +"/bin/netware/omacfg.ncf", 4);

			// The third argument is "#", and the block names used below, #ENVARIABLES and #LOAD,
			// also begin with it.
			Inimodifier im = new Inimodifier( (oil.getWebServerInstallPath() +"/bin/netware/omacfg.ncf"), iLog, "#" );
			
			for(int i = 0; i < classPathEntries.size(); i++)
			{
				pcTemp = (PathContainer) (classPathEntries.elementAt(i));
				if(pcTemp.isForThisOS())
				{
					tempPath = oil.convertToWindowsFilePath(pcTemp.getPath());
					
					// A path P becomes the line envset CLASSPATH=$CLASSPATH;P, which extends the
					// existing variable with a semicolon separator.
					im.appendcontent("#ENVARIABLES", "envset CLASSPATH=$CLASSPATH;" + tempPath);
				}
			}
			
			for(int i = 0; i < libPathEntries.size(); i++)
			{
				pcTemp = (PathContainer) (libPathEntries.elementAt(i));
				if(pcTemp.isForThisOS())
				{
					tempPath = oil.convertToWindowsFilePath(pcTemp.getPath());
					im.appendcontent("#ENVARIABLES", "search add " + tempPath);
				}
			}
			
			// Load entries are plain Strings appended as given to #LOAD, with no isForThisOS
			// filter or path conversion.
			for(int i = 0; i < loadEntries.size(); i++)
			{
				im.appendcontent("#LOAD", (String) (loadEntries.elementAt(i)));
			}
			
			im.flush();
		}//if netware...			
	}//addEnvVariablesToWebIni
	
   
 	/** 
 	 * Appends the given entries to the web server's servlets.ini
 	 * @param vectServlets servlet entries to add
 	 * @throws InstallCriticalException
 	 */
  	
	public void  addServlets(Vector vectServlets) throws InstallCriticalException
	{
			
		   OMAInstallUtils oil = new OMAInstallUtils(iLog);

		   // An empty vector returns at once, without looking up the web server path or touching
		   // servlets.ini.
		   if ((vectServlets.size() > 0 ))
		   {
				//servlets.ini
				try{
					String sWebServer = oil.getWebServerInstallPath();
				
					Inimodifier imod = new Inimodifier(sWebServer + "/config/servlets.ini", iLog);
					String sServletName;
					for( int i=0; i<vectServlets.size(); i++ ) {

						sServletName = (String)vectServlets.elementAt(i);
						imod.appendcontent("", sServletName);
					}
					imod.flush();
				
					
					
				}catch(Exception e){
					// Any exception in the block is rethrown as code 5. This includes an
					// InstallCriticalException from Inimodifier and a ClassCastException from a
					// non-String element.
					Debug.out("OMAFrameworkUtils", "addServlets", "exception caught during ini flush: " + e.toString(), 1);
					throw new InstallCriticalException("Could not add servlets", "5");
				}
		   }
 	}
 	
   	/**
   	 * Mirrors addServlets but appends each String to aliases.ini. An empty vector does nothing,
   	 * and any failure becomes code 5.
   	 */
   	public void  addAliases(Vector vectAliases) throws InstallCriticalException
   	{
			
		   OMAInstallUtils oil = new OMAInstallUtils(iLog);

		   if ((vectAliases.size() > 0 ))
		   {
				//aliases.ini
				try{
					String sWebServer = oil.getWebServerInstallPath();
				
					Inimodifier imod = new Inimodifier(sWebServer + "/config/aliases.ini", iLog);
					String sAliasName;
					for( int i=0; i<vectAliases.size(); i++ ) {

						sAliasName = (String)vectAliases.elementAt(i);
						imod.appendcontent("", sAliasName);
					}
					imod.flush();
				
					
					
				}catch(Exception e){
					Debug.out("OMAFrameworkUtils", "addAliases", "exception caught during ini flush: " + e.toString(), 1);
					throw new InstallCriticalException("Could not add Aliases", "5");
				}
		   }
   	}
	
	/**
	 * Windows throws code 18 if StartService returns -1. Linux runs the daemon script with
	 * "start". NETWARE and any other type do nothing.
	 */
	public void startIWSService() throws InstallCriticalException
	{
		
		OMAInstallUtils oil = new OMAInstallUtils(iLog);
 		boolean bResult = true;
		if(iSystemType == WIN32 || iSystemType == WIN64)
		{
			//Windows
			//start iwsservice
			OMARegistry oReg = new OMARegistry();
			
			int iReturn = oReg.StartService(IWSSERVICENAMENT,
														IWSSERVICEDESCRIPTIONNT, false);
														
			// Only a return of -1 counts as failure; any other value is accepted.
			if (iReturn == -1)
				throw new InstallCriticalException("Could not start IWS Service", "18");

		}
		else if(iSystemType == NETWARE)
		{
			//Netware: nothing to do
		}
		else if(iSystemType == LINUX)
		{
			// The script path is the web server install path plus /bin/linux/omawsd, run with the
			// start argument. A false result throws code 18.
			bResult = oil.executeRuntimeCommand(oil.getWebServerInstallPath() + "/bin/linux/" + IWSDAEMONNAMELX + " start");
			if (!bResult)
			{
				Debug.out("OMAFrameworkUtils", "startIWSService", "executeRuntimeCommand failed", 1);
				throw new InstallCriticalException("Could not start iws service", "18");
			}
		}
	}
	
	public void stopIWSService() throws InstallCriticalException
	{
		OMAInstallUtils oil = new OMAInstallUtils(iLog);
		boolean bResult = true;
		if (iSystemType == WIN32 || iSystemType == WIN64)
		{
			//Windows
			//stop iwsservice
			OMARegistry oReg = new OMARegistry();

			int iReturn = oReg.StopService(IWSSERVICENAMENT,
										IWSSERVICEDESCRIPTIONNT, false, false);
			if (iReturn == -1)
			{
				// If stopping by the first name returns -1, the same call is retried with the
				// second name and description literal. Code 19 is thrown only when both fail.
				iReturn = oReg.StopService("Server Administrator",
							"Server Administrator", false, false);
				if (iReturn == -1)
				{
					
				throw new InstallCriticalException("Could not stop IWS Service", "19");
				}
			}

		}
		else if(iSystemType == NETWARE)
		{
			//Netware: nothing to do
		}
		else if(iSystemType == LINUX)
		{
		
			// Same script as startIWSService, run with stop. A false result throws code 19.
			bResult = oil.executeRuntimeCommand(oil.getWebServerInstallPath() + "/bin/linux/" + IWSDAEMONNAMELX + " stop");
			if (!bResult)
			{
				Debug.out("OMAFrameworkUtils", "stopIWSService", "executeRuntimeCommand failed");
				throw new InstallCriticalException("Could not stop IWS service",  "19");
			}
		}
	}
	
	/**
	 * Windows counts any status other than SERVICE_STOPPED or SERVICE_STOP_PENDING as running.
	 * Linux looks for "running" in any output line. An IOException or any other system type gives
	 * false.
	 */
	public boolean isIWSServerRunning()
	{
		boolean bIsDefined = false;
		
		if (iSystemType == WIN32 || iSystemType == WIN64)
		{
			OMARegistry oReg = new OMARegistry();
			int iReturn = oReg.GetServiceStatus(IWSSERVICENAMENT,
										IWSSERVICEDESCRIPTIONNT, false);			
			if ((iReturn != OMARegistry.SERVICE_STOPPED) && (iReturn != OMARegistry.SERVICE_STOP_PENDING))
			{
				bIsDefined = true;
			}
		}
		
		if (iSystemType == LINUX)
		{
			//Ask the daemon for its status and look for "running"
			String[] commands = {"omawsd", "status"};
			InputStream istr = null;
			InputStreamReader streamReader = null;
			BufferedReader br = null;
			String s;
			try
			{
				Process child = Runtime.getRuntime().exec(commands);
				istr = child.getInputStream();
				streamReader = new InputStreamReader(istr);
				br = new BufferedReader(streamReader);
				// Reads standard output to its end without checking the exit code. One matching
				// line is enough, and later lines do not reset the flag.
				while (( s = br.readLine()) != null)
				{
					if ( s.indexOf("running") >= 0)
					{
						bIsDefined = true;
					}
				}
			}
			catch(IOException e)
			{
				Debug.out("OMAFrameworkUtils", "isIWSServerRunning", "caught IOException while calling status command on web server", 1);
			}
			finally
			{
				// Readers are closed outermost first. A close failure is only logged, and any
				// result already found is still returned.
				try 
				{
					if (br != null)
						br.close();
					if (streamReader != null)
						streamReader.close();
					if (istr != null)
						istr.close();
				}
				catch (IOException e)
				{
					Debug.out("OMAFrameworkUtils", "isIWSServerRunning", "caught IOException while calling status command on web server", 1);
				}
			}
		}

		return bIsDefined;
	}
	
	
	/**
	 * For each INIContainer, adds its block as a line when the block is absent. It then sets the
	 * entry only if that block, entry and content are not already present, so a repeated list
	 * leaves matching entries alone. An empty list opens nothing.
	 */
	private void modifyINIFile(Vector iniEntryList, String sINIPath)
	throws InstallCriticalException
	{
		INIContainer iniTemp = null;
		String sBlock, sEntry, sContent;
		
		if (iniEntryList.size() > 0 )
		{
			Inimodifier im = new Inimodifier(sINIPath, iLog);
			
			for(int i = 0; i < iniEntryList.size(); i++)
			{
				iniTemp = (INIContainer) (iniEntryList.elementAt(i));
				sBlock = iniTemp.getBlock();
				sEntry = iniTemp.getEntry();
				sContent = iniTemp.getContent();
				//if we can't find the block, add it
				if(im.exists(sBlock) == false)
					im.appendcontent("", sBlock);
					
				//if we can't find the entry then add it
				if(im.exists(sBlock, sEntry, sContent) == false)
					im.modappcontent(sBlock, sEntry, sContent);
			}//for
			
			im.flush();
		}//if			
	}


	public void registerCLIINIFile( Vector iniEntryList)
	throws InstallCriticalException
	{
		Debug.out("OMAFrameworkUtils", "registerCLIINIFile", "Entering Function", 5);
		// Built with a null log, unlike the helpers that take iLog.
		OMAInstallUtils oil = new OMAInstallUtils(null);			
		String sCLIIniFile = oil.getOMACOREInstallPath() + "/oma/ini/omcli32.ini";
		OSFile ini = new OSFile( sCLIIniFile);
		// The file must already exist as a regular file. Otherwise code 17 is thrown and no
		// entries are written.
		if (!ini.isFile())
		{
			Debug.out("OMAFrameworkUtils", "registerCLIINIFile", "omcli32 file is not on system: " + sCLIIniFile, 1);
			throw new InstallCriticalException("Error while registering installation CLI ini entries. CLI ini file not found", "17");
		}
		else
		{
			modifyINIFile(iniEntryList, sCLIIniFile);
		}
	}

	/**
	 * Same check and edit as registerCLIINIFile, applied to omprv32.ini under the core install
	 * path.
	 */
	public void registerPRVINIFile( Vector iniEntryList)
	throws InstallCriticalException
	{
		Debug.out("OMAFrameworkUtils", "registerPRVINIFile", "Entering Function", 5);
		OMAInstallUtils oil = new OMAInstallUtils(null);			
		String sPRVIniFile = oil.getOMACOREInstallPath() + "/oma/ini/omprv32.ini";
		OSFile ini = new OSFile( sPRVIniFile);
		if (!ini.isFile())
		{
			Debug.out("OMAFrameworkUtils", "registerPRVINIFile", "omcli32 file is not on system: " + sPRVIniFile, 1);
			throw new InstallCriticalException("Error while registering installation CLI ini entries. CLI ini file not found", "17");
		}
		else
		{
			modifyINIFile(iniEntryList, sPRVIniFile);
		}
	}

	/**
	 * For LINUX, "abc" gives "/etc/abc.oil". Windows uses the Windows directory with forward
	 * slashes. Types other than WIN32, NETWARE, LINUX and WIN64 give "".
	 */
	public String getOILPath(String sInstallationName)
	{
			// On NETWARE, abc gives SYS:/abc.oil, with the name inserted unchanged.
			String sOILFile = "";
			
			if ( iSystemType == WIN32 || iSystemType == WIN64 )
			{
				OMARegistry oReg = new OMARegistry();
				OMAInstallUtils oil = new OMAInstallUtils();
				String sWinDir = oil.convertToJavaFilePath(oReg.getWindowsDir());
				sOILFile = sWinDir + "/" + sInstallationName + ".oil";				
			}
			else if (iSystemType == NETWARE)
			{
				sOILFile = "SYS:/" + sInstallationName + ".oil";
			}
			else if ( iSystemType == LINUX )
			{
				sOILFile = "/etc/" + sInstallationName + ".oil";
			}
		
			return sOILFile;
	}

}
