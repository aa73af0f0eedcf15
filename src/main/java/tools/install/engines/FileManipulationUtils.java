package tools.install.engines;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import tools.install.containers.OSFile;

/**
 * <P>
 * This class provides a series of methods used to manipulate files - copying, converting line feeds.
 *
 **/
public class FileManipulationUtils extends OSClass
{
	
	private InstallLog iLog;
	



    /**
     * Constructor
     */
    public FileManipulationUtils(InstallLog _iLog)
	{
		iLog = _iLog;
    }




	/**
	*	Change / file seperator to \ file seperator
	**/
	public String convertToWindowsFilePath(String sNiceFilePath)
	{
		String sNewPath = "";

		// A null path gives an empty string rather than null.
		if(sNiceFilePath != null)
		{
			sNewPath = sNiceFilePath.replace('/','\\');
		}
		return sNewPath;
	}



	/**
	*	Change \ file seperator to / file seperator
	**/
	public String convertToJavaFilePath(String sNiceFilePath)
	{
		String sNewPath = "";

		if(sNiceFilePath != null)
		{
			sNewPath = sNiceFilePath.replace('\\', '/');
		}
		return sNewPath;
	}





    /**
     *  copyFile method. This function copies all the bytes of the
     *  source file to a destination file. It may take a while to
     *  complete for large files.
     *
     *   These are the conditions under which this function
     *   will throw an InstallCriticalException.
     *
     *  1. The source file does not exist.
     *  2. The destination directory does not exist.
     *  3. The destination directory is the source file's directory.
     *  4. The copy failed after 10 attempts.
     */
    public void copyFile(String sSource, String sDestinationPath) throws InstallCriticalException
    {
        FileManipulationUtils fmu = new FileManipulationUtils(null);
        File fSourceFileHandle = new OSFile(sSource);
        String sDestinationFilePath = "";
		String sFileName = "";
		String sDirPath = "";


			//convert to java file path then we can use java '/' to splt dir
			sSource = fmu.convertToJavaFilePath(sSource);

			// The file name is the text after the last '/', so "C:\a\b.txt" gives directory "C:/a"
			// and name "b.txt".
			if (sSource.indexOf('/') > -1){
				sFileName = sSource.substring(sSource.lastIndexOf("/") + 1, sSource.length());
				sDirPath = sSource.substring(0,sSource.lastIndexOf("/"));
			} else {
				sFileName = sSource;
			}
			
			sDestinationFilePath = sDestinationPath + "/" + sFileName;

		
		// Does the source file exist ?
		if(!fSourceFileHandle.isFile())	{
			Debug.out("FileManipulationUtils", "copyFile",
				"Source File Does not exist: " + sSource, 1);
			// Every failure in this method uses code "12". Only the last message names both paths.
			throw new InstallCriticalException("Could not copy file", "12", sSource);
		}

		// The destination path must be valid.
		if(!new File( sDestinationPath ).isDirectory()){
			Debug.out("FileManipulationUtils", "copyFile",
				"Destination path does not exist", 1);
			throw new InstallCriticalException("Could not copy file", "12", sSource);
		}

		// make sure we aren't copying the file into its own directory.
		String sJavaDestPath = fmu.convertToJavaFilePath(sDestinationPath);
		// This compares only the path text, ignoring case. It will not match two different
		// spellings of the same directory.
		if (sJavaDestPath.equalsIgnoreCase(sDirPath)){
			Debug.out("FileManipulationUtils", "copyFile",
				"Source and destination files are the same", 1);
			throw new InstallCriticalException("Could not copy file", "12", sSource);
		}

        OSFile destinationFileHandle = new OSFile(sDestinationFilePath);

        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
        byte[] buf = new byte[1024];
        int i = 0;
        boolean bSuccess = false;

		// retry the copy up to 10 times
		for(int k = 0; k<10; k++){

			if(!bSuccess){
				// Removing the destination first clears any partial file left by an earlier failed
				// attempt.
				if(destinationFileHandle.exists()){
					destinationFileHandle.delete();
				}

				Debug.out("FileManipulationUtils", "copyFile",
					"SourceFile " + sSource, 4);
				Debug.out("FileManipulationUtils", "copyFile",
					"destinationfile " + sDestinationFilePath, 4);
								
				try{

					fileInputStream = new FileInputStream(sSource);
					fileOutputStream = new FileOutputStream(sDestinationFilePath);

					// read(buf) returns -1 only at end of file, and it never returns 0 for a
					// non-empty buffer, so every chunk read is written in full.
					while ((i = fileInputStream.read(buf)) >= 0) {
						fileOutputStream.write(buf, 0, i);
					}

					fileInputStream.close();
					fileOutputStream.close();

					bSuccess=true;

				} catch (java.io.IOException e){
					/* the streams may still be null here. */
					if ( fileInputStream != null ){
						try {
							fileInputStream.close();
						} catch ( java.io.IOException e2 ){
							Debug.out("FileManipulationUtils", "copyFile",
								"IOException while closing file " + sSource + ".", 4);
						}
					}
					if ( fileOutputStream != null ){
						try {
							fileOutputStream.close();
						} catch ( java.io.IOException e2 ){
							Debug.out("FileManipulationUtils", "copyFile",
								"IOException while closing file " + sDestinationFilePath + ".", 4);
						}
					}
					System.out.println("ERROR while copying " + sSource +
					" to " + sDestinationFilePath + ". Will try again in 5 seconds.");
					try {
						Thread.sleep(5000L);
					} catch (Exception ie){
						Debug.out("FileManipulationUtils", "copyFile",
							"Exception while sleeping.", 4);
					}

				}
			}
		}
		if(bSuccess == false){
			Debug.out("FileManipulationUtils", "copyFile",
				"IOException " + sSource, 4);
			throw new InstallCriticalException("Could not copy file", "12", " sSource = " + sSource + " sDestination = " + sDestinationFilePath);
		}


    }






