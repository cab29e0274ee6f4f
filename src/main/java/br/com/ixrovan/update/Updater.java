package br.com.ixrovan.update;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;

import org.apache.commons.io.FileUtils;
import org.w3c.dom.Document;

/** Atualiza o sistema instalado: para o tomcat, regera o tomcat/conf/context.xml com o banco
 * escolhido mantendo o antigo, cria os setenv e faz o merge de cada par de arquivos de propriedades
 */
public class Updater {

	public static void main(String[] args) throws Exception {
		// At least installDir and dbXmlFile are required, and properties files only come in pairs,
		// so 3 or 5 arguments are rejected.
		if(args.length < 2 || args.length % 2 != 0) {
			System.err.println("Uso: java -jar update.jar <installDir> <dbXmlFile> [<defaultProperties> <installedProperties>]...");
			System.exit(1);
		}
		TomcatHelper tomcatHelper = new TomcatHelper(new File(args[0]));
		tomcatHelper.stopTomcat();
		//Le o context.xml antigo antes que ele seja regerado
		Document oldContext = tomcatHelper.getOldContextXml();
		// The db file is read in the platform default charset, so its encoding must match the
		// machine that runs the update.
		tomcatHelper.mergeContextXmlWithSelectedDb(FileUtils.readFileToString(new File(args[1]), Charset.defaultCharset()));
		tomcatHelper.mergeContextXml(oldContext);
		tomcatHelper.mergeSetenvFiles();

		//Cada par: propriedades default da nova versao e arquivo instalado, regravado no lugar
		for(int i = 2; i < args.length; i += 2) {
			File installedProperties = new File(args[i + 1]);
			PropertiesMerger merger;
			// The defaults stream is closed before merge, so createMerger must read everything it
			// needs from it here.
			try(InputStream defaults = new FileInputStream(args[i])) {
				merger = PropertiesMergerFactory.createMerger(installedProperties.getName(), defaults);
			}
			try(InputStream installed = new FileInputStream(installedProperties)) {
				merger.merge(installed);
			}
			// This runs only after the installed stream is closed, because it overwrites the same
			// file that was just read.
			merger.write(installedProperties);
		}
	}
}
