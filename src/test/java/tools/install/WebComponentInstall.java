package tools.install;

/** An installer for a component of the web server framework, written as the toolkit's callers write them. */
public class WebComponentInstall extends OMABASEInstall
{
	public WebComponentInstall()
	{
		INSTALLATIONNAME = "WebComponent";
		INSTALLINI = "sample.ini";
		INSTALLJARNAME = "sample.jar";
		UNINSTALLDISPLAYSTRING = "Web Component";
		INSTALLAUTRYDBID = 1002;
	}

	public static void main(String[] args)
	{
		if (args[0].equals("-u"))
			new WebComponentInstall().unInstall();
		else
			new WebComponentInstall().install(args[2], args[1]);
	}
}
