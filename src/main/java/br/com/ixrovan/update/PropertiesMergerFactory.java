/*
 * Picks the merger subclass from the suffix of the properties file name and hands it the defaults
 * stream; suffixes are tested in order and any other name falls through to
 * DefaultPropertiesMerger.
 */
package br.com.ixrovan.update;

import java.io.IOException;
import java.io.InputStream;

/**
 * Instancia um objeto derivado de {@link PropertiesMerger} baseado no nome do arquivo de propriedades
 * passado
 */
public class PropertiesMergerFactory {

	public static PropertiesMerger createMerger(String propertiesName, 
			InputStream propertiesInputStream) throws IOException {
		// endsWith matches any prefix, so a name such as xdb.properties also selects this merger.
		if(propertiesName.endsWith("db.properties")) {
			return new MensageriaPropertiesMerger(propertiesInputStream);
		}
		else
			if(propertiesName.endsWith("integrador.properties")) {
				return new IntegradorPropertiesMerger(propertiesInputStream);
			}
			else
				if(propertiesName.endsWith("config.properties")) {
					return new PrinterServicePropertiesMerger(propertiesInputStream);
				}
				else 
				{
					return new DefaultPropertiesMerger(propertiesInputStream);
				}
	}

}
