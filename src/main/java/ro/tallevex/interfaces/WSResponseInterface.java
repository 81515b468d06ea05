/*
 * Receives the outcome of a web request, tagged with the request name.
 */
package ro.tallevex.interfaces;

public interface WSResponseInterface {

	void onSuccessfulHttpCall(Object result, String requestName);

	void onFailedHttpCall(Throwable error, String content, String requestName);
}
