package tools.install.containers;

import java.util.StringTokenizer;

/** This class represents a PATH element
 */
public class PathContainer extends OSContainer
{

    private String sPath;

    /**
     * Parses "path[;os]", for example "lib/x;LX32". A line with no tokens leaves sPath null and
     * the designator empty, so the entry matches every system.
     */
    public PathContainer(String sPathLine)
    {
	StringTokenizer st = new StringTokenizer(sPathLine, ";", false);
	if (st.countTokens() >= 1)
	{
	    sPath = st.nextToken();  // Path is the first element
	       if (st.hasMoreTokens())  // Check if there is an OS designator
	    sOSDesignator = st.nextToken();
	}
    }

    /** get the path associated with the component
     */
    public String getPath()
    {
	return sPath;
    }

    /** Set the path associated with the component
     */
    public void setPath(String sNewPath)
    {
	sPath = sNewPath;
    }
}
