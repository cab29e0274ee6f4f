/*
 * Rewrites the printer service configuration file from a fixed, ordered table of keys and
 * comments, with no title banner. For each key it writes the comment block when one is set, then
 * key=value taken from mergedProperties, so merge must run before write. Keys with a null comment
 * get neither a comment nor a blank line, so they sit directly under the previous key and share
 * its comment. Keys outside the table are dropped from the file.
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

/**
 * Faz um merge das propriedades atuais do sistema com as propriedades default da nova versao. Ao final,
 * regera o arquivo de propriedades gerando inclusive a documentacao no arquivo de propriedades
 */
public class PrinterServicePropertiesMerger extends PropertiesMerger {

	/**
	 * Joins comment lines; Property ends its lines with the same system property.
	 */
	private final static String lineSeparator = System.getProperty("line.separator");
	/**
	 * Filled once for all instances; insertion order is the order of keys in the output, and a
	 * null value means the key gets no comment of its own.
	 */
	private static final Map<String, String> propriedadeComentario = new LinkedHashMap<>();

	static {
		// Being first in insertion order, this key opens the file; since a comment is set,
		// Property.write starts it with a line separator, so the file begins with a blank line.
		propriedadeComentario.put("buscar_impressoes", "# Permite buscar diretamente no webservice os documentos para impressao.");

		propriedadeComentario.put("modulos", new StringBuilder()
				.append("# Especifica quais modulos estarao habilitados para buscar impressoes.")
				.append(lineSeparator)
				.append("# Os modulos podem ser: nfe, cte, cteos, mdfe, nfce, recebimento, recebimentoNfe")
				.toString());

		propriedadeComentario.put("url_webservice", "# URL de conexao com modulo Webservice.");

		propriedadeComentario.put("portal_username", "# Usuario para autenticar no webservice.");

		propriedadeComentario.put("portal_password", "# Senha para autenticar no webservice.");

		propriedadeComentario.put("ip_rede_interna", 
				"# No caso de falha de conexao, este endereco IP sera usado para testar a conexao com a rede local.");

		propriedadeComentario.put("url_internet", 
				"# No caso de falha de conexao, esta URL sera usada para testar a conexao com a Internet.");

		propriedadeComentario.put("proxy_url", "# Host ou IP do proxy (opcional).");

		propriedadeComentario.put("proxy_port", "# Porta do proxy (opcional).");

		propriedadeComentario.put("proxy_username", "# Usuario para autenticar no proxy (opcional).");

		propriedadeComentario.put("proxy_password", "# Senha para autenticar no proxy (opcional).");

		propriedadeComentario.put("proxy_domain", "# Dominio para autenticar no proxy (opcional).");

		// The minimum and default stated here are documentation only; nothing in this class checks
		// the value.
		propriedadeComentario.put("tempo_consulta_impressao", new StringBuilder()
				.append("# Intervalo de tempo em milesegundos entre as consultas de impressao. Valor minimo de 1000 milesegundos.")
				.append(lineSeparator)
				.append("# Valor padrao 30000")
				.toString());

		propriedadeComentario.put("ignorarImpressao", "#Se true, apenas roteia as requisicoes para as impressoras mas nao imprime (util para testes)");

		propriedadeComentario.put("exportarPdf", "#Se informado, exporta pdf da impressao no diretorio indicado");

		propriedadeComentario.put("exportarXml", "#Se true, faz um dump do xml da Sefaz em log");

		// Each '\\\\' in the source is two backslashes in the comment text, showing the doubled
		// form a properties value needs; Property.write does this doubling itself, so a loaded
		// value D:\Empresa\Notas\ is written back as D:\\Empresa\\Notas\\.
		propriedadeComentario.put("diretorioGravacaoPDF", 
				new StringBuilder() 
				.append("#Quando o parametro estiver vazio, por padrao o diretorio de gravacao dos arquivos PDF = PRINTER_DIR\\data\\pdfs e XML = PRINTER_DIR\\data\\xmls.")
				.append(lineSeparator).append("#Quando houver necessidade de modificar o diretorio de gravacao dos arquivos, podem ser utilizado estes parametros.")
				.append(lineSeparator).append("#Devem ser informados no seguinte padrao 'D:\\\\Empresa\\\\Notas\\\\' se por exemplo o diretorio dos arquivos for 'D:\\Empresa\\Notas\\'")
				.append(lineSeparator).append("#Quando informado o parametro empresa, ser\u00e1 gravado neste diretorio, com subpasta por empresa, exemplo: ")
				.append("diretorioGravacaoPDF\\CnpjEmpresa_IE_PDF e diretorioGravacaoXML\\CnpjEmpresa_IE_XML.")
				.append(lineSeparator).append("#Quando nao informado o parametro empresa, por padrao todos os PDFs/XMLs, serao gravados nesse diretorio, sem a cria\u00e7\u00e3o de subpastas.")
				.toString());

		// A null comment makes Property.write skip both the blank line and the comment, so this
		// key follows diretorioGravacaoPDF directly and shares its explanation.
		propriedadeComentario.put("diretorioGravacaoXML", null);

		propriedadeComentario.put("empresa", 
				new StringBuilder()
				.append("#Para Gravacao PDF/XML por empresa, informa-las no formato CNPJ_IE (ex. empresa=11222333000181_123456789).")
				.append(lineSeparator).append("#Para informar mais de uma empresa, use separacao por virgula")
				.append(lineSeparator).append("#Caso o parametro subpastasEmpresa nao for informado, as empresas cadastradas neste parametro terao uma pasta criada dentro do diretorioGravacaoXML e diretorioGravacaoPDF, e os arquivos PDF/XML irao para as respectivas pastas quando exportados.")
				.toString());

		propriedadeComentario.put("subpastasEmpresa", 
				new StringBuilder()
				.append("#Permite definir estrutura de subpastas dentro das pastas de gravacao de PDF/XML.")
				.append(lineSeparator).append("#Somente sera considerado se estiver preenchido e caso os parametros [empresa, diretorioGravacaoPDF, diretorioGravacaoXML, exportarPdf e exportarXML] estiverem configurados.")
				.append(lineSeparator).append("#Valores permitidos: data_emissao, data_gravacao, CNPJ_IE_Destinatario.")
				.append(lineSeparator).append("#Para utilizar mais de um valor, uma separacao com virgula, A hierarquia sera de acordo com a ordem dos valores informados.")
				.append(lineSeparator).append("#Caso esse parametro esteja vazio, a estrutura de pastas seguira a definicao do parametro empresa.")
				.toString());	
		
		propriedadeComentario.put("tentativasImpressaoEmCasoDeErro", 
				"#Numero de tentativas de impressao de uma requisicao em caso de erro");

		propriedadeComentario.put("intervaloEmSegundosEntreTentativas", 
				"#Intervalo em segundos entre cada tentativa de impressao com erro");

		propriedadeComentario.put("maxRequestsPerMinute", 
				"#Numero maximo de paginas por minuto (calibrar de acordo com capacidade das impressoras alvo).");

		propriedadeComentario.put("resequenceTimeoutMilliseconds", 
				"#Numero maximo a esperar por requisicoes ate que a fila de requisicoes esteja em ordem e completa");

		// Dotted keys are written verbatim, since Property does not escape key names.
		propriedadeComentario.put("http.port", "#Porta onde o servico ficara disponivel");

		// This comment also covers the next three keys, whose comments are null.
		propriedadeComentario.put("diretorioDacteCustomizado", 
				"#Os diretorios customizados devem ser informados no seguinte padrao 'D:\\\\Customizacao\\\\Dacte Customizado\\\\' se por exemplo o diretorio dos arquivos for 'D:\\Customizacao\\Dacte Customizado\\'");

		propriedadeComentario.put("diretorioDacteOSCustomizado", null);
		propriedadeComentario.put("diretorioDanfeCustomizado", null);
		propriedadeComentario.put("diretorioDanfeReceptorCustomizado", null);

		// The unicode escapes put accented characters in the comment text; comments are written
		// without escaping in the platform charset, unlike values.
		propriedadeComentario.put("agruparImpressaoPorPagina",
				"#Permite configurar impress\u00e3o agrupada/desagrupada. Quando informado false = Impress\u00e3o padr\u00e3o e true = Agrupar impress\u00e3o por p\u00e1gina");	

		propriedadeComentario.put("impressaoParalela", "#Permite que documentos possam ser impressos simultaneamente.");

		propriedadeComentario.put("amq.brokerPort", "#Porta onde o servico AMQ ficara disponivel");
	}

