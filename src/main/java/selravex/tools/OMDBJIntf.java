/*
 * Exposes the native dcomdb library to Java through JNI. The static initializer loads the library
 * once, when the class is first initialized, and each method after that runs in native code. Every
 * method is an instance native, so callers create an OMDBJIntf object before calling one; the
 * class declares no instance fields, so any state lives on the native side. Two blocks of public
 * integer constants, project codes and parameter codes, give callers named values to pass in.
 */
package selravex.tools;

/**
 * This is a JAVA wrapper/interface class for the native methods of the
 * <code>dcomdb</code> library (<code>dcomdb.dll</code> and <code>libdcomdb.so</code>),
 * among them <code>AuOMDBInstallUpdateComponent(,,,,,,,)</code>, which writes
 * to the db the information about every component that is upgraded or installed.
 */

public class OMDBJIntf 
{
	//Load the native dcomdb library
	static
	{
		// If the library cannot be found, loadLibrary throws UnsatisfiedLinkError out of class
		// initialization; the class is then unusable and later uses throw NoClassDefFoundError,
		// which is why callers catch both errors.
		System.loadLibrary("dcomdb");
	}
	
	//Projects
	public static final int PROJECT_ID_INSTRUMENTATION	  			= 1;
	/**
	 * Project codes run from 1 to 43, each value used once with none skipped.
	 */
	public static final int PROJECT_ID_ARRAYMANAGER		 			= 2;
	public static final int PROJECT_ID_UNINSTALL			= 3;
	public static final int PROJECT_ID_LOCALUPDATE			= 4;
	public static final int PROJECT_ID_ONLINEDIAGS			= 5;
	public static final int PROJECT_ID_DRSC3			 	= 6;
	public static final int PROJECT_ID_JAVA					= 7;
	public static final int PROJECT_ID_IWS					= 8;
	public static final int PROJECT_ID_OMACORE				= 9;
	public static final int PROJECT_ID_OMHIP				= 10;
	public static final int PROJECT_ID_OMAM					= 11;
	public static final int PROJECT_ID_ITA					= 12;
	public static final int PROJECT_ID_DRAC2				= 13;
	public static final int PROJECT_ID_INSTALLSETUP			= 14;
	public static final int PROJECT_ID_OMSA					= 15;
	public static final int PROJECT_ID_OMDRSC				= 16;
	public static final int PROJECT_ID_NETSTART_UI			= 17;
	public static final int PROJECT_ID_KICKSTART			= 18;
	public static final int PROJECT_ID_NETSTART_OEM			= 19;
	public static final int PROJECT_ID_OMSC					= 20;
	public static final int PROJECT_ID_OMSNA				= 21;
	public static final int PROJECT_ID_PV650AGENT			= 22;
	public static final int PROJECT_ID_TAPEAGENT			= 23;
	public static final int PROJECT_ID_SWAGENT				= 24;
	public static final int PROJECT_ID_QMSSNMP				= 25;
	public static final int PROJECT_ID_QMSJ					= 26;
	public static final int PROJECT_ID_QLDIRECTNT			= 27;
	public static final int PROJECT_ID_QLDIRECTW2K			= 28;
	public static final int PROJECT_ID_NETSTARTAGENTS		= 29;
	public static final int PROJECT_ID_CLUSTERAGENT			= 30;
	public static final int PROJECT_ID_INSTALL_AGENT		= 31;
	public static final int PROJECT_ID_OMSAT				= 32;
	public static final int PROJECT_ID_STORAGE_SERVICES		= 33;
	public static final int PROJECT_ID_OM_DATA_ENGINE		= 34;
	public static final int PROJECT_ID_OM_INSTRUMENTATION	= 35;
	public static final int PROJECT_ID_RAC_MN	        	= 36;
	public static final int PROJECT_ID_RAC_MT	        	= 37;
	public static final int PROJECT_ID_RAC_VNC				= 38;
	public static final int PROJECT_ID_INTEL_NETWRK_MGMT    = 39;
	public static final int PROJECT_ID_BROADCOM_NETWRK_MGMT = 40;
	public static final int PROJECT_ID_EMULEXSNMP	= 41;
	public static final int PROJECT_ID_VISUALSAN = 42;
	public static final int PROJECT_ID_OM_TOOLS	 = 43;



