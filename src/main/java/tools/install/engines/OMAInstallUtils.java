package tools.install.engines;

import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

/** 
 * OMAInstallUtils is a class that consists of miscellaeous functions
 * that can be used during installation
 *
 */

public class OMAInstallUtils extends OSClass
{

	/**
	 * Passed to every helper created below. It is null when the no-argument constructor is used
	 * and when main runs.
	 */
	private InstallLog iLog;

	public OMAInstallUtils(){
		super();
		iLog=null;
	}

	public OMAInstallUtils(InstallLog iLog){
		super();
		this.iLog=iLog;
	}

	/**
	 * Convert Java file path to windows file path
	 * @param sInUinxFilePath - The Unix file path
	 * @return Windows file path corresponding to sUinxFilePath
	*/
	public String convertToWindowsFilePath(String sInUinxFilePath){
		// Each wrapper builds a new helper on every call with the same log, so no state is kept
		// between calls.
		return new FileManipulationUtils(iLog).convertToWindowsFilePath(sInUinxFilePath);
	}

	/**  
	 * Convert Unix file path to java file path
	 * @param sInUinxFilePath - Unix file path
	 * @return Java file path corresponding to sUinxFilePath
	*/
	public String convertToJavaFilePath(String sInUinxFilePath) {

		return new FileManipulationUtils(iLog).convertToJavaFilePath(sInUinxFilePath) ;
	}

	/**
	 * Copy a file
	 * @param sInSourceFile Source file
	 * @param sInTargetFile Destination file
	*/
	public void copyFile(String sInSourceFile, String sInTargetFile) throws InstallCriticalException {
		new FileManipulationUtils(iLog).copyFile(sInSourceFile,sInTargetFile);
	}


	public void convertLineFeedsToUnix(String sFilePath) throws InstallCriticalException {
		new FileManipulationUtils(iLog).convertLineFeedsToUnix(sFilePath);
	}

	//Creates all the base installation directories
	public void createBaseInstallationDirectories(String sInstallPath) throws InstallCriticalException{
		new InstallGenericUtils(iLog).createBaseInstallationDirectories(sInstallPath);
	}

	//Updates/ adds a registry entry for a Product that is being
	//otherwise updated or added to the system 
	//for Viewing and uninstallation by users

	public void RegisterInstallation(
		String sProductName, // Product Name
		String sInstallPath,//Fully qualified name of the root directory for this product's installation	
		String sVersion 	// Version
	) throws InstallCriticalException
	{
		new InstallGenericUtils(iLog).RegisterInstallation(sProductName,sInstallPath,sVersion);

	}

	//Copies files and folders specified in the INI file to appropriate locations on the disk
	/**
	 * Unzip the archives listed in vZipFiles, found under sBasePath, and log the special dirs
	 * and upgrade files. The upgrade files are kept on an upgrade.
	*/
	public void copyFiles(Vector vZipFiles, Vector vSpecialDirs, Vector vUpgradeFiles, String sBasePath, boolean bUpgrade)
	 	 throws InstallCriticalException{
		new InstallGenericUtils(iLog).copyFiles(vZipFiles,vSpecialDirs,vUpgradeFiles,sBasePath,bUpgrade);
	}

	//Adds registry values and keys specified in the INI file to appropriate locations in the registry
	public void addRegValues(Vector vRegValues) throws InstallCriticalException{
		new InstallGenericUtils(iLog).addRegValues(vRegValues);

	}

	/**
	 * Add path element to the system path. If path element already exits in system path,
	 * it is not added. 
	 */
	public void addPathElementToSystem(Vector vsPathElement) throws InstallCriticalException{
		new InstallGenericUtils(iLog).addPathElementToSystem(vsPathElement);
	}

	public boolean isFileInUpgradePath(Vector vUpgradePaths,String sFileName){
		return new InstallGenericUtils(iLog).isFileInUpgradePath(vUpgradePaths,sFileName);
	}

	public void makeLinuxLibLinks(Vector vLinuxLibNames) throws InstallCriticalException{
		new InstallGenericUtils(iLog).makeLinuxLibLinks(vLinuxLibNames);
	}

	public void makeLinuxBinLinks(Vector vLinuxBinNames) throws InstallCriticalException{
		new InstallGenericUtils(iLog).makeLinuxBinLinks(vLinuxBinNames);
	}

