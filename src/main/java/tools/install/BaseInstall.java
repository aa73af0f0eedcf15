/*
 * Installs and removes one component, then records the outcome. install normalizes the paths and
 * reads the version from the source INI. If a version is already registered, install either
 * refuses a downgrade or treats the run as an upgrade: it uninstalls the old copy from its
 * registered path and installs there. runinstall then copies files, registers the install and
 * applies registry, path and link settings. The result is recorded three ways: a jar copied into
 * the uninstall directory, a component row written through OMDBJIntf, and a pass or fail flag
 * file. The protected identity fields are read by every step but never assigned in this class.
 */
package tools.install;

import selravex.tools.OMDBJIntf;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.Vector;

import tools.install.engines.Debug;
import tools.install.engines.Inimodifier;
import tools.install.engines.InstallCriticalException;
import tools.install.engines.InstallINIReader;
import tools.install.engines.InstallLog;
import tools.install.engines.InstallPathReader;
import tools.install.engines.OMAInstallUtils;
import tools.install.engines.OMARegistry;
import tools.install.engines.OSClass;
import tools.install.engines.Omjrmv;
import tools.install.engines.RebootNotifier;

public class BaseInstall extends OSClass {

	protected String INSTALLATIONNAME;
	protected String INSTALLINI;
	protected String UNINSTALLDISPLAYSTRING;
	protected String INSTALLJARNAME;
	protected String OMADISPLAYSTRING;
	protected int	INSTALLAUTRYDBID;
	
	/**
	 * Result codes for install; ALREADYINSTALLED is also turned into the status text that
	 * checkDependencies writes.
	 */
	protected static int INSTALLFAILED = 0;
    protected static int ALREADYINSTALLED = 1;
    protected static int INSTALLSUCCESS = 2;
	/**
	 * Stays null until runinstall creates it, and install tests it for null to decide whether a
	 * failure is rolled back.
	 */
	protected InstallLog lInstallLog;
	
	/**
	 * Built without a log here; runinstall replaces it with one constructed on lInstallLog.
	 */
	protected OMAInstallUtils omiUtils;
	protected String sDestinationPath;
	protected String sgSourcePath;
	protected String sUninstallPath;
	protected String sSystemID;	
	protected InstallINIReader iIniReader;
	/**
	 * Both flags are handed to Omjrmv by unInstall; install clears bRebootAllowed before each
	 * internal uninstall, the upgrade removal and the rollback.
	 */
	protected boolean bUpgrade = false;
	protected boolean bRebootAllowed = true;
	protected Properties oPropertiesSettings;
	
	static String INSTALLDBNAME="ominstal.db";

	public BaseInstall() 
	{
		omiUtils = new OMAInstallUtils( null );
		Debug.init();
		oPropertiesSettings = new Properties();
	}

	public static void usage() 
	{
		System.out.println( "Installation -u" );
		System.out.println( "Installation -i destpath" );
		System.out.println( "Installation -ic destpath sourcepath" );
	}

