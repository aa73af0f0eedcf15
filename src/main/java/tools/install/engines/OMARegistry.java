/*
 * Gives Java access to registry, file, folder, environment, service and OS-version calls through
 * the native library omreg32, loaded when the class initializes. An instance names a root key
 * constant and a subkey path, and the handle for that pair is opened lazily by openKey on first
 * use. Later calls reuse it until cleanup closes it. A value name may contain backslash-separated
 * subkeys: getHandleAndValue walks them and returns the last handle with the final segment as the
 * value name. createKey walks a path in the same way, creating missing levels and recording each
 * one in the install log.
 */
package tools.install.engines;

import java.util.StringTokenizer;

public class OMARegistry 
{

	// Registry Keys

	/**
	 * Key that contains the classes registered for OLE. A subkey may also contain information about a particular class.
	*/
	public static final int HKEY_CLASSES_ROOT = 0;

	/**
	 * Key that contains the configuration information for the current hardware profile.
	*/
	public static final int HKEY_CURRENT_CONFIG =  1;

	/**
	 * Key that contains the information about the current user. This key is used to point to the corresponding user subkey under HKEY_USERS key. 
	 * This ensures that applications can always refer to current user using the same path 
	*/
	public static final int HKEY_CURRENT_USER =  2;

	/**
	 * Key that contains performance data. This data is dynamic based on the contents of this key path.
	*/
	public static final int HKEY_DYN_DATA =  3;

	/**
	 * Key that contains the configuration information for the local system. This key contains four keys, HARDWARE, SAM, SECURITY, and SOFTWARE.
	*/
	public static final int HKEY_LOCAL_MACHINE =  4;
	/**
	 * Key that contains all of the subkeys for other user profiles on the machine or domain
	 * The current user is represented by the subkey DEFAULT. Other usernames may appear as well.
	 * HKEY_CURRENT_USER is derived from the subkey for the current user. 
	*/

	public static final int HKEY_USERS =  5;

//	Constants for service managment
	public static final int SERVICE_STOPPED=1;
	public static final int SERVICE_START_PENDING=2;
	public static final int SERVICE_STOP_PENDING=3;
	public static final int SERVICE_RUNNING= 4;
	public static final int SERVICE_CONTINUE_PENDING=5;
	public static final int SERVICE_PAUSE_PENDING=6;
	public static final int SERVICE_PAUSED=7;

// Constants for use with getSpecialWindowsFolder
//	Standard paths	
	public static final int CSIDL_COMMON_STARTMENU = 22;  // All Users\Start Menu
	public static final int CSIDL_COMMON_DESKTOPDIRECTORY = 25;        // All Users\Desktop
	public static final int CSIDL_COMMON_PROGRAMS = 23;   // All Users\Start Menu\Programs

	/**
	 * Receives an addRegKey call for each key that createKey creates; it is null unless the
	 * three-argument constructor is used.
	 */
	private InstallLog iLog;
	private String m_sKeyPath;
	private int m_nRootKey;
	/**
	 * Cached handle for m_nRootKey plus m_sKeyPath; 0 means not yet opened. openKey sets it and
	 * cleanup resets it.
	 */
	private int m_hKey;


/**
 * Pairs an open handle with the value name to use under it, as returned by getHandleAndValue.
 */
protected class HandleAndValue {
	HandleAndValue( OMARegistry registry, int hKey, String sValue )
	{
		m_registry = registry;
		m_hKey = hKey;
		m_sValue = sValue;
	}
	public void finalize() {
		// The owner's cached handle is skipped here because cleanup closes it; closing it twice
		// would leave the owner holding a dead handle.
		if ( m_hKey != m_registry.m_hKey )
			RegCloseKey(m_hKey);
	}

