/* Part of the replacement backend (stubs/backend): one servlet name of the app's server. */
package backend;

public interface Servlet {
	/** Answers one GET request: the reply body the app reads. */
	String handle(Request r) throws Exception;
}
