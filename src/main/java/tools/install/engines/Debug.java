package tools.install.engines;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

import tools.install.containers.OSFile;

public class Debug
{
	
	public static int LOG_TARGET_NONE       = 100;
	public static int LOG_TARGET_LOG_FILE   = 101;
	public static int LOG_TARGET_SYSTEM_OUT = 102;
	public static int LOG_TARGET_BOTH       = 103;


	public static final int cOff                  = 0;
	public static final int cError                = 1;
	public static final int cWarning              = 2;
	public static final int cInformation          = 3;
	public static final int cVerbose              = 4;
	public static final int cTraceCoreLow         = 5;
	public static final int cTraceApplicationLow  = 6;
	public static final int cTraceCoreHigh        = 7;
	public static final int cTraceApplicationHigh = 8;
	public static final int cDebug                = 9;
	public static final int cLast                 = 10;


	static int 		   iDefaultLevel;
	static int 		   iLogTarget;
	static FileOutputStream fos;
	static String		   sLogFilePath;
	
	
	/**
	 * Initializes the debug settings, reading target and level from the
	 * properties file if one exists.
	 */	
	public static void init()
	{
		String sPropertiesFilePath;
		String sLogFileDirectory = "";


		Debug.iLogTarget      = LOG_TARGET_NONE;
		Debug.iDefaultLevel   = cOff;


		//Determines the current OS we're on
		//and the appropriate directory to put our
		//properties file.
		String sOS = System.getProperty("os.name");		
		// On any other OS the directory stays empty, so both files fall back to names directly
		// under the root.
		if (sOS.startsWith("Windows"))
		{
			OMARegistry RegistryObject = new OMARegistry();
			sLogFileDirectory = RegistryObject.getWindowsDir();
		}
		else if (sOS.startsWith("Linux"))
		{
			sLogFileDirectory = "/tmp";
		}
		else if (sOS.startsWith("NetWare"))
		{
			sLogFileDirectory = "SYS:/SYSTEM";
		}
		
		sPropertiesFilePath = sLogFileDirectory + "/omainst.pro";
		sLogFilePath        = sLogFileDirectory + "/omainstd.out";
		File fileObj = new OSFile(sPropertiesFilePath);

		if (fileObj.isFile())
		{
			try
			{
				//open the file
				FileInputStream fis = new FileInputStream(fileObj);

				//create properties object
				Properties PropertiesObj = new Properties();

				//load it with the file
				PropertiesObj.load(fis);

				//close the file
				fis.close();

				//read the log target and debug level from the properties file
				Debug.iLogTarget        = Integer.parseInt(PropertiesObj.getProperty("debug.target"));
				Debug.iDefaultLevel     = Integer.parseInt(PropertiesObj.getProperty("debug.level"));
			}
			catch (java.io.IOException e)
			{
				System.out.println("IOException during debug init");
			}
			catch (java.lang.NumberFormatException e)
			{
				System.out.println("NumberFormatException during debug init.");
			}
		}
	}
	
	
	/**
	 * <P>
	 * This method is used to print debug messages to the log file and/or the standard output stream.
	 *
	 * @param sClassName    identifies the current class for outputting in the debug message
	 * @param sMethodName   identifies the current method for outputting in the debug message
	 * @param sMessage      the debug message to print
	 *
	 * @return Nothing
	 **/
	public static void out(String sClassName, String sMethodName, String sMessage, int iLevel)
	{
		String strDebug;

		// Only messages at or below the configured level pass. cOff or LOG_TARGET_NONE silences
		// every message, whatever its level.
		if ((iLevel <=  Debug.iDefaultLevel) &&
		    (Debug.iLogTarget != Debug.LOG_TARGET_NONE ) &&
		    (Debug.iDefaultLevel != Debug.cOff))
		{
			strDebug = new java.util.Date() + ": In " + sClassName + "." + sMethodName + "(): " + sMessage + "\n\r";
			if ((Debug.iLogTarget == Debug.LOG_TARGET_LOG_FILE) || (Debug.iLogTarget == Debug.LOG_TARGET_BOTH))
			{
				try
				{
					// The file is opened in append mode and closed on every call, so no handle is
					// held between messages and earlier output is kept.
					Debug.fos = new FileOutputStream(Debug.sLogFilePath, true);
					Debug.fos.write(strDebug.getBytes());
					Debug.fos.flush();
					Debug.fos.close();
				}
				catch (java.io.IOException e)
				{
					// A write failure is only reported on standard output and never stops the
					// caller.
					System.out.println("Debug.logFileWriteError: " + e.toString());
				}
			}
			if ((Debug.iLogTarget == Debug.LOG_TARGET_SYSTEM_OUT) || (Debug.iLogTarget == Debug.LOG_TARGET_BOTH))
			{
				System.out.println(strDebug);
			}
		}
	}	
	
	
	/**
	 * <P>
	 * This method is used to print debug messages to the log file and/or the standard output stream.
	 *
	 * @param sClassName    identifies the current class for outputting in the debug message
	 * @param sMethodName   identifies the current method for outputting in the debug message
	 * @param sMessage      the debug message to print
	 *
	 * @return Nothing
	 **/
	public static void out(String sClassName, String sMethodName, String sMessage)
	{
		// The message is logged at the current default level, so it passes the level check
		// whenever logging is on.
		out(sClassName, sMethodName, sMessage, iDefaultLevel);
	}	
	
	
	public static void setDefaultLevel(int iLevel)
	{
		// Both bounds are inclusive, so cLast is accepted. Out-of-range values are ignored and the
		// old level is kept.
		if ((iLevel >= cOff) && (iLevel <= cLast))
		{
			iDefaultLevel = iLevel;
		}
	}
	
	public static void setOutputLogFile(String sFilePath, int iTarget)
	{
		// A target outside 100..103 is ignored silently, and the path is then left unchanged too.
		if ((iTarget < Debug.LOG_TARGET_NONE) || (iTarget > Debug.LOG_TARGET_BOTH))
		{
			return;
		}
		Debug.iLogTarget = iTarget;
		Debug.sLogFilePath = sFilePath;
	}	

}
