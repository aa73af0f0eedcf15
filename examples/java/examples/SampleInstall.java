package examples;

import tools.install.BaseInstall;

/**
 * Example installer: installs the component "SampleApp" from an image that holds sample.ini,
 * sample.zip and sample.jar. The jar is copied to <destpath>/uninstall so that the component
 * can be removed later. Start it through tools.install.JavaInstaller.
 */
public class SampleInstall extends BaseInstall
{
	public SampleInstall()
	{
		INSTALLATIONNAME = "SampleApp";
		INSTALLINI = "sample.ini";
		INSTALLJARNAME = "sample.jar";
		UNINSTALLDISPLAYSTRING = "Sample Application";
		OMADISPLAYSTRING = "Sample Application 1.0";
		INSTALLAUTRYDBID = 1001;
	}

	public static void main(String[] args)
	{
		SampleInstall sample = new SampleInstall();
		if (args.length == 1 && args[0].equals("-u"))
			sample.unInstall();
		else if (args.length == 2 && args[0].equals("-i"))
			sample.install("", args[1], args[1] + "/uninstall", null);
		else if (args.length == 3 && args[0].equals("-ic"))
			sample.install(args[2], args[1], args[1] + "/uninstall", null);
		else
			usage();
	}
}