	/**
	 * Appends to the file at sDepFileLoc how the image at sInstallPath compares with the
	 * registered version, as keys prefixed with INSTALLATIONNAME: installedversion, status, then
	 * numofmsgs and msgid.N when there are messages. Message 29 means the image is older and sets
	 * status 2. Message 28 means the same version and sets ALREADYINSTALLED unless the status is
	 * already 2. Message 27 means a newer image. When the caller passes a vector, the message IDs
	 * are also added to it.
	 */
	public void checkDependencies(String sDepFileLoc, String sInstallPath, String sStatusReportCode, Vector vMessageIDs )
	{
		
		if (vMessageIDs == null)
			vMessageIDs = new Vector();
	    String sNewVersion = "";
	    String sInstallVersion = "";

	    try
	    {
        	if (sInstallPath != null && !sInstallPath.equals(""))
	        {
	            // Backslashes become slashes and a trailing slash is added so INSTALLINI can be
	            // appended directly, e.g. C:\img becomes C:/img/.
	            sInstallPath = sInstallPath.replace( '\\', '/' );
	        
	            if( sInstallPath.endsWith( "/" ) == false )
	            {
	                sInstallPath = sInstallPath + "/";
	            }
	        }
	        else
	        {
	            sInstallPath = "";
	        }
	    	sNewVersion = new InstallINIReader( sInstallPath + INSTALLINI, "TEMP" ).getVersion();
		}
		catch ( IOException e ) 
		{
			// An unreadable INI is only logged; the new version stays empty and still goes through
			// the comparison below.
			Debug.out( "Installation", "install", "Exception caught during INI initiation" + e.toString(), 1 );
		}
		
		//Check the version of the image against the installed version
		OMAInstallUtils uiUtil = new OMAInstallUtils( null );
		sInstallVersion = uiUtil.getVersion(INSTALLATIONNAME);	
		if ( !sInstallVersion.equals("") && sInstallVersion != null ) 
		{
			int nResults = uiUtil.CompareVersions(sInstallVersion, sNewVersion);	
			if ( nResults > 0)
			{				
				/**The image to be installed is older than already installed version*/
				sStatusReportCode = "2";
				vMessageIDs.addElement("29");			
			}
			else if (nResults == 0)
			{				
				/**The image to be installed is the same version already installed version*/
				if(!"2".equals(sStatusReportCode))
					sStatusReportCode = ALREADYINSTALLED+"";
				vMessageIDs.addElement("28");			
			}
			else
			{
				// A newer image leaves the status as passed in and adds message 27 with the
				// installed version after a semicolon, e.g. 27;5.1.
				vMessageIDs.addElement("27;"+sInstallVersion);
			}
		}		
		
		 try 
        {
            Inimodifier iInstalldep = new Inimodifier(sDepFileLoc);
            
	        //Version information
            if (sInstallVersion == "" ) sInstallVersion = "null";
            iInstalldep.appendcontent("", INSTALLATIONNAME + ".installedversion=" +sInstallVersion);

	        //Status Information
            iInstalldep.appendcontent("", INSTALLATIONNAME + ".status=" +sStatusReportCode);
            
	        
	        //Generate Messages if any
            if (vMessageIDs != null && vMessageIDs.size()>0)
	        {
                // Numbering starts at 0 and counts every entry, including any the caller supplied,
                // e.g. a vector holding 12 plus the added 28 gives numofmsgs=2, msgid.0=12,
                // msgid.1=28.
                iInstalldep.appendcontent("", INSTALLATIONNAME + ".numofmsgs=" +vMessageIDs.size());
	            for (int i=0; i<vMessageIDs.size(); i++)
                    iInstalldep.appendcontent("", INSTALLATIONNAME + ".msgid."+ i +"=" +vMessageIDs.elementAt(i));
	        }
            // Errors from opening or writing the dependency file are logged and swallowed, so the
            // caller gets no failure signal.
            if(iInstalldep!=null)
            	iInstalldep.flush();
            
        }
        catch (InstallCriticalException e)
        {
            Debug.out ("BaseInstall", "checkDependencies", "IOException while reading depFile: "+e.toString(), 1);
        }

	}

	
	/**
	 * Replaces the Properties object made in the constructor.
	 */
	public final void setSettings( Properties oPropertiesSettings )
	{
		this.oPropertiesSettings = oPropertiesSettings;
	}

	public final void install(String sSourcePath, String sDestPath)
	{
		// With no uninstall path, no uninstall jar is copied, except on NETWARE, where a default
		// directory is filled in.
		install( sSourcePath, sDestPath, null, null );
	}
	
