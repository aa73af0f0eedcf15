package tools.install.containers;

import java.util.StringTokenizer;

import tools.install.engines.Debug;

/** This class represents an entry to be written to the registry
 */
public class RegistryValue  {

   private String sName;
   private String sValue;
   private String sData;
   private int    nRoot;

   /**
    * Stores the given values as they are, without validation.
    */
   public RegistryValue(int nRegRoot, String sRegName, String sRegValue, String sRegData)
   {
      nRoot = nRegRoot;
      sName = sRegName;
      sValue = sRegValue;
      sData = sRegData;
   }

   /**
    * Parses "root;name;value;data", for example "2;Software\X;Ver;1.0" gives root 2. With fewer
    * than three tokens the strings stay null and the root stays 0.
    */
   public RegistryValue(String sRegistryLine)
   {
      StringTokenizer st = new StringTokenizer(sRegistryLine, ";", false);
      if (st.countTokens() >= 3)
      {
         try
         {
            // A non-numeric root is logged and parsing stops here, leaving name, value and data
            // null and the root 0.
            nRoot = Integer.parseInt(st.nextToken());
         }
         catch(NumberFormatException ex)
         {
            Debug.out("RegistryValue", "constructor", "invalid root value: " + ex.toString(), 1);
            return;
         }
	 sName = st.nextToken();
	 sValue = st.nextToken();
	 if (st.hasMoreTokens())
	    sData = st.nextToken();
      }
   }

   /** get the registry root associated with the registry entry
    */
   public int getRoot()
   {
      return nRoot;
   }

   /** get the registry entry's name associated with the registry entry
    */
   public String getName()
   {
      return sName;
   }

   /** get the value entyr associated with the registry entry
    */
   public String getValue()
   {
      return sValue;
   }

   /** get the data entry associated with the registry entry
    */
   public String getData()
   {
      return sData;
   }

   /** Set the registry root associated with the registry entry
    */
   public void setRegRoot(int nRegRoot)
   {
      nRoot = nRegRoot;
   }

   /** Set the registry entry's name associated with the registry entry
    */
   public void setRegName(String sRegName)
   {
      sName = sRegName;
   }

   /** Set the registry value associated with the registry entry
    */
   public void setRegValue(String sRegValue)
   {
      sValue = sRegValue;
   }

   /** Set the data associated with the registry entry
    */
   public void setRegData(String sRegData)
   {
      sData = sRegData;
   }

}
