/*
 * Runs a named class's main method on its own thread, with an optional time limit, and records the
 * outcome in a marker file. main reads the limit and the marker folder from system properties and
 * deletes any old marker. It then passes the arguments to runClass, which starts run on a new
 * thread and waits for it. The marker gets '0' if the thread finished in time and '1' otherwise.
 */
package tools.install;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Method;

public class JavaInstaller implements Runnable
{
	/**
	 * Element 0 is the class name; the remaining elements are passed on to that class's main.
	 */
	private String[] m_args;

	JavaInstaller(String[] c_args)
	{
		m_args = c_args;
	}

	/**
	 * Returns true only when the thread ends within c_timeout milliseconds, and a timeout of 0
	 * waits without limit. On timeout the thread is interrupted and false is returned.
	 */
	boolean runClass(long c_timeout)
	{
		boolean c_retval = false;

		Thread c_thread = new Thread(this, "InstallationThread");
		c_thread.start();

		try
		{
			c_thread.join(c_timeout); // Wait for the thread for
									// max c_timeout milliseconds

			if (c_thread.isAlive() == false)
				c_retval = true;
			else
				c_thread.interrupt();

		} catch (InterruptedException ex)
		{
			System.out.println("tools.install.JavaInstaller.runClass: " + ex.toString());
			ex.printStackTrace();
		}

		return c_retval;
	}

	public void run()
	{
		String c_mainclass = m_args[0];
		int c_firstparam = 1;

		try
		{
			Class c_class = Class.forName(c_mainclass);
			Method[] c_methods = c_class.getDeclaredMethods();
			// Each method named main that the class itself declares is invoked statically with
			// args[1..], so {"Cls","a"} gives {"a"}. Exceptions are only printed and do not change
			// runClass's result.
			for (int i = 0; i < c_methods.length; ++i)
				if (c_methods[i].getName().equals("main") == true)
				{
					Object[] c_params = new Object[1];
					String[] c_stringparams = new String[m_args.length - c_firstparam];
					for (int j = 0, k = c_firstparam; k < m_args.length; ++k)
						c_stringparams[j++] = m_args[k];
					c_params[0] = c_stringparams;

					try
					{

						c_methods[i].invoke(null, c_params);
					}
					catch (Throwable ex)
					{
						ex.printStackTrace();
					}
				}
		} catch (ClassNotFoundException ex)
		{
			System.out.println("tools.install.JavaInstaller.run: Processing " + c_mainclass);
			System.out.println("tools.install.JavaInstaller.run: " + ex.toString());
			ex.printStackTrace();
		} catch (Exception ex)
		{
			System.out.println("tools.install.JavaInstaller.run: Processing " + c_mainclass);
			System.out.println("tools.install.JavaInstaller.run: " + ex.toString());
			ex.printStackTrace();
		}
	}

	public static void main(String[] args)
	{
		String c_timeout = System.getProperty("au.timeout", "0");
		// The property is given in seconds, so "30" gives a 30000 ms limit.
		long c_timeout_i = Long.parseLong(c_timeout) * 1000;
		String c_iniLocation = System.getProperty("au.log-location", "SYS:/system/dell/omanage/omtemp");
		File c_checkfile = new File(c_iniLocation + "/JINSDone.txt");
		if(c_checkfile.exists())
			c_checkfile.delete();
		boolean c_retval = false;

		// Besides the class name, at least one parameter is required; otherwise nothing runs and
		// the marker records '1'.
		if (args.length > 1)
		{
			JavaInstaller c_installer = new JavaInstaller(args);
			c_retval = c_installer.runClass(c_timeout_i);
		} else
		{
			System.out.println("Usage: tools.install.JavaInstaller install-class-name installation-parameters");
		}

		try
		{
			// Write result to a file
			FileWriter c_writer = new FileWriter(c_checkfile);

			// If we succeeded, write a 0, if we failed, write a 1 to the file
			c_writer.write((c_retval ? '0' : '1'));
			c_writer.flush();
			c_writer.close();
		} catch (Exception ex)
		{
			System.out.println("tools.install.JavaInstaller.main: " + ex.toString());
		}
	}
}