	/**
   	* This function converts \r\n to \n
   	**/
	public void convertLineFeedsToUnix(String sSourceFilePath) throws InstallCriticalException
	{
		OSFile SourceFileObj = new OSFile(sSourceFilePath);

		if (!SourceFileObj.isFile())
		{
            Debug.out("FileManipulationUtils", "copyFile",
				"Source File Does not exist: " + sSourceFilePath, 1);
            throw new InstallCriticalException("Could not covert line feeds to linux", "13", sSourceFilePath);
        }

		Debug.out("FileManipulationUtils", "copyFile",
			"SourceFile " + sSourceFilePath, 4);

		try
		{
			FileInputStream oSourceFileInputStream = new FileInputStream(sSourceFilePath);
			// The converted text goes to a ".bak" file next to the source. Any existing ".bak"
			// file is overwritten.
			FileOutputStream oDestinationFileOutputStream = new FileOutputStream(sSourceFilePath + ".bak", false);

			int exitLoop = 0;
			do
			{
				int currentByte;

				//read a byte frome the file
				currentByte = oSourceFileInputStream.read();

				// Byte 13 is a carriage return and byte 10 is a line feed. Bytes other than 13 are
				// copied as read.
				if ((currentByte != -1) && (currentByte != 13))
				{
					//write the byte to the temporary file
					oDestinationFileOutputStream.write(currentByte);					
				}
				//if we are at the last character stop the loop, or if we just read a carage return read the next character
				else if ((currentByte != -1) && (currentByte == 13))
				{
					//set up secondary currenbyte
					int currentByte2;

					//read the next byte from the file
					currentByte2 = oSourceFileInputStream.read();
					
					// A carriage return that is not followed by a line feed is kept together with
					// the byte after it. For example, "a\rb" stays as it is, while "a\r\nb"
					// becomes "a\nb".
					if ((currentByte2 != -1) && (currentByte2 != 10))
					{
						oDestinationFileOutputStream.write(currentByte);					
						oDestinationFileOutputStream.write(currentByte2);					
					}
					else if ((currentByte2 != -1) && (currentByte2 == 10))
					{
						oDestinationFileOutputStream.write(currentByte2);
					}
					else
					{
						// A carriage return that ends the file is kept.
						oDestinationFileOutputStream.write(currentByte);
						exitLoop = 1;
					}
				}
				else
				{
					exitLoop = 1;
				}
			}
			while (exitLoop == 0);






			// Both streams are closed before the delete and rename, because an open handle can
			// stop the original from being replaced.
			oSourceFileInputStream.close();
			oDestinationFileOutputStream.close();
	
			SourceFileObj.delete();
			
			File oTempMoveFile = new OSFile(sSourceFilePath + ".bak");
			if (!oTempMoveFile.renameTo(SourceFileObj))
				throw new InstallCriticalException("Could not covert line feeds to linux", "13", sSourceFilePath);
		}
		catch (IOException e)
		{
			// An IOException fails the conversion with code 13. If it happens before the delete,
			// the original file is left as it was.
			Debug.out("FileManipulationUtils", "copyFile",
				"IOException " + e.toString(), 1);
			throw new InstallCriticalException("Could not covert line feeds to linux", "13", sSourceFilePath);
		}
	}
}