	int m_hKey;
	String m_sValue;
	OMARegistry m_registry;
	}

/**
 * Callers treat a returned handle of 0 as failure to open or create.
 */
native int RegOpenKey( int nHKey, String sKey );
native void RegCloseKey( int hKey );
native int RegQueryValueType( int hKey, String sKey );
native int RegQueryIntValue( int hKey, String sKey );
native String RegQueryStringValue( int hKey, String sKey );
native void RegSetIntValue( int hKey, String sValue, int nValue );
native void RegSetStringValue( int hKey, String sValue, String sStringValue );
native void RegSetExpandedStringValue( int hKey, String sValue, String sStringValue );
native void RegDeleteValue( int hKey, String sValue );
native int RegCreateKey( int hKey, String sName );
native int RegDeleteKey(int hKey,String sKeyName);
native String GetShortName( String sLongName );
native int MarkFileForDelete( String sFileName );
native String GetWindowsDir();
native String GetFileVersion( String sFileName );
native int MoveFileUponReboot( String sSource, String sDestination );
native String GetProfilesDirectory();
native int CreateLink( String sShortcutPath, String sTarget, String sLinkArguments );
native int ExecuteSilentCommand(String sCmdString);
native int MakeFileWritable(String sFileName);
native String GetEnv (String sEnvVar);
native String GetFolderPath(int nCSIDL);
native boolean NTIsTerminalServicesEnabled();
native int NTGetMajorVersion();
native int StopService(String sServiceName,String sServer,boolean preshutdowninterrogate, boolean forcetunloadifnotresponsive);
native int StartService(String sServiceName,String sServer,boolean forcedunload);
native int RemoveService(String sServiceName,String sServer,boolean forcedremove);
native int InstallService(String sServiceName, String sDisplayName, String sServicePath, boolean bForce);
native int GetServiceStatus(String sServiceName, String sServer, boolean bForce);

	static {
		// Runs once, before any native method can be called; if the library cannot be found, class
		// initialization fails.
		System.loadLibrary( "omreg32" );
	}

	/**
	 * Constructor
	*/
	public OMARegistry(int nRootKey , String sSubKey,InstallLog iLog ) {

		m_nRootKey = nRootKey;
		m_sKeyPath = sSubKey;
		this.iLog=iLog;
	}

	/**
	 * Constructor
	*/
	public OMARegistry(int nRootKey , String sSubKey  ) {

		m_nRootKey = nRootKey;
		m_sKeyPath = sSubKey;
		iLog=null;
	}

	/**
	 * Constructor
	*/
	public OMARegistry() {

		// Root 0 is the HKEY_CLASSES_ROOT constant, with an empty subkey path.
		m_nRootKey = 0;
		m_sKeyPath = "";
		iLog=null;
	}

	public void finalize()
	{
		// Releases the cached handle when the instance is collected.
		cleanup();
	}

	public void setValue( String sValue, int nValue ) throws Exception {

		openKey();

		// A name such as "Sub\\Count" sets value Count under subkey Sub of this key.
		HandleAndValue handleAndValue = getHandleAndValue(sValue);

		RegSetIntValue( handleAndValue.m_hKey, handleAndValue.m_sValue, nValue );
	}

	public void setValue( String sValue, String sStringValue ) throws Exception {

		openKey();

		HandleAndValue handleAndValue = getHandleAndValue(sValue);

		RegSetStringValue( handleAndValue.m_hKey, handleAndValue.m_sValue, sStringValue );
	}

	public void setExpandedValue( String sValue, String sStringValue ) throws Exception {

		openKey();

		HandleAndValue handleAndValue = getHandleAndValue(sValue);

		RegSetExpandedStringValue( handleAndValue.m_hKey, handleAndValue.m_sValue, sStringValue );
	}

	public int getValue( String sValue ) throws Exception {

		// TODO:  Check type.
		openKey();

		HandleAndValue handleAndValue = getHandleAndValue(sValue);

		System.out.print("OMARegistry::getValue: "+sValue+" " );
		return RegQueryIntValue( handleAndValue.m_hKey, handleAndValue.m_sValue );
	}

	public String getStringValue(String sValue ) throws Exception {
		openKey();
		HandleAndValue handleAndValue = getHandleAndValue(sValue);
		return RegQueryStringValue( handleAndValue.m_hKey, handleAndValue.m_sValue );
	}

