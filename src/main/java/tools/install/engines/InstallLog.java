package tools.install.engines;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

import tools.install.containers.SortedList;

/**
 * Keeps the install record in memory and rewrites the whole .oil file on most adds. addSpecialDirs
 * and addPathElement do not flush, so their entries reach the file only with the next call that
 * does.
 */
public class InstallLog extends OSClass
{
	File fLogFile; // The log file

	// containers for the various elements of the log
	Vector vFileList = new Vector();
	Vector vPathElements = new Vector();
	SortedList slDirList = new SortedList();
	SortedList slRegKeyList = new SortedList();
	SortedList slINIList;
	SortedList slSpecialDirList;
	Vector vRegValueList = new Vector();
	/**
	 * bInstallState starts true and only SetInstalltoFailed changes it, to false. Nothing sets it
	 * back.
	 */
	Vector vUpgradeFileList;
	boolean bInstallState;

	// The various sections in the Log
	static int FILESECTION=1;
	/**
	 * The codes only label sections while reading. The header strings written by flush and matched
	 * by initZipLog are what must agree.
	 */
	static int DIRSECTION=2;
	static int REGVALUESECTION=3;
	static int REGKEYSECTION=4;
	static int INISECTION=5;
	static int SPECIALDIRSECTION=6;
	static int UPGRADEFILESECTION=7;
	static int PATHELEMENTSECTION=8;

	/**
	 * Joins the fields of an entry, e.g. addRegValue(1, "SOFTWARE\X", "Ver") stores
	 * "1@SOFTWARE\X@Ver".
	 */
	static String DELIMITER="@";

	/*****************************************************************************
	* Constructor for the InstallLog class
	*
	* @param logName String containing the name of the Log file to create
	* @exception IOException
	*****************************************************************************/
	public InstallLog(String logName) throws IOException
	{
		// Created before any existing log is read, so initZipLog can add to them.
		slINIList=new SortedList();
		slSpecialDirList=new SortedList();
		vUpgradeFileList=new Vector();
		bInstallState=true;
		String logFilePath="";

		// WIN32 and WIN64 use the Windows dir, NETWARE uses SYS:/ and LINUX uses /etc/. E.g. logName
		// "abc" on LINUX gives "/etc/abc.oil".
		if ((iSystemType==WIN32) || (iSystemType==WIN64))
		{
			OMARegistry reg = new OMARegistry();
			OMAInstallUtils utils = new OMAInstallUtils();
			String temp = utils.convertToJavaFilePath(reg.getWindowsDir());
			logFilePath=temp+"/"+logName+".oil";
		}
		else if (iSystemType==NETWARE)
			logFilePath= "SYS:/"+logName+".oil";
		else if (iSystemType==LINUX)
			logFilePath= "/etc/"+logName+".oil";

		fLogFile = new File(logFilePath);
		// Entries of an existing log are loaded first, so the next flush writes them back along
		// with the new ones.
		if (fLogFile.exists())
			initZipLog();
	}

