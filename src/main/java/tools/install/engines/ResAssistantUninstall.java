package tools.install.engines;

public class ResAssistantUninstall extends OSClass {

    /**
     * Acts only when iSystemType is WIN32. The service is stopped before it is removed. If opening the
     * registry key throws, nothing is stopped or removed.
     */
    public void uninstall() {
        boolean bInitialized = true;
        OMARegistry regRubyService = null;
        if (iSystemType == WIN32) {
            try {
                regRubyService = new OMARegistry(OMARegistry.HKEY_LOCAL_MACHINE, "SOFTWARE\\Dell Computer Corporation\\OpenManage\\Resolution Assistant", null);              
            } catch (Exception e) {
                bInitialized = false; 
                Debug.out("ResAssistantUninstall","uninstall","Exception caught while accessing ruby reg", 4);               
            }
            if (bInitialized) {
                regRubyService.stopService("Service Request Monitor","Service Request Monitor", false, true);
                regRubyService.removeService("Service Request Monitor","Service Request Monitor",false);
            }
        }
    }
}
