package tools.install.engines;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Random;
import java.util.Vector;

import tools.install.containers.OSFile;


/**
 * Holds the whole file as a list of lines and edits it in memory; nothing reaches disk until
 * flush(). Sections are found by exact whole-line match, so section names must include the header
 * text, e.g. "[Port 80]". A section ends at the next line starting with blockCharacter.
 */
public class Inimodifier {
	
	private String				line;
	private String				fileName;
	private String				sectionBlockName;
	private String				blockCharacter;
	private Vector				lines;
	private InstallLog 			iLog;
	private int					MAXFILEREADTRIES = 5;
	
	// If a section is empty, then we should incate that that is the case
	private static String		EMPTYSECTIONINDICATOR = "(null)";
	File originalFile;
	File originalFile1;
	File backupFile;
	File newFile;



	public Inimodifier(String fileName) throws InstallCriticalException {
			init(fileName);
			blockCharacter = "[";
			iLog = null;
	}


	public Inimodifier(String fileName, InstallLog iLog) throws InstallCriticalException {
		init(fileName);
		blockCharacter = "[";
		this.iLog = iLog;
	}


	public Inimodifier(String fileName, InstallLog iLog, String sectionEnclosedStartTag)
						throws InstallCriticalException {
		init(fileName);
		if(sectionEnclosedStartTag == null || sectionEnclosedStartTag.equals("")) {
			blockCharacter = "[";
		}
		else {
			blockCharacter = sectionEnclosedStartTag;
		}
		this.iLog = iLog;
	}


	public Inimodifier(String fileName, String sectionEnclosedStartTag)
						throws InstallCriticalException {
		init(fileName);
		if(sectionEnclosedStartTag == null || sectionEnclosedStartTag.equals("")) {
			blockCharacter = "[";
		}
		else {
			blockCharacter = sectionEnclosedStartTag;
		}
		iLog = null;
	}


