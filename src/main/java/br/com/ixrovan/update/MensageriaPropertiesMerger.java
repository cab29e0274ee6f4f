/*
 * Rewrites the database properties file from scratch. It writes a title banner, then each key of a
 * fixed, ordered table, each with its multi-line '#' comment block and its value from
 * mergedProperties. write reads mergedProperties, which only merge fills, so merge must run first.
 * Keys in the merged set that the table lacks are not written, and the table's insertion order
 * sets the order of keys in the file.
 */
package br.com.ixrovan.update;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;

public class MensageriaPropertiesMerger extends PropertiesMerger {

	/**
	 * Joins the lines inside multi-line comments; Property and Title end their lines with the same
	 * system property, so the whole file uses one newline style.
	 */
	private static String lineSeparator = System.getProperty("line.separator");
	/**
	 * Shared by all instances and filled once in the static block; the LinkedHashMap keeps
	 * insertion order, which is the order keys appear in the written file, and its key set is the
	 * full list of keys written.
	 */
	private static Map<String, String> propriedadeComentario = new LinkedHashMap<String, String>();
	/**
	 * Prefix and description pairs reused by the pool settings below: for dfe_max_active the
	 * comment becomes this prefix plus 'dfe.', a line separator, then the maxActive text, giving
	 * two '#' lines.
	 */
	private static String configuracaoMaxActive = "# Configuracao DBCP maxActive para datasource ";
	private static String maxActive = "# The maximum number of active connections that can be allocated from this pool at the same time, or negative for no limit.";
	private static String configuracaoInitialSize = "# Configuracao DBCP initialSize para datasource ";
	private static String initialSize = "# The initial number of connections that are created when the pool is started.";

	static {
		// Every line of a comment starts with '#', so the block stays a comment when the file is
		// loaded again; no trailing separator is added because Property.write adds one after the
		// comment.
		propriedadeComentario.put("driver", new StringBuilder().append("# Driver JDBC, valores possiveis sao:")
				.append(lineSeparator).append("# driver=com.mysql.jdbc.Driver").append(lineSeparator)
				.append("# driver=oracle.jdbc.driver.OracleDriver").append(lineSeparator)
				.append("# driver=com.microsoft.sqlserver.jdbc.SQLServerDriver").toString());

		propriedadeComentario.put("url", new StringBuilder().append("# URL de conexao com o banco, ex.:")
				.append(lineSeparator).append("# url=jdbc:mysql://localhost/mensageria").append(lineSeparator)
				.append("# url=jdbc:oracle:thin:@10.11.99.103:1521:MSAFPROD").append(lineSeparator)
				.append("# url=jdbc:sqlserver://sqlserver.example;databasename=ixrovan").toString());

		propriedadeComentario.put("username", "# Usuario para conexao com o banco");
		propriedadeComentario.put("password", "# Senha para conexao com o banco");
		propriedadeComentario.put("remove_abandoned", new StringBuilder()
				.append("# Configuracao DBCP removeAbandoned valida para todos os datasources.").append(lineSeparator)
				.append("# Flag to remove abandoned connections if they exceed the removeAbandonedTimout.")
				.append(lineSeparator)
				.append("# If set to true a connection is considered abandoned and eligible for removal if it has been idle longer than the removeAbandonedTimeout.")
				.append(lineSeparator)
				.append("# Setting this to true can recover db connections from poorly written applications which fail to close a connection.")
				.append(lineSeparator).append("# Default false.").toString());

		propriedadeComentario.put("remove_abandoned_timeout", new StringBuilder()
				.append("# Configuracao DBCP removeAbandonedTimeout valida para todos os datasources.")
				.append(lineSeparator).append("# Timeout in seconds before an abandoned connection can be removed.")
				.append(lineSeparator).append("# Default 300.").toString());

		propriedadeComentario.put("dfe_initial_pool_size",
				configuracaoInitialSize + "dfe." + lineSeparator + initialSize);
		propriedadeComentario.put("dfe_max_active", configuracaoMaxActive + "dfe." + lineSeparator + maxActive);

		propriedadeComentario.put("security_initial_pool_size",
				configuracaoInitialSize + "security." + lineSeparator + initialSize);
		propriedadeComentario.put("security_max_active",
				configuracaoMaxActive + "security." + lineSeparator + maxActive);

		propriedadeComentario.put("mensageria_initial_pool_size",
				configuracaoInitialSize + "mensageria." + lineSeparator + initialSize);
		propriedadeComentario.put("mensageria_max_active",
				configuracaoMaxActive + "mensageria." + lineSeparator + maxActive);

		propriedadeComentario.put("auth_initial_pool_size",
				configuracaoInitialSize + "auth." + lineSeparator + initialSize);
		propriedadeComentario.put("auth_max_active", configuracaoMaxActive + "auth." + lineSeparator + maxActive);

		propriedadeComentario.put("max_idle_time", new StringBuilder()
				.append("# Configuracao DBCP maxIdleTime valida para todos os datasources.").append(lineSeparator)
				.append("# Seconds a Connection can remain pooled but unused before being discarded.")
				.append(lineSeparator).append("# Zero means idle connections never expire.").append(lineSeparator)
				.append("# Default 1800.").toString());
	}

	public MensageriaPropertiesMerger(InputStream defaultPropertiesInput) throws IOException {
		super(defaultPropertiesInput);
	}

	@Override
	public void write(File dbProperties) throws IOException {
		// openOutputStream creates missing parent directories and truncates an existing file, so a
		// write that fails midway leaves the file holding only what was written before the
		// failure.
		FileOutputStream fileOutputStream = FileUtils.openOutputStream(dbProperties);
		// Uses the platform default charset; Property escapes non-ASCII characters in values but
		// writes comments as they are.
		BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(fileOutputStream));
		try {

			new Title(writer).withTitle("Configuracoes da Mensageria").write();

			for (String propriedade : propriedadeComentario.keySet()) {
				// A key missing from both default and customized files yields a null value, which
				// makes Property.write fail.
				new Property(writer).withComment(propriedadeComentario.get(propriedade)).withProperty(propriedade)
						.withValue(mergedProperties.getProperty(propriedade)).write();
			}
		} finally {
			// Closing the BufferedWriter flushes buffered text and closes the file stream even
			// when a write throws.
			writer.close();
		}
	}

}
