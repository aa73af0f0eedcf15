package tools.install;

import java.util.StringTokenizer;
import java.util.Vector;

import tools.install.engines.Debug;
import tools.install.engines.Inimodifier;
import tools.install.engines.InstallCriticalException;
import tools.install.engines.OMAFrameworkUtils;

/** The OMABASEInstall contains functionality common to all OMA INSTALL Properties
 *
 */
public class OMABASEInstall extends BaseInstall
{

    protected OMAFrameworkUtils omifUtils;

    public OMABASEInstall()
    {

    }

    /**
     * The base check reads the image at sInstallPath, with status "0" and no message list.
     */
    public void checkDependencies(String dependencies, String sInstallPath, String newOMAVersion, Vector vAPList)
    {
	super.checkDependencies(dependencies, sInstallPath, "0",
				null);  // The OMA Version and AP List are ignored.
    }

    /** Installs this OMA Component
     *@param sSourcePath	The path to the install image
     *@param sDestinationPath	The path to install to
     */
    public void runinstall(String sSourcePath, String sDestinationPath) throws InstallCriticalException
    {
	// Stop the IWS Server before any components are removed (Win32 and Linux).
	if(iSystemType == WIN32 || iSystemType == LINUX)
	{
	    // Stopping IWS is best effort; a failure is logged and installation continues.
	    try
	    {
		omiUtils.stopIWSService();
	    }
	    catch(InstallCriticalException ex)
	    {
		Debug.out("OMABASEInstall", "uninstall", "Could not stop IWS Service", 4);
	    }
	}

	Debug.out("OMABASEInstall", "runinstall", "Entering function", 4);
	super.runinstall(sSourcePath, sDestinationPath);
	// omifUtils exists only after the base install has run, and every step below depends on it.
	omifUtils = new OMAFrameworkUtils(lInstallLog);

	// On WIN64 only the lib path and the CLI and PRV INI registrations below are
	// applied.
	if(iSystemType != WIN64)  // All ini edits happen here, except on Win64
	{
	  omifUtils.addEnvVariablesToWebIni(iIniReader.getClassPathList(),
	                                    iIniReader.getEnvPathList(),
	                                    iIniReader.getNovellStartList());
	  Debug.out("OMABASEInstall", "runinstall", "About to add Class Path and Lib path to ini file", 4);

	  omifUtils.addClassPathToCLIIni(iIniReader.getClassPathList());
	  omifUtils.addServlets(iIniReader.getServletList());
	  omifUtils.addAliases(iIniReader.getAliasesList());
	}

	// This runs on every system type, Win64 included.
	omifUtils.addLibPathToCLIIni(iIniReader.getEnvPathList());


	omifUtils.registerCLIINIFile(iIniReader.getCLIINIEntries());
	omifUtils.registerPRVINIFile(iIniReader.getPRVINIEntries());
	modifyOMAStartStopFiles();
    }
    /** Uninstalls this OMA Component
     */
    public void unInstall()
    {
	Debug.out("OMABASEInstall", "uninstall", "Entering method", 4);

	// IWS is stopped only if it is running, and a failed stop does not prevent the base uninstall.
	if(omiUtils.isIWSServerRunning())
	{
	    try
	    {
		omiUtils.stopIWSService();
	    }
	    catch(InstallCriticalException ex)
	    {
		Debug.out("OMABASEInstall", "uninstall", "Could not stop IWS Service", 1);
	    }
	}
	super.unInstall();
    }

	/**
	 * Applies to NETWARE only, and does nothing when the stop list is empty.
	 */
	public void modifyOMAStartStopFiles() throws InstallCriticalException
	{
		if(iSystemType != NETWARE)  // NetWare only
			return;

		Vector novellStopList = iIniReader.getNovellStopList();
		if (novellStopList.size() <= 0)
			return;

		Inimodifier imod = new Inimodifier(omiUtils.getWebServerInstallPath() + "/bin/netware/omastop.ncf",
										    lInstallLog, "#");

      for(int i = 0; i < novellStopList.size(); i++)
      {
         String tempString = (String)novellStopList.elementAt(i);
         // Each stop entry has the form "search;replace". Entries with fewer than two tokens are
         // skipped, and tokens after the second are ignored.
         StringTokenizer st = new StringTokenizer(tempString, ";");
         if (st.countTokens() > 1)
			{
            String search_text = st.nextToken();
            String replace_text = st.nextToken();

				// The search text is matched with a "#" prepended to it.
				imod.appendcontentAtBeginging("#" + search_text, replace_text);
         }
      }

		// Edits reach omastop.ncf only when flush is called.
		imod.flush();
	}


}
