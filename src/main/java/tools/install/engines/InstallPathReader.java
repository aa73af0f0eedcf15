/*
 * Reads and writes per-vendor install path and version entries in one configuration file, whose
 * location is fixed by the system type when the object is built. Keys are the vendor string
 * followed by ".installpath" or ".CurrentVersion". Readers parse the whole file with
 * java.util.Properties on each call. Writers go through Inimodifier, which edits the same file and
 * commits it on flush, so a value set by setInstallPath or setVersion is what the matching getter
 * returns later.
 */
package tools.install.engines;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import tools.install.containers.OSFile;

public class InstallPathReader extends OSClass 
{
    private static String NETWARECFGPATH = "SYS:/SYSTEM/DELLCFG.CFG";
    private static String LINUXCFGPATH   = "/etc/dellinst.cfg";

    /**
     * Set once by the constructor and shared by every read, write and delete, so all of them act
     * on the same file.
     */
    private String cfgFilePath;

    /**
     * Caps load attempts in getInstallPath. With the 5 second sleep after each failure, a file
     * that keeps failing delays the caller about 25 seconds.
     */
    private int maxFileReadTries = 5;

    /**
     * The path is fixed here and used by every later call. WIN32 and WIN64 use the Windows
     * directory, LINUX uses /etc, and any other type falls back to the SYS: path.
     */
    public InstallPathReader() {
	
        if (iSystemType == WIN32 || iSystemType == WIN64 ) {
            //Windows
            OMARegistry registry = new OMARegistry();
            String windowsDir = registry.getWindowsDir();
            cfgFilePath = windowsDir + "\\dellinst.cfg";
        }
        else if(iSystemType == LINUX) {
        	//Linux
        	cfgFilePath =  LINUXCFGPATH;
        }
        else {
            //Using netware by default
            cfgFilePath = NETWARECFGPATH;
        }
    }

    public String getInstallPath(String iVendor)
    {		
        // Stays "" when the file is missing or every attempt fails. A successful load of a file
        // that lacks the key leaves it null instead.
        String iPath = "";

        boolean retrieved = false;
        int numTries = 0;
        OSFile testFile = new OSFile(cfgFilePath);
        // Existence is checked once, before any attempt, so a missing file skips the loop with no
        // retries.
        if ( testFile.exists() ) {
            while((retrieved == false) && (numTries < maxFileReadTries )) {


                try {
                    FileInputStream fi = new FileInputStream(cfgFilePath);
                    Properties p = new Properties();
                    try {
                        p.load(fi);
                    } finally {
                        // Closing in finally releases the stream even when load throws, before the
                        // next attempt opens a new one.
                        fi.close();
                    }

                    // Properties.getProperty gives null for an absent key. The loop still ends,
                    // because only an IOException counts as a failed attempt.
                    iPath = p.getProperty(iVendor+".installpath");	

                    //File found, properly read and closed
                    retrieved = true;

                } catch(IOException e) {
                    Debug.out("InstallPathReader", "getInstallPath", "IOException : " + e.toString() + "InstallName = " + iVendor, 1);
                    Debug.out("InstallPathReader", "getInstallPath", "Will try again in 5 seconds." , 1);

                    numTries += 1;

                    try {
                        // The sleep runs after every failure, including the last, so five failures
                        // cost the full wait before returning.
                        Thread.sleep(5000);
                    } catch( InterruptedException ie ) {
                        Debug.out("InstallPathReader", "getInstallPath", "Caught InterruptedException while sleeping" , 1);

                    }
                }

            }
        }

        if(iPath == null || (iPath != null && iPath.length() == 0)) {
            Debug.out("InstallPathReader", "getInstallPath", "Failed to retrieve install path." , 1);
        }

        return iPath;
    }//getInstallPath

    public void setInstallPath(String iVendor, String iPath, InstallLog log)throws InstallCriticalException
    {																

        Debug.out("InstallPathReader", "setInstallPath", "Modifying the Netware path", 4);
        Inimodifier im = new Inimodifier(cfgFilePath, log);
        im.modifycontent("", iVendor + ".installpath", iPath);
        im.flush();

    }//setInstallPath


    public void setVersion(String iVendor, String iVersion, InstallLog log)throws InstallCriticalException
    {																

        Debug.out("InstallPathReader", "setVersion", "Modifying the Netware version", 4);
        Inimodifier im = new Inimodifier(cfgFilePath, log);
        im.modifycontent("", iVendor + ".CurrentVersion", iVersion);
        im.flush();

    }//setVersion

    /**
     * Removes both keys for the vendor in one flush. An InstallCriticalException is logged and not
     * rethrown, so callers cannot tell whether the entries were removed.
     */
    public void unRegister(String iVendor){

        try {

            Debug.out("InstallPathReader", "setInstallPath", "Modifying the Netware path", 4);

            Inimodifier im = new Inimodifier(cfgFilePath);
            im.deleteEntry("", iVendor + ".installpath");
            im.deleteEntry("", iVendor + ".CurrentVersion");
            im.flush();
        } catch(InstallCriticalException e){
            Debug.out("InstallPathReader", "setInstallPath", "InstallCriticalException " + e.toString() , 1);
        }//catch

    }//unRegister

    /**
     * Makes a single attempt, with no existence check or retry. A missing key and an IOException
     * both yield "", never null.
     */
    public String getVersion(String iVendor)
    {
        String iVersion = "";

        try {
            FileInputStream fi = new FileInputStream(cfgFilePath);
            Properties p = new Properties();
            try {
                p.load(fi);
            } finally {
                fi.close();
            }
            iVersion = p.getProperty(iVendor+".CurrentVersion");	
            if(iVersion == null)
                iVersion = "";
        } catch(IOException e) {
            Debug.out("InstallPathReader", "getVersion", "IOException : " + e.toString() , 1);
        }

        return iVersion;
    }//getVersion

}//InstallPathReader
