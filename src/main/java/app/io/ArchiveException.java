/*
 * An IOException subtype that carries only a message text.
 */
package app.io;

import java.io.IOException;

public class ArchiveException extends IOException {

	public ArchiveException(String message) {
		super(message);
	}
}
