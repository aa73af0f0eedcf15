package tools.install;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Starts tools.install.JavaInstaller in a child JVM the way the README does, and file helpers for the tests. */
public class ChildJvm
{
	public static final File TARGET = new File("target").getAbsoluteFile();
	public static final File IMAGE = new File(TARGET, "image");

	public static final String[] NONE = {};

	/** Runs JavaInstaller with args in fDir, with JVM options such as -Dos.name (they win over the defaults) and "NAME=value" variables. */
	public static String run(File fDir, String[] vOptions, String[] vEnv, String... args) throws Exception
	{
		List<String> vCommand = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
			"-Dau.log-location=" + fDir, "-Djava.library.path=" + new File(TARGET, "native"),
			"-cp", new File(TARGET, "classes") + File.pathSeparator + new File(TARGET, "test-classes")));
		vCommand.addAll(3, Arrays.asList(vOptions));
		vCommand.add("tools.install.JavaInstaller");
		vCommand.addAll(Arrays.asList(args));
		ProcessBuilder pb = new ProcessBuilder(vCommand).directory(fDir).redirectErrorStream(true);
		for (String sVar : vEnv)
			pb.environment().put(sVar.substring(0, sVar.indexOf('=')), sVar.substring(sVar.indexOf('=') + 1));
		Process p = pb.start();
		String sOutput = new String(p.getInputStream().readAllBytes());
		p.waitFor();
		return sOutput;
	}

	/** A copy of the example image in fDir with its install INI replaced by sIni. */
	public static File image(File fDir, String sIni) throws IOException
	{
		fDir.mkdirs();
		for (String sName : new String[] { "sample.zip", "sample.jar" })
			Files.copy(new File(IMAGE, sName).toPath(), new File(fDir, sName).toPath());
		write(new File(fDir, "sample.ini"), sIni);
		return fDir;
	}

	/** The example's install INI with its version line changed. */
	public static String sampleIni(String sVersion) throws IOException
	{
		return read(new File(IMAGE, "sample.ini")).replace("\n1.0.0\n", "\n" + sVersion + "\n");
	}

	public static String read(File f) throws IOException
	{
		return f.exists() ? new String(Files.readAllBytes(f.toPath())) : "";
	}

	public static void write(File f, String sText) throws IOException
	{
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), sText.getBytes());
	}

	public static void deleteTree(File f)
	{
		File[] vFiles = f.listFiles();
		if (vFiles != null && !Files.isSymbolicLink(f.toPath()))
			for (File fChild : vFiles)
				deleteTree(fChild);
		f.delete();
	}
}
