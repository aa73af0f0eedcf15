/*
 * Detects the running operating system in its constructor and stores it in iSystemType as one of
 * five constants, each a distinct power of two, which subclasses such as OMAZip test for
 * platform-specific steps. On Windows, the PROCESSOR_ARCHITECTURE value read through OMARegistry
 * chooses between WIN32 and WIN64. linuxVersionIs90 parses os.version to test for a Linux kernel
 * of 2.4.20 or later.
 */
package tools.install.engines;

import java.util.StringTokenizer;

public abstract class
OSClass {
    /**
     * Set by the constructor; public and non-final, so other code can read or overwrite it.
     */
    public int iSystemType;

    public final static int WIN32  = 1;
    public final static int NETWARE= 2;
    public final static int LINUX  = 4;
    public final static int UNKNOWN= 8;
	public final static int WIN64  = 16;

    public
    OSClass() {
        String sOSName = System.getProperty("os.name");
        if (sOSName.startsWith("Windows")) {
			OMARegistry omaReg = new OMARegistry();	
			String architecture = omaReg.getEnv("PROCESSOR_ARCHITECTURE");
			// Only the exact value x86 yields WIN32; any other value, such as AMD64, yields WIN64.
			if (architecture.compareTo("x86") == 0) {
				this.iSystemType = OSClass.WIN32;
			} else {			
				this.iSystemType = OSClass.WIN64;
			}
		}
        else if (sOSName.startsWith("NetWare"))
            iSystemType = OSClass.NETWARE;
        else if (sOSName.startsWith("Linux"))
            iSystemType = OSClass.LINUX;
        else
            iSystemType = OSClass.UNKNOWN;
    }

	/*
	convert the string to an integer, -1 if it is not a number.

  @param   String aString : the string
  @return   an int
	*/
    private int convertToInteger(String aString)  {
		int integerValue =0;
		try{
			// Non-numeric text, such as a missing or suffixed version part, prints a message and
			// yields -1, which fails each comparison below.
			integerValue = Integer.parseInt(aString);
		}
		catch(NumberFormatException nfe){
			System.out.println("readKernel :NumberFormatException");
			integerValue = -1;
		}

		return integerValue ;
	}

	/**
	* Returns true when the os.version is linux 2.4.20 and after
	*/
	public boolean linuxVersionIs90() {
		if (iSystemType != OSClass.LINUX)
			return false;

		String osVersion = System.getProperty("os.version");
		if (osVersion == null)
			return false;

		StringTokenizer strTok = new StringTokenizer(osVersion, ".");
		String major = "", minor = "", micro = "";

		if (strTok.hasMoreTokens()) { major = strTok.nextToken(); }
		if (strTok.hasMoreTokens()) { minor = strTok.nextToken(); }
		if (strTok.hasMoreTokens()) 
		{ 
			micro = strTok.nextToken();
			// Cuts a suffix after '-', e.g. 2.4.21-4.EL gives micro 21; a '-' at position 0 is
			// left in place.
			int pos = micro.indexOf("-");
			if (pos > 0)
			{
				micro = micro.substring(0, pos);
			}
		}

		// Traces: 2.6.9 has minor 6 > 4, so true; 2.4.18 has micro 18 < 20, so false; 3.10.0 has
		// major 3 > 2, so true.
		return (convertToInteger(major) > 2 || (convertToInteger(major) == 2 && convertToInteger(minor) > 4) ||
				(convertToInteger(major) == 2 && convertToInteger(minor) == 4 && convertToInteger(micro)>= 20));
	}
}
