package tools.install.containers;

import java.util.StringTokenizer;

/** This class represents an element that holds information about Servlets
 */
public class ServletContainer
{


   private String sClassPath;
   private String sWebPath;
   private String sColPath;
   private String sName;



   public ServletContainer(String sServName, String sServClassPath, String sServWebPath, String sServColPath)
   {
      sClassPath = sServClassPath;
      sWebPath = sServWebPath;
      sName = sServName;
      sColPath = sServColPath;
   }

   /**
    * Leaves every field null.
    */
   public ServletContainer()
   {
   }

   /**
    * Parses "name;classpath;webpath;colpath", for example "S;cp;/s;c" fills all four fields. With
    * fewer than three tokens all fields stay null.
    */
   public ServletContainer(String sServLine)
   {
      StringTokenizer st = new StringTokenizer(sServLine, ";", false);
      if (st.countTokens() >= 3)
      {
	      sName = st.nextToken();
	      sClassPath = st.nextToken();
	      sWebPath = st.nextToken();
         if (st.hasMoreTokens())
            sColPath = st.nextToken();
      }
   }

   /** get the name of the servlet
    */
   public String getName()
   {
      return sName;
   }

   /** get the class path associated with the servlet
    */
   public String getClassPath()
   {
      return sClassPath;
   }

   public String getWebPath()
   {
      return sWebPath;
   }

   public String getColPath()
   {
      return sColPath;
   }
}
