/*
 * Extends File with handling for deletion, renaming and permissions that depends on the operating
 * system. A static initializer classifies the running OS once into iSystemType, and the other
 * methods branch on it. NetWare goes through NetwareFileSupport, Windows through OMARegistry, and
 * Linux through the chmod command. delete first makes the file writable through setReadable, then
 * polls briefly until the file is gone.
 */
package tools.install.containers;

import java.io.File;

import tools.install.engines.Debug;
import tools.install.engines.InstallCriticalException;
import tools.install.engines.OMAInstallUtils;
import tools.install.engines.OMARegistry;
import tools.install.engines.RebootNotifier;

public class OSFile extends File
{
    /**
     * Distinct bit values; the static initializer sets iSystemType to exactly one of them.
     */
    static int WIN32 = 1;
    static int NETWARE = 2;
    static int LINUX = 4;
    static int UNKNOWN = 8;
    static int WIN64 = 16;

    static int iSystemType;


    public OSFile(String s)
    {
	super(s);
    }

    static
    {
	// Windows 98 is WIN32. Other Windows versions are split by PROCESSOR_ARCHITECTURE, where
	// anything but "x86" counts as WIN64.
	String sOS = System.getProperty("os.name");
	if (sOS.equalsIgnoreCase("Windows 98"))
	    iSystemType = WIN32;
	else if (sOS.startsWith("Windows"))
	{
      OMARegistry creg = new OMARegistry();
      String cpu = creg.getEnv("PROCESSOR_ARCHITECTURE");

      if (cpu.compareTo("x86") == 0)
  	    iSystemType = WIN32;
      else
  	    iSystemType = WIN64;
	}
	else if (sOS.startsWith("NetWare"))
	    iSystemType = NETWARE;
	else if (sOS.startsWith("Linux"))
	    iSystemType = LINUX;
	else
	    iSystemType = UNKNOWN;
    }


    public boolean delete()
    {
	Debug.out("OSFile", "delete", "Entering delete method FileName " + this.getPath(), 5);

	setReadable();

	// The result of File.delete is ignored; success is judged by whether the file still exists
	// afterwards.
	super.delete();
	boolean ret = true;

	// Give the file system some time to remove the file
	for (int cnt = 0; cnt < 3 && this.exists(); ++cnt)
	{
	    try
	    {
		// At most three 100 ms waits, so about 300 ms pass before the file is reported as not
		// deleted. An interrupt only cuts one wait short.
		Thread.sleep(100);
	    }
	    catch (InterruptedException ex)
	    {
		Debug.out("OSFile", "delete", "Caught InterruptedException with waiting for file to delete: " + ex.toString());
	    }
	}


	if (this.exists())
	{
	    Debug.out("OSFile", "delete", "File was not deleted", 5);
	    ret = false;
	}

	Debug.out("OSFile", "delete", "Finished Delete", 5);

	return ret;
    }

    public boolean deleteOnReboot()
    {
	//The file that was marked for deleting needed to be made WRITEABLE so that on rereboot it can be deleted
	//This is handled by OMARegistry class internally

	//Currently this is only supported on Windows
	boolean ret = false;
	// Only Windows can schedule a deletion; on other systems nothing is scheduled and false is
	// returned.
	if(iSystemType == WIN32 || iSystemType == WIN64)
	{
	    Debug.out("OSFile", "delete", "Deleting upon reboot: " + this.getPath(), 1);
	    OMARegistry oreg = new OMARegistry();
	    // A return of 1 means the file was marked, and only then is a reboot flagged.
	    if (oreg.markFileForDelete(this.getPath()) != 1)
	    {
		Debug.out("OSFile", "delete", "Deleting upon reboot failed: " + this.getPath(), 1);
	    }
	    else
	    {
		ret = true;
		RebootNotifier.setRebootNecessary();
	    }
	}

	return ret;
    }

    public boolean renameTo(OSFile f)
    {
	// On NetWare only, attributes are fixed through setReadable before File.renameTo runs.
	if (iSystemType == NETWARE)
	    setReadable();

	return super.renameTo(f);
    }


    //Sets this file writable.
    //Also sets it readable as well
    public void setReadable()
    {
	if(iSystemType == NETWARE)
	{
	    NetwareFileSupport.getInstance().fixAttrib(getPath());
	}
	else if(iSystemType == WIN32 || iSystemType == WIN64)
	{
	    OMARegistry oreg = new OMARegistry();
	    oreg.makeFileWritable(this.getPath());
	}
	else if (iSystemType == LINUX)
	{
	    try
	    {
		// Only the owner's write bit is added; a failed chmod is logged, not rethrown.
		chmod("u+w");
	    }
	    catch(InstallCriticalException x)
	    {
	      Debug.out("OSFILE","setReadable","InstallCriticalExceptionCaught while modifying file",1);
	    }
	}
    }

    //Runs chmod on this file with the given flags
    public void chmod(String flags) throws InstallCriticalException
    {
	String cmdArray[] = new String[3];

	Debug.out("OSFile", "chmod", "entering function", 4);

	OMAInstallUtils oiutil = new OMAInstallUtils(null);
	cmdArray[0] = "chmod";
	cmdArray[1] = flags;
	cmdArray[2] = getPath();

	Debug.out("OSFile", "chmod", "Command array" + cmdArray[0] + " " + cmdArray[1] + " " + cmdArray[2], 4);

	// A failed command becomes an InstallCriticalException with code "11".
	if (oiutil.executeRuntimeCommand(cmdArray) != true)
	{
	    Debug.out("OSFile", "chmod", "executeRuntimeCommand falied", 1);
	    throw new InstallCriticalException("Could not perform a chmod command", "11");
	}
    }

    public void chmod(int owner, int group, int other) throws InstallCriticalException
    {
	String cmdArray[] = new String[3];

	Debug.out("OSFile", "chmod", "entering function", 4);

	OMAInstallUtils oiutil = new OMAInstallUtils(null);
	cmdArray[0] = "chmod";
	// The digits are joined into a mode string, so (7, 5, 5) gives "755".
	cmdArray[1] = String.valueOf(owner) + String.valueOf(group) + String.valueOf(other);
	cmdArray[2] = getPath();

	Debug.out("OSFile", "chmod", "Command array" + cmdArray[0] + " " + cmdArray[1] + " " + cmdArray[2], 4);

	if (oiutil.executeRuntimeCommand(cmdArray) != true)
	{
	    Debug.out("OSFile", "chmod", "executeRuntimeCommand falied", 1);
	    throw new InstallCriticalException("Could not perform a chmod command", "11");
	}
    }
}