	//Installation Parameters
	public static final int PARAM_ID_INSTALLATION_RESULT		= 1;
	/**
	 * Parameter codes are a separate numbering from 1 to 16, so the same integer, for example 2,
	 * is a project code in one block and a parameter code in the other; a value only has meaning
	 * together with the method it is passed to.
	 */
	public static final int PARAM_ID_INSTALL_ERR_MSG_ID			= 2;
	public static final int PARAM_ID_UNINSTALL_DISPLAY_NAME		= 3;
	public static final int PARAM_ID_UNINSTALL_TYPE				= 4;
	public static final int PARAM_ID_UNINSTALL_STRING			= 5;
	public static final int PARAM_ID_PATCH_UNINSTALL_STRING		= 6;
	public static final int PARAM_ID_PLATFORM_SLICE_UNINSTALL_STRING	= 7;
	public static final int PARAM_ID_INSTALLED_VERSION 			= 8;
	public static final int PARAM_ID_OMA_DISPLAY_STRING 		= 9;
	public static final int PARAM_ID_MS_DISPLAY_STRING 			= 10;
	public static final int PARAM_ID_REQUIRE_PROJECTS 			= 11;
	public static final int PARAM_ID_PERCENTAGE_COMPLETED 		= 12;
	public static final int PARAM_ID_PATCH_UNINSTALL_STRINGA	= 13;
	public static final int PARAM_ID_PATCH_DISPLAY_STRINGA		= 14;
	public static final int PARAM_ID_PATCH_RESULT_STRINGA		= 15;
	public static final int PARAM_ID_SYSTEM_ID					= 16;
	
	/**
    This function writes to the DB information about the installed component
    @param iInstallRegID
    @param szInstallName
    @param szInstallType
    @param szInstallPath
    @param szVerInfo
    @param szDisplayString
    @param sResult
    @param sFailmsgID
    @return 0 on success, non-zero on failure
	*/
	
    public native int AuOMDBInstallUpdateComponent(int iInstallRegID,String szInstallName,String szInstallType,String 
    		       szInstallPath,String szVerInfo,String szDisplayString,String sResult,String sFailmsgID);
   
    /**
     * Record accessors keyed by an integer registration ID: delete, update and delete-all return
     * an int status, while select returns the stored value as a String. BaseInstall passes its
     * INSTALLAUTRYDBID to delete-all and ignores the returned status.
     */
    public native int AuOMDBInstallDelete( int iInstallRegID, int iParameterID );
    public native String AuOMDBInstallSelect( int iInstallRegID, int iParameterID );
    public native int AuOMDBInstallUpdate( int iInstallRegID, int iParameterID, String ParameterValue );
    public native int AuOMDBInstallDeleteAll( int iInstallRegID );
    /**
     * These variants name the parameter by a String rather than an integer code, while the record
     * is still keyed by an int.
     */
    public native String AuOMDBInstallSelectString( int iInstallRegName, String sParameterID );
    public native int AuOMDBInstallUpdateString( int iInstallRegName, String sParameterID, String ParameterValue );
    /**
     * Returns a boolean rather than a status code, so no error value is separate from false.
     */
    public native boolean AuOMDBInstallCheck();

    
    /**
     * Returns one String, not a Java array; how entries are delimited within it is decided
     * natively.
     */
    public native String AuOMDBGetProjectsStringArray();
    /**
     * Conversion pair between integer project codes and their text names.
     */
    public native String AuOMDBConvertProjectIDToString(int iProjectID);
    public native int AuOMDBConvertStringToProjectID(String szProjectID);

    /**
     * Link calls take two integer IDs; update returns an int status and select returns a boolean.
     */
    public native int AuOMDBUpdateLink(int iLinkSourceID, int iDest);
    public native boolean AuOMDBSelectLink(int iLinkSourceID, int iDest);
    public native int AuOMDBApplicationType(int iProjectID);
    
    /**
     * Both return a single String built on the native side.
     */
    public native String AuOMDBVersionInfo();
    public native String AuOMDBGetParameterStringArray();
    public native String AuOMDBConvertParameterIDToString(int iParamID);
    public native int AuOMDBConvertStringToParameterID(String szParamID);
    
   
}
