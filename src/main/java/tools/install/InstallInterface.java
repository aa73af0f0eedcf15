/*
 * Contract for a component installer: two install forms, uninstall, dependency check and
 * mode-based configure.
 */
package tools.install;

public interface InstallInterface
{
	public void install( String sSourcePath, String sDestPath, String sUninstallPath, String sSystemID );
	public void install( String sSourcePath, String sDestPath );
	public void unInstall();
	public void checkDependencies(String sDepFileLoc, String sInstallPath);
	public void configure( int iMode );
}
