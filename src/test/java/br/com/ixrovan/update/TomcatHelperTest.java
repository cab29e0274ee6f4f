/*
 * Exercises TomcatHelper against a temporary install directory, creating tomcat/bin and
 * tomcat/conf files only where a case needs them. The shutdown cases capture what the helper
 * prints by swapping System.out for a buffer. The context.xml cases call the helper in the same
 * order as Updater.main: read the old context, regenerate the file with the chosen database, then
 * merge the old context back. The setenv case compares the created scripts with the
 * /tomcat/binaries classpath templates and runs the helper twice to show existing scripts are left
 * alone.
 */
package br.com.ixrovan.update;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Operacoes do TomcatHelper sobre uma pasta de instalacao temporaria
 */
class TomcatHelperTest {

	/**
	 * Resource whose name and url are checked after each merge; auth exists only here, so it shows
	 * which element survived.
	 */
	private static final String DB_XML = "<Resource name=\"jdbc/x\" auth=\"Container\" url=\"nova\"/>";

	@TempDir
	Path dir;

	private File file(String path) {
		return dir.resolve(path).toFile();
	}

	private String read(String path) throws IOException {
		return FileUtils.readFileToString(file(path), StandardCharsets.UTF_8);
	}

	private static String resource(String name) throws IOException {
		return IOUtils.toString(TomcatHelperTest.class.getResourceAsStream(name), StandardCharsets.UTF_8);
	}

	/** Para o tomcat e devolve o que foi impresso */
	private String stopTomcat(File installDir) throws IOException {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush makes each println reach the buffer at once; the script's own output is
		// expected to show up here as well.
		System.setOut(new PrintStream(printed, true));
		try {
			new TomcatHelper(installDir).stopTomcat();
		} finally {
			// Restoring in finally keeps later tests printing to the real console even when
			// stopTomcat throws.
			System.setOut(out);
		}
		return printed.toString();
	}

	@Test
	void stopTomcatRunsShutdownScriptAndEchoesIt() throws IOException {
		// Pasta de instalacao com espaco no nome, como e comum no Windows
		File script = file("Meu Sistema/tomcat/bin/shutdown.sh");
		FileUtils.writeStringToFile(script, "#!/bin/sh\necho tomcat parando\n", StandardCharsets.UTF_8);
		script.setExecutable(true);

		String printed = stopTomcat(file("Meu Sistema"));

		assertTrue(printed.contains("tomcat parando"));
		assertTrue(printed.contains("-> Parou Tomcat..."));
	}

	@Test
	void stopTomcatRunsNothingWhenScriptIsMissingOrNotExecutable() throws IOException {
		// The empty temp directory has no tomcat/bin/shutdown.sh, so only the message is expected.
		assertTrue(stopTomcat(dir.toFile()).contains("shutdown.sh não existe. Impossível parar Tomcat"));

		File script = file("tomcat/bin/shutdown.sh");
		FileUtils.writeStringToFile(script, "#!/bin/sh\necho tomcat parando\n", StandardCharsets.UTF_8);
		// Passing false twice clears the execute bit for every user, not just the owner.
		script.setExecutable(false, false);
		String printed = stopTomcat(dir.toFile());

		// startsWith proves the permission message comes first and nothing ran before it.
		assertTrue(printed.startsWith("Sem permissão para executar"));
		assertFalse(printed.contains("tomcat parando"));
	}

	@Test
	void mergeContextXmlWithSelectedDbReplacesMarker() throws Exception {
		// With no existing context.xml the file is generated from scratch; the test expects DB_XML
		// inserted verbatim, no ConfiguracaoBd marker left behind, and a result that parses as
		// XML.
		new TomcatHelper(dir.toFile()).mergeContextXmlWithSelectedDb(DB_XML);

		String context = read("tomcat/conf/context.xml");
		assertTrue(context.contains(DB_XML));
		assertFalse(context.contains("ConfiguracaoBd"));
		Element resource = (Element) parse("tomcat/conf/context.xml").getElementsByTagName("Resource").item(0);
		assertEquals("jdbc/x", resource.getAttribute("name"));
	}

	private Document parse(String path) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file(path));
	}

	@Test
	void mergeContextXmlKeepsOldContextWithNewJdbcResources() throws Exception {
		// The old context shares the Resource name jdbc/x with DB_XML but has a different url, and
		// adds an Environment element that DB_XML lacks.
		FileUtils.writeStringToFile(file("tomcat/conf/context.xml"), "<Context>"
				+ "<Resource name=\"jdbc/x\" url=\"antiga\"/><Environment name=\"propria\" value=\"1\"/>"
				+ "</Context>", StandardCharsets.UTF_8);
		TomcatHelper helper = new TomcatHelper(dir.toFile());

		// The old document has to be read before regeneration, which overwrites context.xml.
		Document old = helper.getOldContextXml();
		helper.mergeContextXmlWithSelectedDb(DB_XML);
		helper.mergeContextXml(old);

		Element context = parse("tomcat/conf/context.xml").getDocumentElement();
		NodeList resources = context.getElementsByTagName("Resource");
		// One Resource means the new jdbc/x replaced the old one instead of sitting beside it.
		assertEquals(1, resources.getLength());
		assertEquals("nova", ((Element) resources.item(0)).getAttribute("url"));
		assertEquals("Container", ((Element) resources.item(0)).getAttribute("auth"));
		// Elements other than Resource in the old context are carried into the new file.
		assertEquals("propria", ((Element) context.getElementsByTagName("Environment").item(0)).getAttribute("name"));
	}

	@Test
	void mergeContextXmlLeavesGeneratedFileOnFreshInstall() throws Exception {
		TomcatHelper helper = new TomcatHelper(dir.toFile());

		Document old = helper.getOldContextXml();
		helper.mergeContextXmlWithSelectedDb(DB_XML);
		String generated = read("tomcat/conf/context.xml");
		helper.mergeContextXml(old);

		// With no context.xml present getOldContextXml returns null, and merging null must leave
		// the generated file unchanged byte for byte.
		assertNull(old);
		assertEquals(generated, read("tomcat/conf/context.xml"));
	}

	@Test
	void mergeSetenvFilesCreatesOnlyMissingFiles() throws IOException {
		new TomcatHelper(dir.toFile()).mergeSetenvFiles();

		assertEquals(resource("/tomcat/binaries/setenv.sh"), read("tomcat/bin/setenv.sh"));
		assertEquals(resource("/tomcat/binaries/setenv.bat"), read("tomcat/bin/setenv.bat"));

		FileUtils.writeStringToFile(file("tomcat/bin/setenv.sh"), "JAVA_OPTS=proprio\n", StandardCharsets.UTF_8);
		file("tomcat/bin/setenv.bat").delete();
		// A new helper instance ensures nothing from the first run is reused.
		new TomcatHelper(dir.toFile()).mergeSetenvFiles();

		// A customized setenv.sh survives while the deleted setenv.bat is recreated from its
		// template.
		assertEquals("JAVA_OPTS=proprio\n", read("tomcat/bin/setenv.sh"));
		assertEquals(resource("/tomcat/binaries/setenv.bat"), read("tomcat/bin/setenv.bat"));
	}
}