	/**
	 * @see PropertiesMerger#PropertiesMerger(InputStream)
	 */
	public PrinterServicePropertiesMerger(InputStream defaultPropertiesInput)
			throws IOException {
		// Only parses the defaults; the customized values arrive later through merge.
		super(defaultPropertiesInput);
	}

	/**
	 * Escreve as configuracoes no arquivo configProperties. Cada propriedade e gravada precedida do seu
	 * comentario, quando houver, separados por lineSeparator.
	 * @param configProperties arquivo que ira permanecer no sistema
	 * @throws IOException erro de escrita do arquivo
	 */
	@Override
	public void write(File configProperties) throws IOException {
		// Creates missing parent directories and truncates any existing file before anything is
		// written.
		FileOutputStream fileOutputStream = FileUtils.openOutputStream(configProperties);
		// try-with-resources closes the writer, flushing it and the file stream, both on normal
		// exit and on an exception.
		try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(fileOutputStream))) {

			for (String propriedade : propriedadeComentario.keySet()) {
				// A key found in neither the defaults nor the customized file has a null value,
				// and Property.write then throws NullPointerException, leaving the file with only
				// the keys written before it.
				new Property(writer)
				.withComment(propriedadeComentario.get(propriedade))
				.withProperty(propriedade)
				.withValue(mergedProperties.getProperty(propriedade))
				.write();
			}

		}
	}
}
