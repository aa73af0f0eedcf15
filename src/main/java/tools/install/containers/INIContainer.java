package tools.install.containers;

import java.util.StringTokenizer;

/** This class represents a block or tag to delete from an ini file
 */
public class INIContainer extends OSContainer
{

    private String sBlock = "";
    private String sEntry = "";
    private String sContent = "";

    /**
     * Parses "block;entry[=content][;os]". Example: "sec;key=val;NT32" gives block "[sec]", entry
     * "key", content "val" and OS "NT32". A line without ';' leaves every field empty.
     */
    public INIContainer(String sIniLine)
    {
	if (sIniLine.indexOf(';') != -1)
	{
	    StringTokenizer st = new StringTokenizer(sIniLine, ";", false);
	    if (st.countTokens() >= 1)
	    {
		sBlock = "[" + st.nextToken() + "]";
		if (st.hasMoreTokens())
		    sEntry = st.nextToken();

		if (st.hasMoreTokens())
		    sOSDesignator = st.nextToken();
	    }

	    int eqIdx = sEntry.indexOf("=");

	    // If the entry has a equal sign, then the content of the block
	    // should be replaced as well with what is after the equal sign.
	    if (eqIdx > 0)
	    {
		// For "key=" the '=' is stripped and the content stays empty.
		if (eqIdx < sEntry.length() - 1)
		    sContent = sEntry.substring(eqIdx + 1);

		sEntry = sEntry.substring(0, eqIdx);
	    }
	}
    }

    /** get the block name of the deny rule
     */
    public String getBlock()
    {
	return sBlock;
    }

    /** get the tag assoociated with the deny rule
     */
    public String getEntry()
    {
	return sEntry;
    }

    public String getContent()
    {
	return sContent;
    }

    /** Set the block name of the deny rule
     */
    public void setBlock(String sBlock)
    {
	this.sBlock = sBlock;
    }

    /** Set the tag assoociated with the deny rule
     */
    public void setEntry(String sEntry)
    {
	this.sEntry = sEntry;
    }

    public void setContent(String sContent)
    {
	this.sContent = sContent;
    }

    public static void main(String[] args)
    {
	INIContainer test = new INIContainer("sdkjhf;1=2");
    }
}
