/*
 * Holds one process-wide flag that can be raised and read but is never cleared.
 */
package tools.install.engines;

public class RebootNotifier {
    private static boolean rebootNecessary = false;
    
    public static void setRebootNecessary() {
        rebootNecessary = true;
    }
    
    public static boolean isRebootNecessary() {
        return rebootNecessary;
    }
}
