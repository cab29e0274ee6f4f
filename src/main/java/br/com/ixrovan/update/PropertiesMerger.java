package br.com.ixrovan.update;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Faz um merge das propriedades default com as propriedades customizadas
 */
public abstract class PropertiesMerger {

	/**
	 * Null until merge runs; subclasses read it in write, so write must follow merge.
	 */
	protected ExtendedProperties mergedProperties;
	private ExtendedProperties defaultProperties;

	/**
	 * Cria um novo inicializando as propriedades default que serao usadas no merge
	 * @param defaultPropertiesInput propriedades default
	 * @throws IOException erro de leitura do arquivo de properties
	 */
	public PropertiesMerger(InputStream defaultPropertiesInput) throws IOException {
		this.defaultProperties = createProperties(defaultPropertiesInput);
	}

	/**
	 * Loads one stream into a fresh ExtendedProperties; the stream is not closed here.
	 */
	private ExtendedProperties createProperties(InputStream propertiesInput) throws IOException {
		ExtendedProperties properties = new ExtendedProperties();
		properties.load(propertiesInput);
		return properties;
	}

	/**
	 * Faz o merge. Primeiro sao copiadas as propriedades default.
	 * Depois as propriedades customizadas substituem as propriedades default.
	 * @param customizedPropertiesInput propriedades customizadas
	 * @return propriedades de merge
	 * @throws IOException erro de leitura do arquivo de properties
	 */
	public ExtendedProperties merge(InputStream customizedPropertiesInput) throws IOException {
		// A new instance on each call keeps repeated merges from leaking keys of an earlier
		// customized file.
		mergedProperties = new ExtendedProperties();
		mergedProperties.putAll(defaultProperties);
		// Applied second so customized values win; keys only in the customized file are kept too,
		// even if write ignores them.
		mergedProperties.putAll(createProperties(customizedPropertiesInput));
		return mergedProperties; 
	}

	public abstract void write(File destination) throws IOException;

}
