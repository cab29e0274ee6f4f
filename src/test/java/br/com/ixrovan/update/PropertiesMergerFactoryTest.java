/*
 * Drives PropertiesMergerFactory the way Updater.main does: a merger is created from a file name
 * and a defaults stream, merged with an installed stream, written to a file in a temporary
 * directory, and the result is checked as raw lines or reloaded through Properties. The file name
 * chooses the behaviour under test: the integrador, db and config cases use bundled classpath
 * resources as defaults, while app.properties uses inline text. Text goes in and comes out as
 * ISO-8859-1, the encoding Properties.load(InputStream) reads.
 */
package br.com.ixrovan.update;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;

import org.apache.commons.io.IOUtils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Atualiza arquivos de propriedades como o Updater: factory, merge e write
 */
class PropertiesMergerFactoryTest {

	/**
	 * JUnit injects a fresh directory for each test, so written files never leak between tests.
	 */
	@TempDir
	Path dir;

	private static InputStream stream(String text) {
		return new ByteArrayInputStream(text.getBytes(StandardCharsets.ISO_8859_1));
	}

	private static InputStream resource(String name) {
		// The leading slash resolves the name from the classpath root, not from this class's
		// package; a missing resource gives null.
		return PropertiesMergerFactoryTest.class.getResourceAsStream("/" + name);
	}

	/** Faz o merge dos defaults com o arquivo instalado e devolve as linhas do arquivo regravado */
	private List<String> update(String name, InputStream defaults, String installed) throws IOException {
		// The same name feeds the factory and the output file, so the merger chosen matches the
		// file being written.
		File file = dir.resolve(name).toFile();
		PropertiesMerger merger = PropertiesMergerFactory.createMerger(name, defaults);
		merger.merge(stream(installed));
		merger.write(file);
		return Files.readAllLines(file.toPath(), StandardCharsets.ISO_8859_1);
	}

	/** Le o arquivo regravado como o Properties.load le */
	private Properties load(String name) throws IOException {
		Properties written = new Properties();
		try (InputStream in = new FileInputStream(dir.resolve(name).toFile())) {
			written.load(in);
		}
		return written;
	}

	private static List<String> keys(List<String> lines) {
		// Blank and comment lines are skipped and each remaining line must contain '=', since the
		// key is the text before the first one.
		return lines.stream().filter(l -> !l.isEmpty() && !l.startsWith("#"))
				.map(l -> l.substring(0, l.indexOf('='))).collect(Collectors.toList());
	}

	@Test
	void integradorPropertiesKeepsListOrderCommentsAndCustomizedValues() throws IOException {
		// The installed text customizes modulos and one NFS-e folder and adds chave_antiga, which
		// the defaults lack.
		List<String> lines = update("integrador.properties", resource("integrador.properties"),
				"modulos=nfe,cte\npasta_nfse_enviadas=/srv/enviadas\nchave_antiga=1\n");

		assertEquals(Arrays.asList("#", "# Configuracoes do Integrador", "#", ""), lines.subList(0, 4));
		assertTrue(lines.get(4).startsWith("# Especifica quais modulos"));
		assertEquals("modulos=nfe,cte", lines.get(6));
		// Written keys must match the default resource key for key and in order, no matter how the
		// installed file ordered them.
		assertEquals(keys(IOUtils.readLines(resource("integrador.properties"), StandardCharsets.ISO_8859_1)),
				keys(lines));
		// Chaves sem comentario seguem a primeira do grupo, sob o comentario dele
		int group = lines.indexOf("pasta_nfse_entrada=d");
		// The group comment sits above the first key, and the customized key follows directly
		// instead of getting its own comment.
		assertEquals("# Pastas para NFS.", lines.get(group - 1));
		assertEquals("pasta_nfse_enviadas=/srv/enviadas", lines.get(group + 1));
		assertFalse(keys(lines).contains("chave_antiga"));
	}

	@Test
	void dbPropertiesGetsMensageriaBannerAndComments() throws IOException {
		List<String> lines = update("db.properties", resource("db.properties"), "username=dfe\n");

		assertEquals("# Configuracoes da Mensageria", lines.get(1));
		int username = lines.indexOf("username=dfe");
		assertEquals("# Usuario para conexao com o banco", lines.get(username - 1));
		// The offset of two leaves one line between this comment and its key.
		assertEquals("# Configuracao DBCP initialSize para datasource dfe.",
				lines.get(lines.indexOf("dfe_initial_pool_size=1") - 2));
		// Only username came from the installed text, so all 15 keys come from the defaults
		// resource.
		assertEquals(15, keys(lines).size());
	}

	@Test
	void configPropertiesHasNoBanner() throws IOException {
		// The Java literal puts doubled backslashes in the stream, which Properties reads as
		// D:\Empresa\Notas\ with single backslashes.
		List<String> lines = update("config.properties", resource("config.properties"), "http.port=8085\n"
				+ "diretorioGravacaoPDF=D:\\\\Empresa\\\\Notas\\\\\nportal_username=Jo\u00e3o\n");

		// With no banner, the file opens with a blank line and goes straight to the first key's
		// comment.
		assertEquals("", lines.get(0));
		assertEquals("# Permite buscar diretamente no webservice os documentos para impressao.", lines.get(1));
		assertEquals("buscar_impressoes=d", lines.get(2));
		assertTrue(lines.contains("http.port=8085"));
		// Barras invertidas e acentos voltam iguais na proxima leitura
		Properties written = load("config.properties");
		assertEquals("D:\\Empresa\\Notas\\", written.getProperty("diretorioGravacaoPDF"));
		assertEquals("d", written.getProperty("diretorioGravacaoXML"));
		assertEquals("Jo\u00e3o", written.getProperty("portal_username"));
	}

	@Test
	void otherPropertiesKeepDefaultsCustomizedValuesAndExtraKeys() throws IOException {
		// a exists only in the defaults, b in both with the installed value winning, c only in the
		// installed text.
		update("app.properties", stream("a=1\nb=2\n"), "b=3\nc=4\n");

		Properties written = load("app.properties");
		assertEquals("1", written.getProperty("a"));
		assertEquals("3", written.getProperty("b"));
		assertEquals("4", written.getProperty("c"));
		assertEquals(3, written.size());
	}

	@Test
	void mergeAgainStartsOverFromTheDefaults() throws IOException {
		PropertiesMerger merger = PropertiesMergerFactory.createMerger("app.properties", stream("a=1\n"));
		// This first merge result is thrown away; the next call shows it left no trace.
		merger.merge(stream("c=4\n"));
		ExtendedProperties merged = merger.merge(stream("d=5\n"));

		assertEquals("1", merged.getProperty("a"));
		assertEquals("5", merged.getProperty("d"));
		// c came from the first merge, so its absence shows each merge applies to the defaults
		// alone.
		assertFalse(merged.containsKey("c"));
	}
}
