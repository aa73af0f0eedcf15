/*
 * Decides which versioned jar file fits the running Java. Jar names end in a three-character
 * version tag before ".JAR", such as 131.JAR. OSMatching maps Java versions to those tags, and the
 * constructor stores this system's tag in gsJarName once. Path checks then compare a file's tag
 * with that stored tag or with any known tag, and getJarNameWOVersion strips the tag.
 */
package tools.install.engines;

import java.util.Hashtable;

public class JarNameUtil extends OSClass {

	public Hashtable OSMatching;
	private String[] saJavaVersion = { "1.1.7", "1.3.1", "1.4.2" };
	private String[] saJarVersion = { "117.JAR", "131.JAR", "142.JAR" };
	private String gsJarName;
	
	public JarNameUtil(){
		OSMatching = new Hashtable();
		for ( int i = 0; i < saJarVersion.length; i++){
			OSMatching.put(saJavaVersion[i],saJarVersion[i]);
		}
		// Must follow the loop, because getAcronym looks versions up in OSMatching.
		gsJarName = getSystemJarName();
	}
	
	/**
	 * A value wrapped in double quotes comes back with the quotes removed. A mapped version gives
	 * its tag, so 1.4.2 gives 142.JAR. Anything else comes back unchanged.
	 */
	public String getAcronym(String sVersion) 
	{
		 if(sVersion.startsWith("\"") && (sVersion.endsWith("\"") == true)) {
			return sVersion.substring(1, sVersion.length() - 1 );
		} else {
			String sAcronym = sVersion;
			
			if (OSMatching.containsKey(sVersion) == true) {
				sAcronym = (String)OSMatching.get(sVersion);
			} 
			return sAcronym;
		}
	 
	}
	 
	public boolean isJarRightForThisJVM(String sFilePath){
		boolean bJar = false;
		
		int iFilePathStringLength = sFilePath.length();
		// Needs at least seven characters. The extension test ignores case, but the tag is rebuilt
		// with uppercase JAR and compared exactly: lib/foo131.jar yields "131." plus JAR, which
		// matches 131.JAR.
		String sExt = sFilePath.substring( iFilePathStringLength - 3, iFilePathStringLength );
		if  ( sExt.toLowerCase().equals("jar")){
			String sJar = sFilePath.substring(iFilePathStringLength - 7, iFilePathStringLength - 3) + "JAR";
			if ( sJar.equals(gsJarName))
				bJar = true;
		}
		
		return bJar;
	}
	
	
	/**
	 * NETWARE reads the running JVM: a "1.1" prefix keeps five characters, such as "1.1.7", and any
	 * other version counts as 1.3.1. Other types use the recorded JAVA version, defaulting to
	 * 1.3.1.
	 */
	public String getSystemJarName()   // e.g. 117.JAR or 131.JAR
	{
		OMAInstallUtils oMAInstallUtils = new OMAInstallUtils();
		String sJavaVersion;
		if (iSystemType == NETWARE) {
			String s = System.getProperty("java.version");
			// A version such as 1.1.8 is kept as five characters and, having no mapping, is
			// returned unchanged rather than as a tag.
			if ( s.startsWith("1.1") == true )
				sJavaVersion = s.substring(0,5);
			else
                sJavaVersion = "1.3.1";
		} else {
			sJavaVersion =  oMAInstallUtils.getVersion("JAVA");
            if (sJavaVersion == null || sJavaVersion.equals(""))
                sJavaVersion = "1.3.1";
        }
		return getAcronym(sJavaVersion);
	}
	 
	/**
	 * Drops the three characters before a four-character extension. For xx\yy123.JAR, length 12,
	 * it keeps indices 0 to 4 and 8 to 11, giving xx\yy.JAR.
	 */
	public String getJarNameWOVersion(String sFilePath){
		 int iFilePathStringLength = sFilePath.length();
		 return sFilePath.substring(0,iFilePathStringLength - 7 ) + sFilePath.substring(iFilePathStringLength - 4 ,iFilePathStringLength );
	 }
	
	public boolean doesFilePathFitJarPattern(String sFilePath){
		boolean bJar = false;
		
		int iFilePathStringLength = sFilePath.length();
		String sExt = sFilePath.substring( iFilePathStringLength - 3, iFilePathStringLength );
		if  ( sExt.toLowerCase().equals("jar")){
			String sJar = sFilePath.substring(iFilePathStringLength - 7, iFilePathStringLength - 3) + "JAR";
			
			// Hashtable.contains tests values, so this matches tags such as 131.JAR, not version
			// keys. The main examples build 122.JAR and xyz.JAR, and both fail.
			if (OSMatching.contains(sJar))
				bJar = true;
		}
		
		return bJar;
	}
	
	public static void main(String[] arg){
		JarNameUtil preInstallUtil = new JarNameUtil();
		String s = preInstallUtil.getJarNameWOVersion("xx\\yy123.JAR");
		
		System.out.println(s);
		System.out.println(preInstallUtil.doesFilePathFitJarPattern("flksdflkknsln122.JAR"));
		System.out.println(preInstallUtil.doesFilePathFitJarPattern("xyz.JAR"));
	}
	
	

}//class JarNameUtil
