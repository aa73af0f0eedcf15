/*
 * Undoes an installation by reading a sectioned removal log, located through getOILPath, and
 * acting on each entry according to the section header above it: deleting files and directories,
 * deleting directory trees depth-first, deleting registry values and keys, reverting INI edits and
 * removing system path elements. The constructor only resolves the log and checks that it exists.
 * setRebootAllowed and setUpgradeInstall change how runDelete behaves, so they must be called
 * before it. During an upgrade uninstall, paths that isFileInUpgradePath matches against the
 * [UpgradeFiles] entries are kept and recorded in a new InstallLog instead of being deleted.
 * Entries are handled in file order, so an [UpgradeFiles] list protects only entries that come
 * after it.
 */
package tools.install.engines;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

import tools.install.containers.OSFile;

public class Omjrmv extends OSClass
{   
    /**
     * Log name as passed in; it is resolved into fDeleteLogFile and reused to open the InstallLog
     * when runDelete runs in upgrade mode.
     */
    private String sLogName = "";
    private OSFile fDeleteLogFile;
    static int FILESECTION = 101;
    static int DIRSECTION = 102;
    static int REGVALUESECTION = 103;
    static int REGKEYSECTION = 104;
    static int INISECTION = 105;
    static int RECURSIVEDELETE = 106;
    static int UPGRADEFILES = 107;
    static int PATHELEMENTS = 108;
    static String DELIMITER = "@";
    /**
     * Filled from [UpgradeFiles] lines as runDelete reaches them; file, directory, recursive and
     * INI handling consult it only when bUpgradeUninstall is set.
     */
    private Vector vUpgradeFiles;
    private OMAInstallUtils omiUtils;
    private boolean bRebootAllowed = true;
    private boolean bUpgradeUninstall = false;
    /**
     * Stays null unless runDelete runs with bUpgradeUninstall set, which is why every use checks
     * it for null first.
     */
    private InstallLog iInstallLog;
    public Omjrmv(String sLogFile) throws FileNotFoundException
    {
        sLogName = sLogFile;
        // The constructor throws FileNotFoundException when the resolved log path is not a regular
        // file.
        fDeleteLogFile = new OSFile( new OMAFrameworkUtils(null).getOILPath(sLogName));
        vUpgradeFiles = new Vector();
        omiUtils = new OMAInstallUtils(null);
        if (fDeleteLogFile.isFile()){
        
        } else {
          throw new FileNotFoundException();
        }              
    }
    /**
     * Function to delete the reg value
     * @parameter key        
     */
    private void deleteRegValue(String key){
      int iRootvalue = -1;
      // Entry format is root@subkey@valueName. StringTokenizer drops empty tokens, so "1@A@@B"
      // still yields three tokens.
      StringTokenizer stRegValue = new StringTokenizer(key,DELIMITER,false);
      // There is 3 entries we are interested in.        
      if (stRegValue.countTokens() == 3){
        // Any entry that does not have exactly three tokens is skipped without a log message. A
        // non-numeric root is logged at level 1, and any registry failure is logged and swallowed
        // so the run continues.
        try{
           iRootvalue = Integer.parseInt(stRegValue.nextToken());
           String sSubkey = stRegValue.nextToken();
           String sValue = stRegValue.nextToken();
           OMARegistry regRegValue = new OMARegistry(iRootvalue,sSubkey);
           regRegValue.deleteValue(sValue);
        } catch(NumberFormatException nfe){
             Debug.out("Omjrmv","deleteRegValue","invalid root value: " + nfe.toString(),1);
        } catch(Exception e){
             Debug.out("Omjrmv","deleteRegValue","could not delete: " + e.toString(),1);
        }
      }
    }
    /**
     * Function to delete the value from the INI file
     * @parameter sINIEntry        
     */
    private void deleteINI(String sINIEntry){
       // Entry format is COMMAND@file@section@content. MODIFY and MODIFYWHOLELINE take a fifth
       // token, the value to restore, and APPEND takes a fifth token, the appended value. Entries
       // with three or fewer tokens are skipped.
       StringTokenizer stINIEntry = new StringTokenizer(sINIEntry,DELIMITER);
       if (stINIEntry.countTokens() > 3){
         String sDeleteCmd= (String)stINIEntry.nextElement();
         String sFileName = (String)stINIEntry.nextElement();
         String sSection = (String)stINIEntry.nextElement();
         String sContent = (String)stINIEntry.nextElement();
    Debug.out("Omjrmv","deleteINI","INI file path =" + omiUtils.convertToJavaFilePath(sFileName).toLowerCase(),5);
         // The file is reverted unless this is an upgrade uninstall and its Java-style,
         // lower-cased path is in vUpgradeFiles. The stored upgrade entries are compared exactly
         // as they were read, without that conversion.
         if ((! vUpgradeFiles.contains(omiUtils.convertToJavaFilePath(sFileName).toLowerCase())) || (!bUpgradeUninstall)){
          try{
            Inimodifier iTempINI = new Inimodifier(sFileName);
            // An unrecognised command changes nothing, but the file is still flushed.
            if (sDeleteCmd.compareTo("ADD")==0){
                 iTempINI.deletecontent(sSection,sContent);
            }else if (sDeleteCmd.compareTo("MODIFY")==0){
               String sOldValue = (String)stINIEntry.nextElement();
               iTempINI.modifycontent(sSection,sContent,sOldValue);
            }else if (sDeleteCmd.compareTo("APPEND")==0){
               String sAppendValue = (String)stINIEntry.nextElement();
               iTempINI.removeAppendedContent(sSection,sContent,sAppendValue);
            } else if (sDeleteCmd.compareTo("MODIFYWHOLELINE")==0){
               String sOldValue = (String)stINIEntry.nextElement();
               iTempINI.modifyWholeLine(sSection,sContent,sOldValue);     
            }
            iTempINI.flush();
          }catch(InstallCriticalException ie){
            Debug.out("Omjrmv","deleteINI","Error during INI file read : " + ie.toString(),1);
          }
         } else {
            Debug.out("Omjrmv","deleteINI","INI file not modified due to upgrade list path =" + sFileName,5) ;
         }
       }

     }
    /**
     * Function to recursively delete the contents of a directory and the directory itself.
     * @parameter path to be deleted         
     */
    private void enumerateAndDeleteDir(String sPath){
         int iSize = 0;
         String sName[];
    Debug.out("Omjrmv","enumerateAndDeleteDir","path =" + sPath,5);
         OSFile osPath = new OSFile(sPath);
         if (osPath.exists()){
            boolean bIsDir = osPath.isDirectory();
            // Children are deleted before the path itself, so a directory has already been emptied
            // when its own delete is attempted. A null listing is treated as empty.
            if (bIsDir){
               sName = osPath.list();
               iSize = (sName == null) ? 0 : sName.length;
               for (int i=0;i<iSize;i++){
                     enumerateAndDeleteDir(new OSFile(osPath.toString() + "/" +
                                                sName[i]).toString());
               }
            }
              // Protected paths are recorded in the install log as a directory or a file. A failed
              // delete is scheduled for reboot when that is allowed; otherwise the path is left in
              // place with no record, unlike the same case in runDelete.
              if (bUpgradeUninstall && omiUtils.isFileInUpgradePath(vUpgradeFiles,sPath)) {
                  Debug.out("Omjrmv","enumerateAndDeleteDir","File not deleted due to upgrade: " + sPath,5);
                  if  (iInstallLog != null){
                      if (osPath.isDirectory()){
                          iInstallLog.addDir(sPath);
                      } else {
                          iInstallLog.addFile(sPath);
                      }
                  }
              } else if (!osPath.delete()){
                  if (bRebootAllowed){
                      osPath.deleteOnReboot();
                  }               
              }
         }        
     }
    /**
     * Function to delete the reg key.
     * @parameter key        
     */
    private void deleteRegKey(String key){
      int iRootvalue = -1;
      // Same root@subkey@keyName format and three-token rule as deleteRegValue.
      StringTokenizer stRegKey= new StringTokenizer(key,DELIMITER,false);
      // There is 3 entries we are interested in.        
      if (stRegKey.countTokens() == 3){
        try{
           iRootvalue = Integer.parseInt(stRegKey.nextToken());
           String sSubKey = stRegKey.nextToken();
           String sKey = stRegKey.nextToken();
           OMARegistry regKey = new OMARegistry(iRootvalue,sSubKey);
           regKey.deleteKey(sKey);   
        }catch(NumberFormatException nfe){
           Debug.out("Omjrmv","deleteRegKey","invalid root value: " + nfe.toString(),1);
        } catch(Exception e){
           Debug.out("Omjrmv","deleteRegKey","could not delete: " + e.toString(),1);
        }
      }     
    }
    public void runDelete() {
        // Non-null seeds so that the read loop starts. While sSection is "-1", lines that come
        // before any header match no section and are ignored.
        String sAddedEntry = "-1";
        String sSection = "-1";
        Vector vINIFileEntries = new Vector();
        
        try{
            FileReader frInputFileReader = new FileReader(fDeleteLogFile);
            // Instantiate a BufferedReader object to read a character from the file
            BufferedReader brInputStream = new BufferedReader(frInputFileReader);
            
            //Read the file and store in an array            
            while( sAddedEntry != null ){
                // The final null returned by readLine is also stored; the null check in the
                // processing loop below skips it.
                sAddedEntry = brInputStream.readLine();
                //Copy the content into a vector
                vINIFileEntries.addElement(sAddedEntry);
            }            
            // Close the file
            brInputStream.close();
            // Delete the log file
            fDeleteLogFile.delete();
            // The upgrade install may fail to delete some files so they
            // will get logged on the installation log.  
            if (bUpgradeUninstall) {
                // Call the install log.
                iInstallLog = new InstallLog(sLogName);        
            }
        }catch(IOException ie){
            Debug.out("Omjrmv","runDelete",
                        "An IO exception occured while deleting the files:" +ie.toString(), 1);
        }       
        // If an IOException occurs, the entries read before it are still processed below.
        Debug.out("Omjrmv","runDelete","Size of vINIFileEntries: " + vINIFileEntries.size(), 5);
        for(int j=0; j<vINIFileEntries.size();j++){
            Debug.out("Omjrmv","runDelete","Current read element: " + j, 5);     
            String sValue = (String)vINIFileEntries.elementAt(j);
            Debug.out("Omjrmv","runDelete","Element value: " + sValue, 5);     
            if (sValue != null){
                // Headers must match exactly, including case, and each one sets sSection for the
                // lines that follow until the next header.
                if (sValue.compareTo("[Files]")==0){
                    Debug.out("Omjrmv","runDelete","FILESECTION", 4);
                    sSection = "FILESECTION";
                }else if(sValue.compareTo("[Directories]")==0){
                    Debug.out("Omjrmv","runDelete","DIRSECTION", 4);                                        
                    sSection = "DIRSECTION";
                }else if(sValue.compareTo("[RegValues]")==0){
                    Debug.out("Omjrmv","runDelete","RegValues", 4);
                    sSection = "REGVALUESECTION";
                }else if (sValue.compareTo("[RegKeys]")==0){
                    Debug.out("Omjrmv","runDelete","RegKeys", 4);                
                    sSection = "REGKEYSECTION";
                }else if (sValue.compareTo("[INI]")==0){
                    Debug.out("Omjrmv","runDelete","INI", 4);                
                    sSection = "INISECTION";
                }else if (sValue.compareTo("[SpecialDirs]")==0){
                    Debug.out("Omjrmv","runDelete","SpecialDirs", 4);                
                    sSection = "RECURSIVEDELETE";
                }else if (sValue.compareTo("[UpgradeFiles]")==0){
                    Debug.out("Omjrmv","runDelete","UpgradeFiles", 4);                
                    sSection = "UPGRADEFILES";
                }else if (sValue.compareTo("[PathElements]")==0){
                    Debug.out("Omjrmv","runDelete","PathElements", 4);
                    sSection = "PATHELEMENTS";
                }else if ((sValue.startsWith(";")) || (sValue.length() == 0)){
                    //Ignore the comment or blank line read
                }else {
                    //Delete the files / directories
                    if (sSection.compareTo("FILESECTION")==0||
                        sSection.compareTo("DIRSECTION")==0){
                            //Before deleting make sure it is not updated anytime
                            OSFile fileInput = new OSFile(sValue);
                            // Upgrade-protected paths are only recorded in the install log, as a
                            // directory or a file, and are not deleted.
                            if (bUpgradeUninstall && (omiUtils.isFileInUpgradePath(vUpgradeFiles,sValue))) {
                                Debug.out("Omjrmv","runDelete","File not deleted due to upgrade= " + sValue, 5);
                                if  (iInstallLog != null){
                                    if (fileInput.isDirectory()){
                                        iInstallLog.addDir(sValue);
                                    } else {
                                        iInstallLog.addFile(sValue);
                                    }
                                }
                            } else {
                                // Whether the path is a directory is read before the delete
                                // attempt. If the delete fails, the path is scheduled for deletion
                                // on reboot when that is allowed; otherwise it is recorded in the
                                // install log, and only during an upgrade uninstall.
                                boolean bDir = fileInput.isDirectory();
                                boolean bIsDeleted = fileInput.delete();
                                if (!bIsDeleted){
                                    if (bRebootAllowed){
                                        fileInput.deleteOnReboot();
                                    } else {
                                        if ((iInstallLog != null) && bUpgradeUninstall){
                                            if (bDir){
                                                iInstallLog.addDir(sValue);
                                            } else {
                                                iInstallLog.addFile(sValue);
                                            }
                                        }
                                    }
                                } 
                            }
                    }else if (sSection.compareTo("REGVALUESECTION")==0){
                        // Registry lines are acted on only when iSystemType is WIN32 or WIN64; for any
                        // other type they are skipped silently.
                        if ((iSystemType == WIN32)||
                            (iSystemType == WIN64)){  
                                deleteRegValue(sValue);                         
                        } 
                    }else if (sSection.compareTo("REGKEYSECTION")==0){
                        if ((iSystemType == WIN32)||
                            (iSystemType == WIN64)){  
                                deleteRegKey(sValue);
                        }
                    }else if (sSection.compareTo("INISECTION")==0){
                         // INI lines are handled on every platform, unlike registry lines.
                         deleteINI(sValue);                       
                    } else if (sSection.compareTo("UPGRADEFILES")==0) {
                        // Fill in file array here
                        vUpgradeFiles.addElement(sValue);                                                
                    }else if (sSection.compareTo("RECURSIVEDELETE")==0){
                        Debug.out("Omjrmv","runDelete","About to enumerate and delete dir: " + sValue, 4);                                
                        enumerateAndDeleteDir(sValue);
                    } else if (sSection.compareTo("PATHELEMENTS")==0){
                        InstallGenericUtils genericUtils = new InstallGenericUtils();
                        try{
                            // A failure to remove one path element is logged, and processing
                            // continues with the next line.
                            genericUtils.removePathElementFromSystem(sValue);
                        } catch (InstallCriticalException e) {
                            Debug.out("Omjrmv","runDelete",
                                    "Caught an exception while trying to remove a system path element", 1);
                        }
                    }
                }
            }
        }
        Debug.out("Omjrmv","runDelete","Complete", 4);
    }
    /**
     * Defaults to true. runDelete reads it as it runs, so set it before calling that method.
     */
    public void setRebootAllowed(boolean bAllowed) {
        bRebootAllowed = bAllowed;
    }
    /**
     * Must be set before runDelete, which creates the InstallLog and applies upgrade protection
     * only when this flag is true.
     */
    public void setUpgradeInstall(boolean bUpgrade) {
        bUpgradeUninstall = bUpgrade;
    }
}