	/**
	 * Walks sKeyName one level at a time from this key. With m_sKeyPath "Software\\A" and sKeyName
	 * "B\\C", it first opens "Software\\A\\B" from the root. If that is missing, it creates B
	 * under m_hKey and logs parent "Software\\A" and child "B". It then repeats for C under B's
	 * handle.
	 */
	public void createKey( String sKeyName ) throws Exception {
		openKey();
		StringTokenizer tokenizer = new StringTokenizer(sKeyName, "\\", false);
		int hkey = 0;
		int hSubKey;
		String sSubKey;
		String sSubKeyName;
		sSubKey = m_sKeyPath;
		hSubKey = m_hKey;

		while(tokenizer.hasMoreTokens()) {
			sSubKeyName = tokenizer.nextToken();
			if(sSubKey != null && sSubKey != "") 
				sSubKey += "\\" + sSubKeyName;
			else {
				sSubKey = sSubKeyName;
			}
			// The lookup uses the full path from the root key, while creation below is relative to
			// the parent handle hSubKey.
			hkey = openKey(sSubKey);
			if(hkey == 0) {
					hkey = RegCreateKey(hSubKey, sSubKeyName);
					// The parent handle is released once the child is open, but m_hKey itself
					// stays open because other methods share it.
					if(hSubKey != m_hKey) {
						RegCloseKey(hSubKey);
					}

					// Creation failure throws a plain Exception after the parent handle has
					// already been closed.
					if( hkey == 0 )
						throw new Exception();
					iLog.addRegKey(m_nRootKey,sSubKey.substring(0,sSubKey.lastIndexOf("\\")),sSubKeyName);
			}else {
				if(hSubKey != m_hKey) {
					RegCloseKey(hSubKey);
				}
			}
			hSubKey = hkey;
		}
		// Only the deepest handle is still open when the loop ends; it is closed here.
		if(hkey != 0) {
			RegCloseKey(hkey);
		}
	}


	public void deleteKey(String sKeyName) {
		try{

			// Any Exception from openKey is logged at level 1 and swallowed, so the caller gets no
			// signal of failure.
			openKey();
			RegDeleteKey(m_hKey,sKeyName);


		}catch( Exception e ){
			Debug.out("OMARegistry","deleteKey","exception caught: "+e.toString(),1);
		}
		
	}


	public void deleteValue( String sValue ) throws Exception {

		openKey();

		RegDeleteValue( m_hKey, sValue );
	}

	// File, environment and folder helpers.
	public String getShortFromLong(String sLongFilePath)
	{
		return GetShortName(sLongFilePath);
	}
	public int markFileForDelete(String sFileName)
	{
		return MarkFileForDelete(sFileName);
	}
	public String getWindowsDir()
	{
		String sWindowsDir;
		// The windir environment variable is tried first; the native call is used only when it is
		// null or empty.
		sWindowsDir = getEnv("windir");
		if ( sWindowsDir == null || sWindowsDir.length() <= 0 )
			sWindowsDir = GetWindowsDir();
		return sWindowsDir;
	}
	public int moveFileUponReboot(String sSourcePath, String sDestinationPath)
	{
		Debug.out("OMARegistry","moveFileUponReboot","Entering function: sSourcePath = "+sSourcePath+" sDestinationPath= "+sDestinationPath,4);
		return MoveFileUponReboot(sSourcePath, sDestinationPath);
	}
	public String getFileVersion(String sFileName) throws Exception
	{
		return GetFileVersion(sFileName);
	}
	public String getProfilesDirectory()
	{
		return GetProfilesDirectory();
	}
	public int createLink(String sLinkPath, String sLinkTarget, String sLinkArguments)
	{
		return CreateLink(sLinkPath, sLinkTarget, sLinkArguments);
	}
	public int excuteSilentCommand(String sCmdString)
	{
		return ExecuteSilentCommand(sCmdString);
	}
	public int makeFileWritable(String sFileName)
	{
		return MakeFileWritable(sFileName);
	}
	public String getEnv(String sEnv)
	{
		return GetEnv (sEnv);
	}
	public String getSpecialWindowsFolder(int nCSIDL) throws Exception
	{
		return GetFolderPath(nCSIDL);
	}