	/*****************************************************************************
	* Writes the whole log held in memory to the log file
	*****************************************************************************/
	public void flush()
	{
		try
		{
			// Header strings here must match those in initZipLog exactly, case included. Their
			// order does not matter when reading, since each header just switches the section.
			FileWriter fileWriter = null;
			BufferedWriter bufferedWriter = null;

			// delete the file and rewrite the entire log from memory
			fLogFile.delete();
			// The old file is deleted before the rewrite. If writing then fails, the file may be
			// missing or partial while memory still holds every entry.
			fileWriter = new FileWriter(fLogFile);
			bufferedWriter = new BufferedWriter(fileWriter);

			// Write upgrade
			bufferedWriter.write("[UpgradeFiles]");
			bufferedWriter.newLine();
			for (int i=0; i<vUpgradeFileList.size(); i++)
			{
				// Upgrade paths are normalised again on write, so entries loaded from the file as
				// they were are written lowercase too.
				OMAInstallUtils utils=new OMAInstallUtils(null);
				bufferedWriter.write(utils.convertToJavaFilePath((String)vUpgradeFileList.elementAt(i)).toLowerCase());
				bufferedWriter.newLine();
			}

			// Write INI
			bufferedWriter.write("[INI]");
			bufferedWriter.newLine();
			for (int i=0; i<slINIList.size(); i++)
			{
				bufferedWriter.write((String)slINIList.elementAt(i));
				bufferedWriter.newLine();
			}
			// Write RegValues
			bufferedWriter.write("[RegValues]");
			bufferedWriter.newLine();
			for (int i=0; i<vRegValueList.size(); i++)
			{
				bufferedWriter.write((String)vRegValueList.elementAt(i));
				bufferedWriter.newLine();
			}
			// Write RegKeys
			bufferedWriter.write("[RegKeys]");
			bufferedWriter.newLine();
			for (int i=0; i<slRegKeyList.size(); i++)
			{
				bufferedWriter.write((String)slRegKeyList.elementAt(i));
				bufferedWriter.newLine();
			}
			// Write SpecialDirs
			bufferedWriter.write("[SpecialDirs]");
			bufferedWriter.newLine();
			for (int i=0; i<slSpecialDirList.size(); i++)
			{
				bufferedWriter.write((String)slSpecialDirList.elementAt(i));
				bufferedWriter.newLine();
			}
			// Write Files
			bufferedWriter.write("[Files]");
			bufferedWriter.newLine();
			for (int i=0; i<vFileList.size(); i++)
			{
				bufferedWriter.write((String)vFileList.elementAt(i));
				bufferedWriter.newLine();
			}
			// Write Directories
			bufferedWriter.write("[Directories]");
			bufferedWriter.newLine();
			for (int i=0; i<slDirList.size(); i++)
			{
				bufferedWriter.write((String)slDirList.elementAt(i));
				bufferedWriter.newLine();
			}

			// Write PathElements
			bufferedWriter.write("[PathElements]");
			bufferedWriter.newLine();
			for (int i=0; i<vPathElements.size(); i++)
			{
				bufferedWriter.write((String)vPathElements.elementAt(i));
				bufferedWriter.newLine();
			}

			bufferedWriter.flush();
			bufferedWriter.close();
		}
		catch (IOException ioex)
		{
			// The exception is logged and not thrown. Callers learn of it only through
			// getInstallState.
			Debug.out("InstallLog","flush","Error While flushing Install Log File: "+ioex.toString(),1);
			SetInstalltoFailed();
		}
	}

	/*****************************************************************************
	* Add a file to the file list
	*
	* @param fileName String
	*****************************************************************************/
	public void addFile(String fileName)
	{
		// Duplicates are skipped and first-seen order is kept. The file is rewritten even when
		// nothing was added.
		if (!vFileList.contains(fileName))
			vFileList.addElement(fileName);
		flush();
	}

	/*****************************************************************************
	* Add a Directory to the Dir list
	*
	* @param dirName String
	*****************************************************************************/
	public void addDir(String dirName)
	{
		// Flushes on every call, whether or not the list changed.
		slDirList.addToListR(dirName);
		flush();
	}

	/*****************************************************************************
	* Add a reg value to the reg value list
	*
	* @param valueType int as defined in the RegistryValue class
	* @param keyPath String containing the path for the key under which the value is
	* @param valueName String containing the name of the value
	*****************************************************************************/
	public void addRegValue(int valueType, String keyPath, String valueName)
	{
		String entry=String.valueOf(valueType)+DELIMITER+keyPath+DELIMITER+valueName;
		// Reg values are not checked for duplicates, unlike reg keys, so adding the same value
		// twice logs it twice.
		vRegValueList.addElement(entry);
		flush();
	}

