package tools.install.containers;

import java.util.StringTokenizer;

import tools.install.engines.OMAInstallUtils;

/** This class represents a zip file that is to be unzippped
 */
public class ZipFileContainer extends OSContainer
{

    private String sName;
    private String  sPath;
    private boolean bIsForThisJre  = true; //By default the zip file is always for the current jre, Unless otherwise specified


    /**
     * Parses "name;path[;os[;minJre]]". Example: "z.zip;dir;NT32;1.4" applies only on Win32, and
     * only when java.version is at least 1.4.
     */
    public ZipFileContainer(String sZipLine)
    {
	StringTokenizer st = new StringTokenizer(sZipLine, ";", false);
	if (st.countTokens() >= 1)
	{
	    sName = st.nextToken();
	    if (st.hasMoreTokens())
		sPath = st.nextToken();
	    if (st.hasMoreTokens())
		sOSDesignator = st.nextToken();

	    //A further element is the minimum Jre version required
	    if(st.hasMoreTokens())
	    {
		boolean jreCheck = true;
		OMAInstallUtils oiutil = new OMAInstallUtils(null);
		String newJREVersion = st.nextToken();
		// A running JRE older than the one required marks the zip as not for this JRE. An equal or
		// newer JRE, or no fourth token, leaves it true.
		if(oiutil.CompareVersions(System.getProperty("java.version"), newJREVersion) < 0)
		    jreCheck = false;

		bIsForThisJre = jreCheck;
	    }

	}
    }

    public boolean isForThisJre() { return this.bIsForThisJre; }

    /** get the path associated with the zip file
     */
    public String getPath()
    {
	return sPath;
    }

    public String getName()
    {
	return sName;
    }


    /** Set the entry to be used when looking for a zip file config block
     */
    public void setName(String sEntryName)
    {
	sName = sEntryName;
    }


    /** Set the path to be associated with the zip file
     */
    public void setPath(String sNewPath)
    {
	sPath = sNewPath;
    }
}