	public void addClassPathToCLIIni(Vector vsClassPaths) {
		return;
	}

	public void addEnvVariablesToWebIni(Vector vsClassPaths,Vector vsLibPaths,
	  Vector vsLoadEntries) throws InstallCriticalException{
		new OMAFrameworkUtils(iLog).addEnvVariablesToWebIni(vsClassPaths,vsLibPaths,vsLoadEntries);
		
	}

	public void addServlets(Vector v) throws InstallCriticalException{
		new OMAFrameworkUtils(iLog).addServlets(v);
		
	}


	public void addAliases(Vector v) throws InstallCriticalException{
		new OMAFrameworkUtils(iLog).addAliases(v);
		
	}

	public void startIWSService() throws InstallCriticalException{
		new OMAFrameworkUtils(iLog).startIWSService();
		
	}

	public void stopIWSService() throws InstallCriticalException{
		new OMAFrameworkUtils(iLog).stopIWSService();
		
	}

	public boolean isIWSServerRunning(){
		return new OMAFrameworkUtils(iLog).isIWSServerRunning();
		
	}

	public void GenericAddPathToINI(String sPathElement) throws InstallCriticalException{
		new OMAFrameworkUtils(iLog).GenericAddPathToINI(sPathElement);		
	}

	public void GenericAddClassPathToINI(String sClassPath) throws InstallCriticalException{

		new OMAFrameworkUtils(iLog).GenericAddClassPathToINI(sClassPath);		
	}


	public void registerCLIINIFile(Vector v) throws InstallCriticalException{

		new OMAFrameworkUtils(iLog).registerCLIINIFile(v);
	}

	public void registerPRVINIFile(Vector v) throws InstallCriticalException{

		new OMAFrameworkUtils(iLog).registerPRVINIFile(v);
	}

	public String getWebServerInstallPath(){

		return new InstallPathReader().getInstallPath("IWS");
	}

	public String getVersion(String sKeyName){
		Debug.out("OMAInstallUtils","getversion","Entering function: sKeyName: "+sKeyName,5);
		return new InstallPathReader().getVersion(sKeyName);
	}
	

	public String getInstallPath(String sKeyName){

		return new InstallPathReader().getInstallPath(sKeyName);
	}

	public String getJavaInstallPath(){

		return new InstallPathReader().getInstallPath("Java");
	}
	
	public String getOMACOREInstallPath(){

		return new InstallPathReader().getInstallPath("OMACORE");
	}
	
	public String getOpenManageInstallPath(){
		
		String sJavaInstallPath=convertToJavaFilePath(new InstallPathReader().getInstallPath("Java"));
		// Returns the parent of the Java install path, the text before its last '/'. For example
		// "C:/X/Java" gives "C:/X". A path with no '/' makes substring(0,-1) throw
		// StringIndexOutOfBoundsException.
		sJavaInstallPath=sJavaInstallPath.substring(0,sJavaInstallPath.lastIndexOf('/'));
		return sJavaInstallPath;
	}


	/**
	 * Replaces every "<token>" marker, not the bare token. A null token matches "<>" and a null
	 * replacement deletes the markers. For example "a<X>b<X>" with token "X" and replacement "1"
	 * gives "a1b1". A null input throws NullPointerException.
	 */
	public String replaceString(String input, String token, String replacement) {

          if( token == null ) token = "";
          if( replacement == null ) replacement = "";

          //create the token
          String strToken = "<" + token + ">";

          String strReturn = input;
          String s = "";
          int n = strToken.length();

          int p = 0;

	
	while ( p != -1 ) {
          p = strReturn.indexOf(strToken,p);
          if ( p != -1 ) {
              s = strReturn.substring(0,p);
              strReturn = strReturn.substring(p+n,strReturn.length());
             strReturn = s + replacement + strReturn;
              // Scanning resumes after the inserted text, so a replacement that contains the
              // marker is not expanded again and the loop ends.
              p += replacement.length();
          }
	}   

	return strReturn;

    }