	/*****************************************************************************
	* Add a reg key to the reg key list
	*
	* @param keyType int as defined in the RegistryValue class
	* @param keyPath String containing the path for the key
	* @param keyName String containing the name of the key
	*****************************************************************************/
	public void addRegKey(int keyType, String keyPath, String keyName)
	{
		String entry=String.valueOf(keyType)+DELIMITER+keyPath+DELIMITER+keyName;
		// The file is rewritten only when the key is new.
		if (!slRegKeyList.contains(entry))
		{
			slRegKeyList.addToList(entry);
			flush();
		}
	}

	/*****************************************************************************
	* Add an INI entry to the log file
	*
	* @param section String containing the Section to add
	* @param header String containing the header under which the entry is to be added
	* @param value String containing the value of the entry to be added
	*****************************************************************************/
	public void addIniEntry(String section, String header, String value)
	{
		// If header is empty, put something else
		if ((header==null) || (header.compareTo("")==0))
			header="(null)";

		// E.g. addIniEntry("Sec", "", "v") stores "ADD@Sec@(null)@v".
		String entry="ADD"+DELIMITER+section+DELIMITER+header+DELIMITER+value;
		if (!slINIList.contains(entry))
		{
			slINIList.addToList(entry);
			flush();
		}
	}

	/*****************************************************************************
	* Add an INI Mod entry to the log file
	*
	* @param section String containing the Section header to modify
	* @param header String containing the entry to modify
	* @param oldValue String containing the the value to modify
	* @param newValue String containing the the new value
	*****************************************************************************/
  public void addIniModEntry(String section, String header, String oldValue, String newValue)
	{
		// If header is empty, put something else
		if ((header==null) || (header.compareTo("")==0))
			header="(null)";

    // Old and new values are both part of the entry, so the same header changed to a different
    // value counts as a separate entry.
    String entry="MODIFY"+DELIMITER+section+DELIMITER+header+DELIMITER+oldValue+DELIMITER+newValue;
    if (!slINIList.contains(entry))
    {
      slINIList.addToList(entry);
			flush();
    }
	}

	/*****************************************************************************
	* Add an INI Mod Whole line entry to the log file
	*
	* @param section String containing the Section header to modify
	* @param header String containing the entry to modify
	* @param oldValue String containing the the value to modify
	* @param newValue String containing the the new value
	*****************************************************************************/
  public void addIniModWholeLine(String section, String header, String oldValue, String newValue)
	{
		// If header is empty, put something else
		if ((header==null) || (header.compareTo("")==0))
			header="(null)";

    String entry="MODIFYWHOLELINE"+DELIMITER+section+DELIMITER+header+DELIMITER+oldValue+DELIMITER+newValue;

    if (!slINIList.contains(entry))
    {
      slINIList.addToList(entry);
			flush();
    }
	}

	/*****************************************************************************
	* Add an INI append entry to the log file
	*
	* @param section String containing the Section header to modify
	* @param header String containing the entry to modify
	* @param oldValue String containing the the value to modify
	* @param newValue String containing the the new value
	*****************************************************************************/
  public void addIniAppendEntry(String section, String header, String oldValue, String newValue)
	{
		// If header is empty, put something else
		if ((header==null) || (header.compareTo("")==0))
			header="(null)";

    String entry="APPEND"+DELIMITER+section+DELIMITER+header+DELIMITER+oldValue+DELIMITER+newValue;

    if (!slINIList.contains(entry))
    {
      slINIList.addToList(entry);
			flush();
    }
	}

	/*****************************************************************************
	* Add an special dir to the log file
	*
	* @param dirName String containing the special dir to add
	*****************************************************************************/
	public void addSpecialDirs(String dirName)
	{
		// No flush. The entry is written by the next call that flushes.
		if (!slSpecialDirList.contains(dirName))
			slSpecialDirList.addToList(dirName);
	}