	protected void openKey() throws Exception
	{
		// Opens only once; a non-zero handle is reused until cleanup.
		if( m_hKey == 0 )
		{
			// open using the saved values
			m_hKey = RegOpenKey( m_nRootKey, m_sKeyPath );
			// The native call gives no error detail, so a plain Exception with no message is
			// thrown.
			if( m_hKey == 0 )
				throw new Exception();
		}
	}

	
	public int stopService(String sServiceName, String sServer,boolean preshutdowninterrogate, boolean forcetunloadifnotresponsive)
	{
	    return StopService(sServiceName, sServer,preshutdowninterrogate,forcetunloadifnotresponsive);
	}
	public int startService(String sServiceName, String sServer,boolean forcedunload)
	{
	    return StartService(sServiceName, sServer,forcedunload);
	}
	public int removeService(String sServiceName, String sServer,boolean forcedremove)
	{
	    return RemoveService(sServiceName, sServer,forcedremove);
	}
	public int installService( String sServiceName, String sDisplayName, String sServicePath, boolean bForce ){
	    return InstallService(sServiceName, sDisplayName, sServicePath, bForce);
	}	
	public int getServiceStatus( String sServiceName, String sServer, boolean bForce ){
	    return GetServiceStatus(sServiceName, sServer, bForce);
	}

	public boolean isNTTermServiceEnabled()
	{
		return NTIsTerminalServicesEnabled();
	}
	
	public int windowsGetMajorVersion(){
		return NTGetMajorVersion();
	}


	/**
	 * Opens by full path from the root key, not relative to m_hKey; the caller owns a non-zero
	 * result and must close it.
	 */
	protected int openKey(String sSubKey) {
		return RegOpenKey(m_nRootKey, sSubKey );
	}

	protected void cleanup()
	{
		if( m_hKey != 0 ) {
			RegCloseKey( m_hKey );
			// Reset to 0 so that a later openKey reopens the key instead of using a closed handle.
			m_hKey = 0;
		}
	}

	protected int getType(int hKey, String sKey ) {
		return RegQueryValueType( hKey, sKey );
	}

	protected int getType(String sKey ) {
		return getType( m_hKey, sKey );
	}

	protected int getType( HandleAndValue handleAndValue )
	{
		return getType( handleAndValue.m_hKey, handleAndValue.m_sValue );
	}

	/**
	 * For "A\\B\\Val", it opens A under m_hKey and then B under A, closing A, and returns B's
	 * handle with "Val". For a single name such as "Val", it returns m_hKey itself with "Val". An
	 * empty string, or one made only of backslashes, throws.
	 */
	protected HandleAndValue getHandleAndValue( String sKeyValue ) throws Exception {
		openKey();
		StringTokenizer tokenizer = new StringTokenizer(sKeyValue, "\\", false);
		HandleAndValue handleResult = null;
		int hkey = m_hKey;
		if( tokenizer.hasMoreTokens() )
		{
			String sSubKey = tokenizer.nextToken();
			while ( tokenizer.hasMoreTokens() ) {
				String sNewSubKey = tokenizer.nextToken();
				// Each level opens relative to the previous handle, unlike openKey(String), which
				// starts from the root.
				int hNewKey = RegOpenKey(hkey, sSubKey);
				// Intermediate handles are closed as soon as the next level is open; the shared
				// cached handle never is.
				if( hkey != m_hKey )
					RegCloseKey(hkey);
				hkey = hNewKey;
				// A missing intermediate subkey stops the walk with a plain Exception.
				if( hkey == 0 )
					throw new Exception();
				sSubKey = sNewSubKey;
			}
			// The returned handle stays open until the HandleAndValue is finalized.
			handleResult = new HandleAndValue( this, hkey, sSubKey );
		}
		else
			throw new Exception();
		return handleResult;
	}

	
 public static void main (String [] args) {
		// Uses the no-argument constructor; both calls below go straight to the native library
		// without opening a key.
		OMARegistry reg = new OMARegistry();
System.out.println(reg.isNTTermServiceEnabled());
System.out.println(reg.windowsGetMajorVersion());
	}
}