	/**
	 * Turns every InstallCriticalException into INSTALLFAILED plus a fail message of the form
	 * messageID;text. The DB record, the flag file and the reboot notice then run whatever the
	 * result.
	 */
	public final void install(String sSourcePath, String sDestPath, String sUninstallPath, String sInSystemID) 
	{
		int iResult = INSTALLSUCCESS;
		String szInstallFailMsg = "";
		sSystemID = sInSystemID;

		Debug.out ("BaseInstall", "install", "Installation Name: "+INSTALLATIONNAME);	

		try 
		{
			sDestinationPath = sDestPath;

			// An empty or null source leaves INSTALLINI and the jar as bare relative names.
			if (sSourcePath != null && !sSourcePath.equals(""))
			{
				sSourcePath = sSourcePath.replace( '\\', '/' );
			
				if( sSourcePath.endsWith( "/" ) == false )
				{
					sSourcePath = sSourcePath + "/";
				}
			}
			else
			{
				sSourcePath = "";
			}

			if (sDestinationPath == null) {					
				throw new InstallCriticalException("Destination Path is null",  "1");
			}

			// The destination only has its slashes converted; it gets no trailing slash.
			sDestinationPath = sDestinationPath.replace( '\\', '/' );		


			/** Handle upgrades */	

			InstallINIReader iSourceIniReader = null;
			try 
			{
				// The source INI is read here only for its version and preserve list; runinstall
				// reads it again into iIniReader.
				iSourceIniReader = new InstallINIReader(sSourcePath + INSTALLINI, sDestinationPath );
			}	
			catch ( IOException e ) 
			{
				Debug.out( "Installation", "install", "Exception caught during INI initiation" + e.toString(), 1 );
				throw new InstallCriticalException("Could not initialize Install INI file4 "+e.getMessage(), "4");
			}

			String sNewVersion = iSourceIniReader.getVersion();	

			OMAInstallUtils uiUtil = new OMAInstallUtils( null );
			String sReg = uiUtil.getVersion(INSTALLATIONNAME);
			if ( !sReg.equals("") && sReg != null ) 
			{
				int nResults = uiUtil.CompareVersions(sReg, sNewVersion);
				if ( nResults > 0)
				{
					Debug.out ("BaseInstal", "install", "The currently installed version is newer than the install image" );
					// Code 2 matches the status checkDependencies reports for an older image.
					throw new InstallCriticalException("Installed version is newer than the version that you are trying to install. Please uninstall before re-installing.", "2");
				}
				// Equal versions also reach this point, so reinstalling the same version removes
				// the old copy and copies the files again.
				bUpgrade = true;
				bRebootAllowed = false;

				try 
				{	
					InstallLog ilg = new InstallLog ( INSTALLATIONNAME );

					// Preserved files are added to a fresh InstallLog as upgrade files before the
					// old copy is removed below.
					Vector vlist = iSourceIniReader.getPreserveFileList();
					for (int i = 0; i < vlist.size(); i++)
						ilg.addUpgradeFiles ( ( String ) vlist.elementAt ( i ) );			
				}
				catch ( IOException e ) 
				{
					Debug.out( "Installation", "install", "Exception caught during InstallLog initiation" + e.toString(), 1 );
					throw new InstallCriticalException( "Could not initialize Install log file for upgrade", "4" );
				}	

				// The new copy goes to the registered install path, not the sDestPath argument; if
				// that path is no longer a directory, the upgrade stops with code 3.
				sReg = uiUtil.getInstallPath(INSTALLATIONNAME);
				if (!( new File ( sReg ) ).isDirectory())
				{
					Debug.out ("BaseInstall", "install", "Upgrade detected but old install path is invalid" );
					throw new InstallCriticalException( "Upgrade detected but current installation path is not valid. Last uninstall not complete or current version corrupt.",	 "3" );
				} 

				sDestinationPath = sReg; 
				sDestinationPath = sDestinationPath.replace( '\\', '/' );
				Debug.out ("BaseInstall", "install", "About to uninstall current version for the upgrade", 4 );
				// Runs with bUpgrade true and reboot disabled, so the old copy is removed before
				// runinstall copies the new one.
				unInstall();

			}

			Debug.out ("BaseInstal", "install", "sDestinationPath: " + sDestinationPath, 4 );



			// Reboot is allowed again for the new install itself.
			bRebootAllowed = true;

			runinstall( sSourcePath, sDestinationPath );
		} 
		catch ( InstallCriticalException e ) 
		{
			System.out.println( "Installation Failed" );
			System.out.println( e.getMessage() );

			iResult = INSTALLFAILED;
			if (e.getMessageText() != "")
			{
				// Example: code 3 gives a message that starts with 3; followed by its text, and
				// getMessage is used when the message text is empty.
				szInstallFailMsg = e.getMessageID()+";"+e.getMessageText();				
			}
			else
			{
				szInstallFailMsg = e.getMessageID()+";" +e.getMessage();				
			}
		}

		// NETWARE with no uninstall path gets a fixed default directory.
		if (iSystemType == NETWARE && (sUninstallPath == null || sUninstallPath.compareTo( "" ) == 0)) 
		{ 
			sUninstallPath = "SYS:/system/dell/omanage/uninst";
		}

		// Only a successful install copies the jar; a created uninstall directory and the copied
		// jar are both added to lInstallLog.
		if ( iResult == INSTALLSUCCESS && sUninstallPath != null && sUninstallPath.compareTo( "" ) != 0 ) 
		{
			File fstatus = new File( sUninstallPath );
			if ( !fstatus.isDirectory() ) {
				fstatus.mkdir(); 
				lInstallLog.addDir( sUninstallPath );
			}


			String sInPath = null;

			if( sSourcePath !=null && sSourcePath !="") 
			{
				sInPath = sSourcePath + "/"+ INSTALLJARNAME;
			}
			else 
			{
				// Without a source path, the jar name is resolved against the working directory.
				sInPath = INSTALLJARNAME ;
			}

			Debug.out ("BaseInstall", "install", "Uninstall Jar file path"+sInPath, 4);

			try 
			{
				omiUtils.copyFile( sInPath, sUninstallPath );
				lInstallLog.addFile( sUninstallPath + "/" + INSTALLJARNAME );

			}
			catch (InstallCriticalException e)
			{
				System.out.println( "Installation Failed" );
				System.out.println( e.toString() );
				iResult = INSTALLFAILED;

				if (e.getMessageText() != "")
				{
					szInstallFailMsg = e.getMessageID()+";"+e.getMessageText();		

				}
				else
				{
					szInstallFailMsg = e.getMessageID()+";"+e.getMessageText();	
				}
			}
		}
		// A failure, including the jar copy above, is rolled back by uninstalling with reboot
		// disabled, once runinstall has set up the install log. A failure raised before that
		// leaves the installed version as it was.
		if ( iResult == INSTALLFAILED && lInstallLog != null ) 
		{
			bRebootAllowed = false;
			unInstall();
		}

		
		
		try 
		{
			/** Log information to DCOM DB */
			Debug.out ("BaseInstall", "install", "Writing to log file "  );
			// Linkage errors from loading dcomdb, UnsatisfiedLinkError on first use and
			// NoClassDefFoundError after that, are caught below, so a missing library only skips
			// the DB record.
			OMDBJIntf dbIntf =new OMDBJIntf();
			OMAInstallUtils omi_utils = new OMAInstallUtils(null); 
			
			String szInstallPath = "";
			String szDisplayString = "";
			String szInstallResult = "pass";
			String szFailMsg = "";
			
			// Read after install and any rollback have run; on failure it is cleared below.
			String szVer = omi_utils.getVersion(INSTALLATIONNAME);
            if ( !(sUninstallPath == null || sUninstallPath.compareTo( "" ) == 0)) 
			 { 
				// The DB path field joins the jar in the uninstall directory and the runtime class
				// name with a bar, e.g. /opt/uninst/comp.jar|tools.install.SomeInstall.
				szInstallPath = omiUtils.convertToJavaFilePath(sUninstallPath) + "/" +INSTALLJARNAME + "|"+ this.getClass().getName();
			 }
			if (OMADISPLAYSTRING != null)
				szDisplayString = OMADISPLAYSTRING;

			
			if ( iResult == INSTALLFAILED ) 
				{
				   szInstallResult = "fail";
				   szVer = "";
				   szFailMsg = szInstallFailMsg;
				}
			
			//Write to DB; if the transaction fails, retry after a 5 second delay, up to 10 attempts
			int iWritetry = 0;
			// A zero return ends the loop by setting the counter to 10. Any other value waits 5
			// seconds, so ten failures take about 50 seconds and then give up without reporting.
			while (iWritetry < 10)
			{
				if ( 0 == (dbIntf.AuOMDBInstallUpdateComponent(INSTALLAUTRYDBID,UNINSTALLDISPLAYSTRING,"Java", szInstallPath,szVer, szDisplayString,szInstallResult,szFailMsg)))
					iWritetry = 10;
				else
				{
					System.out.println("Error occurred while writing to DB. Will try again in 5 seconds.");
					try
					{
						Thread.sleep(5000);
					}
					catch(Exception ex)
					{
						//Do Nothing...
					}
					iWritetry++;
				}
			}
		    
		}
		catch (UnsatisfiedLinkError ule )
        {
    		Debug.out ("BaseInstall", "Install", "Exception caught while writing to .db file", 4);
        }
		catch (NoClassDefFoundError  ncdfe)
        {
    		Debug.out ("BaseInstall", "Install", "Exception caught while writing to .db file", 4);
        }
        catch (ExceptionInInitializerError  eied)
        {
    		Debug.out ("BaseInstall", "Install", "Exception caught while writing to .db file", 4);
        }
		catch (Exception ex)
		{
			Debug.out ("BaseInstall", "Install", "Exception caught while writing to .db file", 4);
		}

	
		//Writing to Flag file
		try 
		{
			/** Log information to flagfile */
			if (iSystemType == LINUX || iSystemType == WIN32 || iSystemType == WIN64) 
			{ 
				// Flag file is /tmp/NAME.flag on LINUX. On Windows it is in the temp folder of the
				// drive taken from the first two characters of the Windows directory, e.g.
				// C:\Windows gives C:\temp\NAME.flag. FileOutputStream truncates any earlier flag,
				// so the file holds only pass or fail.
				String sFlagfilePath = "";
				if (iSystemType != WIN32 && iSystemType != WIN64)
				{
					if (iSystemType == LINUX)
					{
						sFlagfilePath =  "/tmp";

						File fstatus = new File( sFlagfilePath );
						if (!fstatus.exists())
						{
							fstatus.mkdirs();
						}
						sFlagfilePath = sFlagfilePath + "/" + INSTALLATIONNAME + ".flag";
					}
				}
				else
				{ 
					OMARegistry winreg = new OMARegistry(); 
					String sDrive = (winreg.getWindowsDir()).substring( 0,2);
					sFlagfilePath = sDrive + "\\temp";

					File fstatus = new File( sFlagfilePath );
					if (!fstatus.exists())
					{
						fstatus.mkdirs();
					}
					sFlagfilePath = sFlagfilePath + "\\" + INSTALLATIONNAME + ".flag"; 
				}

				File fstatus = new File( sFlagfilePath );
				FileOutputStream fos = new FileOutputStream(fstatus);

				if (iResult != INSTALLFAILED ) 
					fos.write("pass".getBytes());
				else 
					fos.write("fail".getBytes());
				
				fos.close();		
			}
		}
		catch (Exception fex)
		{
			Debug.out ("BaseInstall", "Install", "Exception caught while writing to flag file", 4);
		}	
		
		
		// Only prints a reminder; no reboot is started here.
		if (RebootNotifier.isRebootNecessary())
			System.out.println("Please reboot");
	}
	/**
	 * Reads the INI into iIniReader and creates lInstallLog. It then rebuilds omiUtils on that
	 * log, so this order matters. Next it creates the base directories, registers the name and
	 * version, copies files using the bUpgrade flag, adds registry values on Windows, adds system
	 * path entries on every platform, and makes lib and bin links on Linux. Setup failures throw
	 * InstallCriticalException with code 4; once lInstallLog is set, a failure in install's later
	 * steps triggers a rollback.
	 */
	public void runinstall( String sSourcePath, String sDestinationPath ) throws InstallCriticalException 
	{
		try 
		{
			/**Setup instructions */
			iIniReader = new InstallINIReader(sSourcePath + INSTALLINI, sDestinationPath );
		}
		catch ( Exception e ) 
		{
			Debug.out( "Installation", "install", "Exception caught during INI initiation" + e.toString(), 1 );
			throw new InstallCriticalException( "Could not initialize Install INI file1 "+e.getMessage(), "4" );
		}

		/**Create a log file */
		boolean bDone = false;
		int nAttempt = 0;
		// There is a 5 second sleep after every failed attempt, including the tenth, so giving up
		// takes about 50 seconds.
		while (bDone == false && nAttempt < 10)
		{
			nAttempt++;
			try 
			{ 

				lInstallLog = new InstallLog(INSTALLATIONNAME);
				Debug.out  ("BaseInstall", "install", "Finished setting up install log ", 4 );
				bDone = true;
			}
			catch ( Exception e ) 
			{
				Debug.out( "Installation", "install", "Exception caught during INI initiation" + e.toString() + ". Will try again in 5 secinds.", 1 );
				System.out.println( "Exception caught while setting up log. Will try again in 5 seconds." );
				try { Thread.sleep(5000);}
				catch (Exception ex) {}
			}
		}
		if (bDone == false)
		{
			Debug.out( "Installation", "install", "Exception caught during INI initiation.", 1 );
			throw new InstallCriticalException( "Could not initialize Install INI file2.", "4" );
		}
		try
		{
			/**Initialize the OMAInstallUtils class*/
			omiUtils = new OMAInstallUtils( lInstallLog );
			Debug.out  ("BaseInstall", "install", "Finished instantiating OMAInstallUtils", 4 );
		}
		catch ( Exception e ) 
		{
			Debug.out( "Installation", "install", "Exception caught during INI initiation" + e.toString(), 1 );
			throw new InstallCriticalException( "Could not initialize Install INI file3 "+e.getMessage(), "4" );
		}

		Debug.out  ("BaseInstall", "install", "About to create BaseInstallDirectories", 4 );
		Debug.out  ("BaseInstall", "install", "Destination path: " + sDestinationPath, 4 );

		this.omiUtils.createBaseInstallationDirectories( sDestinationPath );
		this.omiUtils.RegisterInstallation( INSTALLATIONNAME, sDestinationPath, iIniReader.getVersion() );

		Debug.out  ("BaseInstall", "install", "Starting the file copy procedure", 4);
		//Call procedure to copy files to user machine
		this.omiUtils.copyFiles( iIniReader.getFileList(), iIniReader.getSpecialDirList(), iIniReader.getUpgradeFilesList(), sSourcePath, bUpgrade );
		Debug.out( "BaseInstall", "install", "Done copying files", 4 );

		if ( iSystemType == WIN32 ||  iSystemType == WIN64) 
		{
			Debug.out  ("BaseInstall", "install", "About to add reg values", 4);
			//Add any platform specific system information
			omiUtils.addRegValues( iIniReader.getRegValueList() );
		}
		//Add the path elements to the system path
		omiUtils.addPathElementToSystem( iIniReader.getSystemPathList() );

		if ( iSystemType == LINUX) 
		{ 
			//Make required links
			omiUtils.makeLinuxLibLinks(iIniReader.getLinuxLibLinkList());
			omiUtils.makeLinuxBinLinks(iIniReader.getLinuxBinLinkList());
		} 
	}

	
	
