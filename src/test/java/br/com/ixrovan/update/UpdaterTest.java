/*
 * Runs Updater.main end to end on a temporary install holding a shutdown script, an old
 * context.xml, a db.xml and one properties pair, then checks that stopping, context regeneration
 * and merge, setenv creation and the properties merge each left their mark.
 */
package br.com.ixrovan.update;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A atualizacao inteira, pelo main do Updater
 */
class UpdaterTest {

	@TempDir
	Path dir;

	private File write(String path, String text) throws Exception {
		File file = dir.resolve(path).toFile();
		FileUtils.writeStringToFile(file, text, StandardCharsets.UTF_8);
		return file;
	}

	@Test
	void mainUpdatesTheWholeInstall() throws Exception {
		// Output is not captured here, so the script touches a file named parou beside itself as
		// proof that it ran.
		write("tomcat/bin/shutdown.sh", "#!/bin/sh\ntouch \"$(dirname \"$0\")/parou\"\n").setExecutable(true);
		write("tomcat/conf/context.xml", "<Context><Resource name=\"jdbc/dfe\" url=\"antiga\"/>"
				+ "<Environment name=\"propria\" value=\"1\"/></Context>");
		File dbXml = write("db.xml", "<Resource name=\"jdbc/dfe\" url=\"nova\"/>");
		// main takes paths, so the classpath resource is turned into a File.
		File defaults = new File(getClass().getResource("/db.properties").toURI());
		File installed = write("mensageria/db.properties", "username=dfe\n");

		// Install dir and db xml, then one defaults/installed pair, keeping the even argument
		// count main requires.
		Updater.main(new String[] { dir.toString(), dbXml.getPath(), defaults.getPath(), installed.getPath() });

		assertTrue(dir.resolve("tomcat/bin/parou").toFile().exists());
		String context = FileUtils.readFileToString(dir.resolve("tomcat/conf/context.xml").toFile(), StandardCharsets.UTF_8);
		assertTrue(context.contains("url=\"nova\""));
		assertTrue(context.contains("<Environment name=\"propria\""));
		assertTrue(dir.resolve("tomcat/bin/setenv.sh").toFile().exists());
		assertTrue(dir.resolve("tomcat/bin/setenv.bat").toFile().exists());
		String properties = FileUtils.readFileToString(installed, StandardCharsets.UTF_8);
		assertTrue(properties.startsWith("#" + System.lineSeparator() + "# Configuracoes da Mensageria"));
		assertTrue(properties.contains("username=dfe"));
		// max_idle_time exists only in the defaults, so it proves the merge added missing keys.
		assertTrue(properties.contains("max_idle_time=1800"));
	}
}
