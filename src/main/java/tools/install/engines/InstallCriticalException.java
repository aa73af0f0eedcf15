/*
 * Checked exception for install failures that carries, besides its message, an ID and detail text,
 * each an empty string unless a constructor sets it.
 */
package tools.install.engines;

public class InstallCriticalException extends Exception {
	private String messageID		= "";
	private String messageText	= "";

	public InstallCriticalException() {
		super();
	}

	public InstallCriticalException(String s) {
		super(s);
	}

	public InstallCriticalException(String s, String id) {
		super(s);
		messageID = id;
	}

	/**
	 * Callers here pass a numeric code string as the ID and a file name or path as the text.
	 */
	public InstallCriticalException(String s, String id, String text) {
		super(s);
		messageID = id;
		messageText = text;
	}

	public String getMessageID() {
		return messageID;
	}

	public String getMessageText() {
		return messageText;
	}
}