	/**
	 * Only logs; iMode is not used here.
	 */
	public void configure(int iMode) 
	{        
		Debug.out( "BaseInstall", "configure", "Entering method", 4 ); 		
	}

	/**
	 * Removes the registered installation through Omjrmv using the current bRebootAllowed and
	 * bUpgrade. Removal errors are only logged, so the name is still unregistered and the DB
	 * record for INSTALLAUTRYDBID deleted even when the uninstall log is missing.
	 */
	public void unInstall()
	{
		InstallPathReader ipr = new InstallPathReader();
		Omjrmv uninst = null;

		try 
		{
			// Assigns the field; install's parameter of the same name is unaffected.
			sUninstallPath = ipr.getInstallPath( INSTALLATIONNAME );

			Debug.out( "BaseInstall", "unInstall", "About to call OMJRMV", 4);
			uninst = new Omjrmv( INSTALLATIONNAME );

			uninst.setRebootAllowed(bRebootAllowed);
			uninst.setUpgradeInstall( bUpgrade );

			uninst.runDelete();
			Debug.out( "BaseInstall", "unInstall", "Uninstall Complete", 4 );
		}	
		catch ( FileNotFoundException e1 ) 
		{             
			Debug.out( "BaseInstall", "uninstall","Invalid uninstall log file", 1 );
		}
		catch ( Exception e ) 
		{     
			Debug.out( "BaseInstall", "uninstall", "registry manipulation error" + e.toString(), 1 );
		}      

		ipr.unRegister( INSTALLATIONNAME );
		try 
		{
			
			(new OMDBJIntf()).AuOMDBInstallDeleteAll(INSTALLAUTRYDBID);
		}
		catch (UnsatisfiedLinkError ule )
        {
    		Debug.out ("BaseInstall", "Install", "Exception caught while writing to .db file", 4);
        }
		catch (NoClassDefFoundError ncdfe)
        {
    		Debug.out ("BaseInstall", "Install", "Exception caught while writing to .db file", 4);
        }
		catch (ExceptionInInitializerError eie )
        {
    		Debug.out ("BaseInstall", "Install", "Exception caught while writing to .db file", 4);
        }
		catch (Exception ex)
		{
			Debug.out ("BaseInstall", "Install", "Exception caught while writing to .db file", 4);
		}
	}
}
