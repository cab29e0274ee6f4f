/*
 * Writes the superclass's merged properties to a file, passing the defaults stream straight to the
 * superclass constructor.
 */
package br.com.ixrovan.update;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DefaultPropertiesMerger extends PropertiesMerger {

	public DefaultPropertiesMerger(InputStream defaultPropertiesInput)
			throws IOException {
		super(defaultPropertiesInput);
	}

	@Override
	public void write(File propertiesFile) throws IOException {
		FileOutputStream fos = new FileOutputStream(propertiesFile);
		try {
			// A null comments argument skips the header comment line, though Properties.store
			// still writes a timestamp line.
			mergedProperties.store(fos, null);
		} finally {
			// Closing in finally releases the file handle even when store throws.
			fos.close();
		}
	}

}
