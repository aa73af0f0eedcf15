/*
 * Exposes native NetWare file operations through a single, lazily created instance. The omnwfs32
 * library is loaded once, when the class initializes.
 */
package tools.install.containers;

public final class NetwareFileSupport
{
    static private final void loadLibraryDataWidth(int dataWidth)
    {
	// The library name carries the data width; only the 32-bit library is loaded.
	System.loadLibrary("omnwfs" + dataWidth);
    }

    static
    {
	loadLibraryDataWidth(32);
    }

    public native long fixAttrib(String dirName);

    public native long deleteFile(String dirName,
				  String fileName);

    public native long printDirInfo(String dirName);

    public native long recurseDelete(String dirName);

    public native long recurseList(String dirName);

    private NetwareFileSupport()
    {

    }

    private static NetwareFileSupport _inst = null;

    /**
     * Synchronized, so concurrent first calls share one instance; the private constructor makes
     * this the only way to get one.
     */
    synchronized public static NetwareFileSupport getInstance()
    {
	if (_inst == null)
	    _inst = new NetwareFileSupport();

	return _inst;
    }
}
