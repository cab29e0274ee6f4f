/*
 * Writes a three-line banner: a lone '#', then '# ' and the title, then another lone '#', each
 * ended by the platform line separator; withTitle must be called before write.
 */
package br.com.ixrovan.update;

import java.io.IOException;
import java.io.Writer;

public class Title {

	private String title;
	private Writer writer;

	public Title(Writer writer) {
		this.writer = writer;
	}

	public Title withTitle(String title) {

		this.title = title;
		return this;
	}

	public void write() throws IOException {

		String lineSeparator = System.getProperty("line.separator");
		writer.write('#');
		writer.write(lineSeparator);	
		
		writer.write('#');
		writer.write(' ');		
		writer.write(title);
		writer.write(lineSeparator);
		
		writer.write('#');
		writer.write(lineSeparator);		
	}	
}
