package br.com.ixrovan.update;

import java.io.IOException;
import java.io.Writer;

/**
 * Escreve uma linha de propriedade em um Writer
 */
public class Property {

	private Writer writer;
	private String comment;
	private String property;
	private String value;

	public Property(Writer writer) {
		this.writer = writer;
	}

	public Property withComment(String comment) {

		this.comment = comment;
		return this;
	}

	public Property withProperty(String property) {

		this.property = property;
		return this;
	}

	public Property withValue(String value) {

		this.value = value;
		return this;
	}

	/**
	 * Escreve a propriedade com seu comentario opcional, se comentario for diferente de null. Grava tambem
	 * o lineSeparator do sistema.
	 * @throws IOException erro de escrita
	 */
	public void write() throws IOException {

		// Uses the platform separator so generated files match the host's line endings.
		String lineSeparator = System.getProperty("line.separator");

		// The blank line before a comment visually separates property groups; null comments attach
		// the property to the previous block.
		if(comment != null) {
			writer.write(lineSeparator);
			writer.write(comment);
			writer.write(lineSeparator);
		}
		writer.write(property);
		writer.write('=');
		// O valor e escapado como o Properties.load espera: barra invertida dobrada e caracteres
		// fora do ASCII visivel como escape unicode. Um valor null faz lancar NullPointerException.
		for(char c : value.toCharArray()) {
			if(c == '\\')
				writer.write("\\\\");
			else if(c < 0x20 || c > 0x7e)
				writer.write(String.format("\\u%04X", (int) c));
			else
				writer.write(c);
		}
		writer.write(lineSeparator);	
	}	
}