	/**
	 * A missing file is not an error: lines stays empty and flush() will create the file. Read
	 * errors are retried up to MAXFILEREADTRIES times, 2 seconds apart, and the last failure
	 * raises message id "10".
	 */
	public void init(String fileName) throws InstallCriticalException {
		this.fileName = fileName;
		lines = new Vector();
		BufferedReader reader = null;
		
		// check for file existence
		File f = new OSFile(fileName);
		if (!f.exists()) {
			return;
		}
		boolean doContinue = false;
		int tries = 0;

		while(!doContinue && tries < MAXFILEREADTRIES) {
			// try to read the file
			try	{
				// A retry starts over, so lines read before a failure are not added twice.
				lines.removeAllElements();
				reader = new BufferedReader (new FileReader(f));
				while ((line = reader.readLine()) != null) {
					lines.addElement(line);
				}

				// if we got here with no exceptions, then we're done
				doContinue = true;
			} catch (IOException e) {
				Debug.out("IniModifier", "init", "Caught IOException when accessing file. Try = " + tries, 1);
				tries++;

				// if we've tried too many times, then raise an exception
				if(tries >= MAXFILEREADTRIES) {
					throw new InstallCriticalException("Error reading file: " + fileName, "10", fileName);
				}

				// if we got here, then we should sleep for a few sconds and then make another attempt
				try {
					Thread.sleep(2000);
				}
				catch(InterruptedException ie) {
					Debug.out("IniModifier", "init", "Caught InterruptedException while sleeping", 1);
				}
			}

			// try to close the file as well
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) {
				Debug.out("IniModifier", "init", "Caught IOException when closing file", 1);
				throw new InstallCriticalException("Error reading file: "+fileName, "10", fileName);
			}
		}
	}


	/**
	 * Does nothing if the exact line is already in the section; the log entry is only written when
	 * a line is really added.
	 */
	public void appendcontent(String sectionName, String content) {
		int i, index;
		String temp;

		if(!exists(sectionName, content)) {
			index = lines.indexOf(sectionName);
			// If the section is missing, or its header is the last line, the content goes at the
			// end of the file. In the second case that places it directly under the header. No
			// header is ever created here.
			if((index != -1) && (index != (lines.size() - 1)))	{
				for(i = index + 1; i < lines.size(); i++) {
					temp = (String)lines.elementAt(i);
					if(temp.startsWith(blockCharacter)) {
						// Insert just before the next header so the line stays inside its own
						// section.
						lines.insertElementAt(content, i);
						break;
					}
					else if(i == lines.size() -1) {
						lines.addElement(content);
						break;
					}
				}
			}
			else {
				lines.addElement(content);
			}

			if(iLog != null) {
				iLog.addIniEntry(fileName, sectionName, content);
			}
		}
	}


	/**
	 * Same duplicate check and fallback as appendcontent, but the line goes directly after the
	 * header.
	 */
	public void appendcontentAtBeginging(String sectionName, String content) {
		int index;

		if(!exists(sectionName, content)) {
			index = lines.indexOf(sectionName);
			if((index != -1) && (index != (lines.size() - 1)))	{
				lines.insertElementAt(content, index + 1);
			}
			else {
				lines.addElement(content);
			}

			if(iLog != null) {
				iLog.addIniEntry(fileName, sectionName, content);
			}
		}
	}

	// replace all instances of tagText with entryText.

	public void replaceTagWithText(String tagText, String entryText)
	{
		int i, index;
		String line;

		String tempLine;

		for(i = 0; i < lines.size(); i++) {
			line = (String)lines.elementAt(i);
			index = line.indexOf(tagText);

			// if the tag exists, then we need to replace its text
			if(index >= 0)
			{
				index = 0;
				tempLine = line;

				int length = tagText.length();
				// The search resumes after the inserted text, so an entryText that contains
				// tagText is not replaced again. Example: tag "%D%" with entry "x%D%" turns
				// "a%D%b" into "ax%D%b" exactly once.
				while(index != -1)
				{
					index = tempLine.indexOf(tagText, index);
					if(index != -1)
					{
						String firstPart = tempLine.substring(0, index);
						String secondPart = tempLine.substring(index+length);
						tempLine = firstPart + entryText + secondPart;
						index += entryText.length();
					}
				}
				lines.setElementAt(tempLine, i);
			}
		}
	}



	/**
	 * blockName must be present: removes the header and every following line up to the next header
	 * or end of file.
	 */
	public void removeblock(String blockName) {
		int i, index;
		String content;
		index = lines.indexOf(blockName);
		lines.removeElementAt(index);
		// i stays equal to index because each pass removes that element, so the loop ends when the
		// list shrinks back to index.
		for(i = index; i < lines.size(); i--, i++) {
			content = (String)lines.elementAt(i);
			if(content.startsWith(blockCharacter))
				break;
			else
				lines.removeElementAt(index);
		}
	}


	// Write the content to a temporary file with a random suffix first, then
	// delete the original file and rename the temporary file to the original name.
	public void flush() throws InstallCriticalException {
		OSFile originalFile = new OSFile(fileName);

		Random random = new Random();
		int savedRandomInt = random.nextInt();
		// Negative values are made positive before being used in the file name.
		if (savedRandomInt < 0) savedRandomInt = -savedRandomInt;
		String randomSuffix = String.valueOf(savedRandomInt);
		// last checking is just as a preventive msr: randomSuffix should not be longer than 3 digits
		if (randomSuffix.length() > 3) {
			// Keeps only the first three digits, e.g. "c:\dir\a.ini" becomes "c:\dir\a.417".
			randomSuffix = randomSuffix.substring(0, 3);
		}

		// A name without an extension gets the suffix added instead.
		int iDot = fileName.lastIndexOf(".");
		OSFile tempFile = new OSFile((iDot < 0 ? fileName : fileName.substring(0, iDot)) + "." + randomSuffix);
		Debug.out("IniModifier", "flush", "Entering method", 4);
		Debug.out("IniModifier", "flush", "FileName: "+tempFile.getPath(), 4);
		int ix = fileName.lastIndexOf("/");
		if (ix < 0)
			ix = fileName.lastIndexOf("\\");
		// The parent directory is only checked when the name has a separator after position 0; a
		// missing directory raises id "30".
		if (ix > 0) {
			String pathName = fileName.substring(0, ix);
			OSFile tmpFile1 = new OSFile(pathName);
			if (!tmpFile1.exists()) {
				System.out.println("ERROR IN INIMODIFIER: EXCEPTION0 PATH does not exist " + pathName);
				Debug.out("IniModifier", "flush", "Source file path does not exist " + pathName, 1);
				throw new InstallCriticalException("path does not exist " + pathName, "30", "path does not exist " + pathName);
			}
		}
		BufferedWriter writer = null;
		boolean wasSuccessful = false;
		String temp;
		int i, j;

		// write the content to the temporary file, retrying a few times
		for(i=0; i<10; i++) {
			wasSuccessful = true;
			try{
				writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(tempFile.getPath(), false)));
				for(j = 0; j < lines.size(); j++)	{
					temp = (String) lines.elementAt(j);
					writer.write(temp);
					if(j < lines.size() - 1)
						writer.newLine();
				}
				// An empty line list still writes a single space, so the file is never zero
				// length; every file ends with a newline.
				if(lines.size() == 0) {
					writer.write(" ");

				}
				writer.newLine();
				writer.flush();
			}
			catch(IOException e){
				System.out.println("ERROR IN INIMODIFIER: ERROR1 " + tempFile.getPath());
				wasSuccessful = false;
			} finally
			{
				try
				{
					if (writer != null)
					{
						writer.close();
						writer = null;
					}

				}
				catch(IOException e3)
				{
					wasSuccessful = false;
					System.out.println("ERROR IN INIMODIFIER: ERROR2 " + tempFile.getPath());
				}
			}
			// if we were successful, then we should exist this loop
			// Otherwise, we should wait for a while and then try again
			if(wasSuccessful) {
				i = 10;
			}
			else {
				try {Thread.sleep(5000);} catch(Exception e) {}
			}
		}

		// before exiting this method, either we did not write the ini file,
		// or it was successfully written.  If this is the latter situation, then
		// we should delete the orig file and rename the new file to the original file name

		if(wasSuccessful)
		{
			// we should try a few times because deleting or renaming the file
			// may fail at first
			if(originalFile.exists())
			{
				Debug.out("IniModifier", "flush", "Original file exists. about to delete", 4);
				for(i=0; i<10; i++) {
					// A failed delete is only reported; the rename below is still attempted.
					wasSuccessful = originalFile.delete();
					if(!wasSuccessful) {
						try {Thread.sleep(5000);} catch(Exception e) {}
					}
					else {
						i = 10;
					}
				}
				if (!wasSuccessful)
					System.out.println("ERROR IN INIMODIFIER: FAILED TO DELETE FILE "+originalFile.getPath());
			}
			else {
				if (iLog != null) {
					// The file did not exist before, so it is logged as newly created.
					iLog.addFile(originalFile.getPath());
				}
			}

			for(i=0; i<10; i++) {
				wasSuccessful = tempFile.renameTo(originalFile);
				if(!wasSuccessful) {
					System.out.println("Failed to rename file...will try again "+originalFile.getPath());
					try {Thread.sleep(5000);} catch(Exception e) {}
				}
				else {
					i = 10;
				}
			}
			// exit this method without an exception
			if (wasSuccessful) return;

			// if we got here, then renaming didn't work after many tries
			System.out.println("ERROR IN INIMODIFIER: EXCEPTION2 " + originalFile.getPath());
			Debug.out("IniModifier", "flush", "Rename functin returned false", 1);
			throw new InstallCriticalException("Could not rename ini file. FileName: " + tempFile.getPath(),
														"30", originalFile.getPath());

		}
		// if we got here, then writing the file didn't work
		else {
			System.out.println("ERROR IN INIMODIFIER: EXCEPTION1 " + tempFile.getPath());
			Debug.out("IniModifier", "flush", "Failed to write to file "+tempFile.getPath(), 1);
			throw new InstallCriticalException("Could not write to ini file. FileName: " + tempFile.getPath(),
														"30", tempFile.getPath());
		}

	}


	/**
	 * Matches "key=" and "key =" and rewrites every match as "key=newcontent". The logged old
	 * value is the text after the first '='. If no line matches, a new entry is appended to the
	 * section.
	 */
	public void modifycontent(String sectionName, String content, String newcontent) {
		int i, index;
		String temp, oldcontent="";
		index = lines.indexOf(sectionName);
		boolean isModified = false;
		for(i = index + 1; i < lines.size(); i++)	{
			temp = (String)lines.elementAt(i);
			// look for the entry within the section
			if(temp.startsWith(content + "=") || temp.startsWith(content + " ="))	{
				// keep the old value for the log
				int equalIndex = temp.indexOf('=');
				oldcontent = temp.substring(equalIndex+1);
				String newcontentline = content + "=" + newcontent;
				lines.setElementAt(newcontentline, i);
				isModified = true;
				if(iLog!=null) {
					iLog.addIniModEntry(fileName, sectionName, content, oldcontent);
				}
			}
			else if(temp.startsWith(blockCharacter)) {
				break;
			}
		}
		if(!isModified) {
			appendcontent(sectionName, content + "=" + newcontent);

			// Log of appendcontent is added inside
		}
	}


	// check if the exact line of (line) exists in section, and if so,
	// replace it with newl
    public void modifyWholeLine(String sectionName, String line, String newl) {
		int i;
		String temp;
		int sectionIndex = lines.indexOf(sectionName);

		for(i = sectionIndex+1; i < lines.size(); i++) {
			temp = (String)lines.elementAt(i);
			if(temp.compareTo(line)==0) {
				lines.setElementAt(newl, i);
				if(iLog!=null) {
					iLog.addIniModWholeLine(fileName, sectionName, newl, line);
				}
			}
			else if(temp.startsWith(blockCharacter)) {
				break;
			}
		}
	}


	/**
	 * toAppend is added to the end of the line with no separator. This is skipped if it already
	 * appears anywhere in the line, so repeated calls add it only once.
	 */
	public void modappcontent(String sectionName, String content, String toAppend) {
		int i, index;
		String temp;
		boolean isModified = false;
		index = lines.indexOf(sectionName);
		String matchMode = "=";
		if(index == lines.size() -1) {
			appendcontent(sectionName, content + matchMode + toAppend);

			// Log of appendcontent is done inside appendcontent method.
			return;
		}
		for(i = index + 1; i < lines.size(); i++)	{
			temp = (String)lines.elementAt(i);
			// look for the entry within the section
			if(temp.startsWith(content + matchMode) || temp.startsWith(content + " =")) {
				isModified = true;

				// if we have already appended the content on this line, then
				// don't do it again
				if(temp.indexOf(toAppend)==-1) {
					String newcontent = temp;
					newcontent += toAppend;
					lines.setElementAt(newcontent, i);

					if(iLog!=null) {
						iLog.addIniAppendEntry(fileName, sectionName, content, toAppend);
					}
				}
			}
			else if(temp.startsWith(blockCharacter)|| i == lines.size() -1) {
				if(!isModified) {
					appendcontent(sectionName, content + matchMode + toAppend);

					// Log for this appendcontent is added inside appendcontent method.
					return;
				}
				else {
					return;
				}
			}
		}
	}

	// append the webserver class path to the end of existing class path
	// Return true if classpath was modified
	public boolean modappWebServerClasspath(String toAppend) {
		int i;
		String temp;
		boolean isModified = false;
		for(i = 0; i < lines.size(); i++)	{
			temp = (String)lines.elementAt(i);
			if(temp.startsWith("Option=-Djava.class.path")) {

				// if we have already appended the content on this line, then
				// don't do it again
				if(temp.indexOf(toAppend + ";")==-1 && !temp.endsWith(toAppend)) {
					String newcontent =  temp + ";" + toAppend;
					lines.setElementAt(newcontent, i);
					isModified = true;
					if(iLog!=null) {
						iLog.addIniAppendEntry(fileName, "[omaws32]",
											   "Option=-Djava.class.path",
											   ";"+toAppend);
					}
				} else {
					return true;
				}
			}
		}
		return isModified;
	}


	// remove the specified the string from within a line

	public void removeAppendedContent(String sectionName, String content, String toRemove) {
		int i, index;
		String temp, newcontent;
		index = lines.indexOf(sectionName);

		for(i = index + 1; i < lines.size(); i++)	{
			temp = (String)lines.elementAt(i);
			if(temp.startsWith(content + "=") || temp.startsWith(content + " =")) {
				// only remove the content if it exists in the line
				if(temp.indexOf(toRemove) != -1) {
					newcontent = temp.substring(0, temp.indexOf(toRemove));
					newcontent += temp.substring(temp.indexOf(toRemove)+toRemove.length());
					lines.setElementAt(newcontent, i);
				}
			}
			else if(temp.startsWith(blockCharacter)) {
				break;
			}
		}
	}

	// Delete entry such as [Port 80] q_get=xxxx

	public void deleteEntry(String sectionName, String entry) {
		int i, index;
		String temp;
		index = lines.indexOf(sectionName);

		for(i = index + 1; i < lines.size(); i++)	{
			temp = (String)lines.elementAt(i);
			if(temp.startsWith(entry + "=") || temp.startsWith(entry + " =")) {
				lines.removeElementAt(i);
				// Step back so the line shifted into position i is also checked.
				i--;
			}
			else if(temp.startsWith(blockCharacter)) {
				break;
			}
		}
	}


	// Return the value associate with the entry such as [Port 80] q_get=xxxx
	// Retrieve the value of the entry specified
	// Return the value
	public String getEntry(String sectionName, String entry) {
		int i, index;
		String temp = "";
		String returnString = "";

		// if in the logical ini model we should not look for a particular section,
		// then we don't have to worry if the section even exists
		if(sectionName==null || "".compareTo(sectionName)==0) {
			index = -1;
		}
		else {
			index = lines.indexOf(sectionName);
			if(index < 0) {
				return returnString;
			}
		}

		for(i = index + 1; i < lines.size(); i++)	{
			temp = (String)lines.elementAt(i);
			if(temp.startsWith(entry + "=") || temp.startsWith(entry + " =")) {
				int equalIndex = temp.indexOf("=");
				if (equalIndex < temp.length() - 1)
					returnString = temp.substring(equalIndex+1);
			}
			else if(temp.startsWith(blockCharacter)) {
				break;
			}
		}
		return returnString;
	}

	// removes the whole line that matches content
    public void deletecontent(String sectionName, String content) {
		int i, index, j;
		boolean found = false;
		String temp;

		// we should check to see if this is being used in a method where is parses
		// with only the = char as a delimiter.  If it is, we should make sure it falls
		// into this category.  The presence of the sectionName of (null) tells us that
		// we know we're parsing with the = char

		// if we don't have a section, then we should start at the very beggining of the ini file
		if(sectionName.compareTo("")==0) {
			index = -1;
		}
		else {
			index = lines.indexOf(sectionName);
		}
		for(i = index + 1; i < lines.size(); i++)	{
			temp = (String)lines.elementAt(i);
			if(temp.compareTo(content)==0) {
				// if we are beign used with the = delimiter present, then
				// we should only remove the line if nothing but blank lines follow it
				// up to the next section or the end of the ini file
				if(sectionName.compareTo(EMPTYSECTIONINDICATOR)==0) {
					// the very last line in the ini file is always removed

					if(i == lines.size() -1) {
						lines.removeElementAt(i);
						i--;
					}
					else {
						j = i+1;
						found = false;
						while(j < lines.size()) {
							temp = (String)lines.elementAt(j);
							if(temp.trim().compareTo("")==0) {
								found = true;
								j++;
								continue;
							}
							if(temp.startsWith(blockCharacter)) {
								lines.removeElementAt(i);
								i--;
							}
							found = false;
							break;
						}

						// only blank lines up to the end of the file
						if(found) {
							lines.removeElementAt(i);
							i--;
						}
					}
				}
				else {
					lines.removeElementAt(i);
					i--;
				}
			}
			else if(temp.startsWith(blockCharacter)) {
				if(sectionName.compareTo("")!=0 && sectionName.compareTo(EMPTYSECTIONINDICATOR)!=0) {
					break;
				}
			}
		}
	}

	// return true if entry=content appears in section
	public boolean exists(String sectionName, String entry, String content) {
		int i, index;
		String temp;
		boolean returnBool = false;

		index = lines.indexOf(sectionName);
		for(i = index + 1; i < lines.size(); i++)	{
			temp = (String)lines.elementAt(i);
			// content is matched as a substring anywhere in the line, including the key part.
			if(temp.startsWith(entry + "=") || temp.startsWith(entry + " =")) {
				if(temp.indexOf(content)!=-1) {
					returnBool = true;
				}
			}
			else if(temp.startsWith(blockCharacter)) {
				break;
			}
		}
		return returnBool;
	}


	// Return true if it exists in the ini file;
	// otherwise, return false.  The line should
	// match exactly the content within the ini file
	public boolean exists(String sectionName, String content) {
		int i, index;
		String temp;
		index = lines.indexOf(sectionName);
		// If the section is missing, index is -1, so the scan starts at line 0 and stops at the
		// first header.
		for(i = index + 1; i < lines.size(); i++)	{
			temp = (String)lines.elementAt(i);
			if(temp.compareTo(content)==0) {
				return true;
			}
			else if(temp.startsWith(blockCharacter)) {
				break;
			}
		}
		return false;
	}

	// check to see if the whole line exists
	public boolean exists(String content) {
		if(lines.contains(content)) {
			return true;
		}
		return false;
	}

	public static void main(String args[]) {

		try {
		Inimodifier iniedit = new Inimodifier("c:\\a.txt");
		iniedit.flush();
		}
		catch (Exception e){

		}

	}
}
