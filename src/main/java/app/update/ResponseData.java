/*
 * Carries the text of a response body in its content field.
 */
package app.update;

public class ResponseData {

	public String content;

}