	/*****************************************************************************
	* Add an entry to the path element list
	*
	* @param element String containing element to add
	*****************************************************************************/
	public void addPathElement(String element)
	{
		// Keeps insertion order and skips duplicates. No flush happens here.
		if (!vPathElements.contains(element))
			vPathElements.addElement(element);
	}

	/*****************************************************************************
	* Add an entry to the upgrade file list
	*
	* @param fileName String containing the filename to add to the upgrade file list
	*****************************************************************************/
	public void addUpgradeFiles(String fileName)
	{
		OMAInstallUtils utils=new OMAInstallUtils(null);
		// Normalised before the duplicate check, so paths that differ only in case count as one.
		String sFilePath=utils.convertToJavaFilePath(fileName).toLowerCase();

		if (!vUpgradeFileList.contains(sFilePath))
			vUpgradeFileList.addElement(sFilePath);
		flush();
	}

	/*****************************************************************************
	* Set that installation attemp was unsuccesful
	*****************************************************************************/
	public void SetInstalltoFailed()
	{
		bInstallState=false;
	}

	/*****************************************************************************
	* Get the installation status of what is in the log file
	*
	* @return boolean indicating if install was succesful
	*****************************************************************************/
	public boolean getInstallState()
	{
		return this.bInstallState;
	}

	/*****************************************************************************
	* Initialize the Install Log instance
	* populate the fields from the log file
	*
	* @exception IOException
	*****************************************************************************/
	private void initZipLog() throws IOException
	{
    // Loads a log written by flush. Headers are matched exactly and case-sensitively.
    FileReader fileReader;
    BufferedReader bufferedReader;
    String currLine;
    // Stays -1 until the first header. Lines before it match no section and are dropped.
    int currSection=-1;

    // Non-null seed so the loop runs at least once.
    currLine = "0";

    fileReader = new FileReader(fLogFile);
    bufferedReader = new BufferedReader(fileReader);

    // Read the Log File and set content
    while (currLine != null)
    {
      currLine = bufferedReader.readLine();

      if (currLine != null)
      {
        if (currLine.compareTo( "[Files]" ) == 0)
          currSection = FILESECTION;
				else if (currLine.compareTo( "[Directories]" ) == 0)
					currSection = DIRSECTION;
				else if (currLine.compareTo( "[RegValues]" ) == 0)
					currSection = REGVALUESECTION;
				else if (currLine.compareTo( "[RegKeys]" ) == 0)
					currSection = REGKEYSECTION;
				else if (currLine.compareTo( "[INI]" ) == 0)
					currSection = INISECTION;
				else if (currLine.compareTo( "[SpecialDirs]" ) == 0)
					currSection = SPECIALDIRSECTION;
				else if (currLine.compareTo( "[UpgradeFiles]" ) == 0)
					currSection = UPGRADEFILESECTION;
				else if (currLine.compareTo( "[PathElements]" ) == 0)
					currSection = PATHELEMENTSECTION;
        else
        {
          // do not include comments
          if (!currLine.startsWith(";"))
          {
						// Only lines starting with ';' are skipped. Blank lines are kept as
						// entries of the current section.
						if (currSection == FILESECTION)
							vFileList.addElement(currLine);
						if (currSection == DIRSECTION)
							slDirList.addToListR(currLine);
						else if (currSection == REGVALUESECTION)
							vRegValueList.addElement(currLine);
						else if (currSection == REGKEYSECTION)
							slRegKeyList.addToListR(currLine);
						else if (currSection == INISECTION)
							slINIList.addElement(currLine);
						else if (currSection == SPECIALDIRSECTION)
							slSpecialDirList.addElement(currLine);
						else if (currSection == UPGRADEFILESECTION)
							vUpgradeFileList.addElement(currLine);
						else if (currSection == PATHELEMENTSECTION)
							vPathElements.addElement(currLine);
					}
				}
			}
		}
		bufferedReader.close();
	}
}