    /**
     * Blocks until the process exits. It returns false only on IOException or interruption. A
     * nonzero exit value is only logged and still returns true.
     */
    public boolean executeRuntimeCommand(String saCommand[]){

	Debug.out("OMAInstallUtils","executeRuntimeCommand","Entering function",4);


	Process proc=null;
	try{
		// The output is discarded and the input closed, so a chatty command cannot fill a pipe
		// and block.
		proc=new ProcessBuilder(saCommand).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		proc.getOutputStream().close();
		try{
			proc.waitFor();
		}catch(InterruptedException e){
			Debug.out("OMAInstallUtils","stopIWSService",e.toString(),1);
			return false;
		}
		int iExitValue=proc.exitValue();
		Debug.out("OMAInstallUtils","executeRuntimeCommand","exitvalue"+iExitValue,4);
		
	}catch(IOException e){
		Debug.out("OMAInstallUtils","executeRuntimeCommand","IOException "+e.toString(),1);
		return false;
	}
	return true; 	
	
}


	/**
	 * Splits on single spaces with no quoting, so an argument that contains spaces becomes several
	 * arguments. An empty command gives a zero-length array, which Runtime.exec rejects with
	 * IndexOutOfBoundsException.
	 */
	public boolean executeRuntimeCommand(String sCommand){

		Debug.out("OMAInstallUtils","executeRuntimecommand[String version]","Entering function: command : "+sCommand,4);

		//Convert the string into array of Strings and call executeRuntimeCommand (String []) 
		StringTokenizer sTokens=new StringTokenizer(sCommand," ");
		// The array is sized before any token is consumed, so each token index fits it.
		int nTokens=sTokens.countTokens();
		int i=0;
		String []sCommandArray=new String [nTokens];

		while(sTokens.hasMoreTokens()){
			sCommandArray[i]=sTokens.nextToken();
			Debug.out("OMAInstallUtils","executeRuntimeCommand","Command token "+i+" :"+sCommandArray[i],4);
			i++;
		}
		return executeRuntimeCommand(sCommandArray);
		
	}


	/**
	 * Compares dot-separated segments from left to right and returns 1, -1 or 0. For example
	 * "1.10" against "1.9" gives 1, since 10 > 9. When all shared segments are equal, the shorter
	 * version compares lower: "1.2" against "1.2.3" recurses on "" and "3", and "" sorts before
	 * "3". Null arguments throw NullPointerException.
	 */
	public int CompareVersions(String sVersion1, String sVersion2){
		String sTempVer1="";
		String sTempVer2="";
		if(sVersion1.indexOf('.')!=-1){
			sTempVer1=sVersion1.substring(0,sVersion1.indexOf('.'));
			sVersion1=sVersion1.substring(sVersion1.indexOf('.')+1);
		}else{
			sTempVer1=sVersion1;
			sVersion1="";
		}
		if(sVersion2.indexOf('.')!=-1){
			sTempVer2=sVersion2.substring(0,sVersion2.indexOf('.'));
			sVersion2=sVersion2.substring(sVersion2.indexOf('.')+1);
		}else{
			sTempVer2=sVersion2;
			sVersion2="";
		}
		try{
			// If either segment is not an integer, the pair is compared as text. So "10" against
			// "9a" gives -1, because '1' sorts before '9'.
			int iVer1=Integer.parseInt(sTempVer1);
			int iVer2=Integer.parseInt(sTempVer2);

			if(iVer1>iVer2)return 1;
			else if( iVer1< iVer2) return -1;
			else{
				if(sVersion1=="" && sVersion2=="")return 0;
				else return CompareVersions(sVersion1,sVersion2);
			}
		}catch(NumberFormatException e){
			if(sTempVer1.compareTo(sTempVer2)<0) return -1;
			else if(sTempVer1.compareTo(sTempVer2)>0 )return 1;
			else{
				if(sVersion1=="" && sVersion2=="")return 0;
				else return CompareVersions(sVersion1,sVersion2);
			}
		}	
	}


	
	/**
	 * Runs the first argument as a command with no log. With no arguments, the
	 * ArrayIndexOutOfBoundsException is caught and printed.
	 */
	static void main(String s[]
	){
		Debug.init();
		OMAInstallUtils oau= new OMAInstallUtils(null);

		try{
		
		
		oau.executeRuntimeCommand(s[0]);

		}catch(Exception e){
			System.out.println("Exception caught : "+e.toString());
		}
	}

}
