package tools.install.containers;

import tools.install.engines.OSClass;

/**
 * Base class for entries that can be limited to particular systems through sOSDesignator.
 */
public class OSContainer extends OSClass
{

    protected String sOSDesignator  = "";

    /** Returns true if the OS string in the OSContainer matches the system OS
     */
    public boolean isForThisOS()
    {
	// Matching uses substrings, so a designator such as "NT32,LX32" matches both Win32 and Linux.
	// "ALL" or an empty designator matches every system.
	if (sOSDesignator.indexOf("NT32") != -1 && iSystemType == OSFile.WIN32)
	    return true;
        if (sOSDesignator.indexOf("NT64") != -1 && iSystemType == OSFile.WIN64)
	    return true;
	if (sOSDesignator.indexOf("NW32") != -1 && iSystemType == OSFile.NETWARE)
	    return true;
	if (sOSDesignator.indexOf("LX32") != -1 && iSystemType == OSFile.LINUX)
	    return true;
	if (sOSDesignator.compareTo("ALL") == 0 || sOSDesignator.compareTo("") == 0)  // Blanks are OK in this case
	    return true;

	return false;
    }

    public String getOS()
    {
	return sOSDesignator;
    }

    public void setOS(String newOS)
    {
	sOSDesignator = newOS;
    }
}
