/*
 * Writes the integrador configuration file: after a title block it emits one entry for each key in
 * a fixed, ordered table, pairing the key with that table's comment text and with a value looked
 * up in the mergedProperties inherited from PropertiesMerger. The table is a static LinkedHashMap
 * filled once when the class initializes, so key order and comment texts are the same for every
 * instance and every call. The constructor hands the default-properties stream to the superclass.
 * write then reads mergedProperties as it stands at call time, and only keys listed in the table
 * reach the file.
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
 * Keeps the superclass constructor and replaces only write, so the layout of the written file
 * comes from the table below and from the Title and Property writers it calls.
 */
public class IntegradorPropertiesMerger extends PropertiesMerger {

	/**
	 * Platform line separator, read once at class load and placed between the lines of multi-line
	 * comment texts. It must stay declared above the static block, because static initializers run
	 * in source order and the block reads this field to build its strings.
	 */
	private static String lineSeparator = System.getProperty("line.separator");

	/**
	 * Maps each property key to the comment text written above it. LinkedHashMap keeps insertion
	 * order and write iterates its keySet, so the order of the put calls below is the order of
	 * keys in the output file. A second put for a key already present would replace its text but
	 * keep its first position. The map is static, so every instance shares it.
	 */
	private static Map<String, String> propriedadeComentario = new LinkedHashMap<>();

	static {
		// Every line of a multi-line text starts with '#' and lines are joined by lineSeparator,
		// so each becomes its own comment line. A continuation line without '#' would be read back
		// by a properties parser as a key. The module list is split across several concatenations,
		// but it forms a single second line.
		propriedadeComentario.put("modulos",
			"# Especifica quais modulos estarao habilitados no integrador." + lineSeparator +
			"# Os modulos podem ser: nfs, nfe, cte, cteos, mdfe, xmlLegadoNfe"
			+ ", recebimento, recebimentoNfe, manifestacaoNfe"
			+ ", nfce, receptor_nfs");
		
		// Four comment lines joined by lineSeparator. The position-and-length rule they describe
		// is not applied here; write only pairs this key with the text and its merged value.
		propriedadeComentario.put("nome_arquivo_retorno", "# Indicar o formato da nomenclatura de arquivos de retorno, com base nas posicoes da chave de acesso." + lineSeparator
			+ "# Informar o numero inicial da posicao de partida e a quantidade de caracteres a serem considerados separados por virgula. (Ex.35,8)" + lineSeparator
			+ "# O integrador ira efetuar a contagem considerando o digito inicial (Ex.: 35,8 - A contagem de 8 posicoes inicia no digito 35)" + lineSeparator
			+ "# Caso nao seja preenchido, os arquivos serao nomeados com a numeracao completa da chave de acesso.");
		
		// Ten comment lines built the same way. Only the first nine are followed by lineSeparator,
		// so the text itself adds no blank line after the block.
		propriedadeComentario.put("nome_arquivo_retorno_rps", "# Indica o formato da nomenclatura de arquivos de retorno para o Emissor Nfs." + lineSeparator
			+ "# Os campos que podem ser informados sao:" + lineSeparator
			+ "#   DATA_EMISSAO_RPS: ano e mes de emissao do RPS" + lineSeparator
			+ "#   CNPJ_PRESTADOR: CNPJ do prestador" + lineSeparator
			+ "#   SERIE_RPS: serie do RPS" + lineSeparator
			+ "#   NUMERO_RPS: numero do RPS" + lineSeparator
			+ "# Caso nao seja preenchido, os arquivos serao nomeados com a nomenclatura padrao:" + lineSeparator
			+ "#   DATA_EMISSAO_RPS,CNPJ_PRESTADOR,SERIE_RPS,NUMERO_RPS" + lineSeparator
			+ "# Exemplo: RPS numero 10, serie 1, emitida em fevereiro de 2020 para o CNPJ: 00910509000171" + lineSeparator
			+ "#   20200200910509000171110 ");

		// Group pattern used throughout the table: the first key of a group carries a one-line
		// heading and the keys after it are given null, so the heading text is stored once for the
		// group. How a null comment is rendered is left to Property.
		propriedadeComentario.put("pasta_nfse_entrada", "# Pastas para NFS.");
		propriedadeComentario.put("pasta_nfse_enviadas", null);
		propriedadeComentario.put("pasta_nfse_retorno", null);
		propriedadeComentario.put("pasta_nfse_retorno_cancelamento", null);
		propriedadeComentario.put("pasta_nfse_erro", null);
		propriedadeComentario.put("pasta_nfse_erro_tecnico", null);
		
		// Opens a second NFS group for the PDF upload folders. It has a four-line heading, and the
		// two keys that follow again carry null.
		propriedadeComentario.put("pasta_nfse_upload_pdf_entrada", "# Pasta para Upload de arquivos PDF de NFS-e no DFE." + lineSeparator
				+ "# Os arquivos gravados na pasta entrada deverao estar nomeados no formato:" + lineSeparator
				+ "# NFSe_{CNPJ_EMPRESA}_{INSCRICAO_MUNICIPAL}_{NUMERO_RPS}_{SERIE_RPS}.pdf" + lineSeparator
				+ "# Exemplo: NFSe_00910509000171_32489617_75014_1.pdf.");
		propriedadeComentario.put("pasta_nfse_upload_pdf_enviados", null);
		propriedadeComentario.put("pasta_nfse_upload_pdf_erro", null);
		
		// Standalone entry with its own three-line text. It is written after the upload folders
		// because of where it sits in the table.
		propriedadeComentario.put("nfs_raiz_retorno_emissor", "# Indicar se os arquivos das pastas \"pasta_nfse_retorno\" e \"pasta_nfse_retorno_cancelamento\" do modulo NFS-e serao gerados" + lineSeparator
				+ "# diretamente nesta pasta ou em estrutura de pastas na combinacao pasta / CNPJ Prestador:" + lineSeparator
				+ "# TRUE grava na pasta e FALSE por estrutura de pastas.");
		
		// These two keys each have their own one-line comment instead of sharing a heading.
		propriedadeComentario.put("pasta_nfse_retorno_prefeitura_manual", "# Pasta para o envio manual dos arquivos de retorno da prefeitura.");
		propriedadeComentario.put("pasta_nfse_envio_prefeitura_manual", "# Pasta para o download dos arquivos de envio manual para prefeitura.");
		
		// Receptor NFS group: the heading sits on the retorno folder and null goes on the five
		// folders after it. The entrada folder is listed after the return and error folders, so
		// that is where it appears in the file.
		propriedadeComentario.put("pasta_receptor_nfs_retorno", "# Pastas para Receptor NFS.");
		propriedadeComentario.put("pasta_receptor_nfs_retorno_cancelamento", null);
		propriedadeComentario.put("pasta_receptor_nfs_erro", null);
		propriedadeComentario.put("pasta_receptor_nfs_entrada", null);
		propriedadeComentario.put("pasta_receptor_nfs_importado", null);
		propriedadeComentario.put("pasta_receptor_nfs_nao_importado", null);
		
		// NF-e group of ten folder keys, with a heading only on the first.
		propriedadeComentario.put("pasta_nfe_entrada", "# Pastas para NFE.");
		propriedadeComentario.put("pasta_nfe_enviadas", null);
		propriedadeComentario.put("pasta_nfe_retorno", null);
		propriedadeComentario.put("pasta_nfe_retorno_cancelamento", null);
		propriedadeComentario.put("pasta_nfe_retorno_inutilizacao", null);
		propriedadeComentario.put("pasta_nfe_erro", null);
		propriedadeComentario.put("pasta_nfe_retorno_carta_correcao", null);
		propriedadeComentario.put("pasta_nfe_retorno_pedido_prorrogacao", null);
		propriedadeComentario.put("pasta_nfe_distribuicao", null);
		propriedadeComentario.put("pasta_nfe_saida_mercadoria", null);
			
		// Receptor NF-e group of ten keys. pasta_recebimento_nfe_download_xml here is a different
		// key from pasta_recebimento_download_xml in the CT-e receiving group further down, so
		// both are written.
		propriedadeComentario.put("pasta_recebimento_nfe_envio", "# Pastas para Receptor NFE.");
		propriedadeComentario.put("pasta_recebimento_nfe_nao_importado", null);
		propriedadeComentario.put("pasta_recebimento_nfe_nao_importado_canc", null);
		propriedadeComentario.put("pasta_recebimento_nfe_erro", null);
		propriedadeComentario.put("pasta_recebimento_nfe_importado", null);
		propriedadeComentario.put("pasta_recebimento_nfe_importado_canc", null);
		propriedadeComentario.put("pasta_recebimento_nfe_retorno", null);
		propriedadeComentario.put("pasta_recebimento_nfe_download_xml",null);
		propriedadeComentario.put("pasta_recebimento_nfe_importado_cce", null);
		propriedadeComentario.put("pasta_recebimento_nfe_distribuicao", null);
		
		// The two grava_download flags each carry their own two-line text. The CT-e one refers to
		// pasta_recebimento_download_xml, a key that comes later in the table, and not to the NF-e
		// download folder.
		propriedadeComentario.put("grava_download_xml_sefaz", "# Parametro utilizado para definir se os arquivos XML recebidos via Download SEFAZ serao armazenados na" + lineSeparator
				+ "# pasta do parametro \"pasta_recebimento_nfe_download_xml\". Valores: \"true\" para gravar, \"false\" para ignorar.");
		
		propriedadeComentario.put("grava_download_xml_cte_sefaz", "# Parametro utilizado para definir se os arquivos XML recebidos via Distribuicao CTe e CTe OS serao armazenados na" + lineSeparator
				+ "# pasta do parametro \"pasta_recebimento_download_xml\". Valores: \"true\" para gravar, \"false\" para ignorar.");
		
		propriedadeComentario.put("nfe_raiz_download_xml", "# Indicar se os arquivos da pasta \"recebimento_nfe_download_xml\" do modulo Receptor NF- serao gerados" + lineSeparator
				+ "# diretamente nesta pasta ou em estrutura de pastas na combinacao CNPJ Emitente / Data / CNPJ Destinatario:" + lineSeparator
				+ "# TRUE grava na pasta e FALSE por estrutura de pastas.");
		
		// Manifestacao group of five folders, heading on the entrada key only.
		propriedadeComentario.put("pasta_manifestacao_nfe_entrada", "# Pastas para Manifestacao NF-e.");
		propriedadeComentario.put("pasta_manifestacao_nfe_recebidos", null);
		propriedadeComentario.put("pasta_manifestacao_nfe_erro", null);
		propriedadeComentario.put("pasta_manifestacao_nfe_retorno", null);
		propriedadeComentario.put("pasta_manifestacao_nfe_download_xml", null);
		
		propriedadeComentario.put("pasta_nfe_legado_entrada", "# Pastas para Xml Legado NFE.");
		propriedadeComentario.put("pasta_nfe_legado_enviadas", null);
		propriedadeComentario.put("pasta_nfe_legado_erro", null);

		// CT-e group of eleven folder keys; only the first has a heading.
		propriedadeComentario.put("pasta_cte_entrada", "# Pastas para CTE.");
		propriedadeComentario.put("pasta_cte_enviadas", null);
		propriedadeComentario.put("pasta_cte_retorno", null);
		propriedadeComentario.put("pasta_cte_retorno_cancelamento", null);
		propriedadeComentario.put("pasta_cte_retorno_inutilizacao", null);
		propriedadeComentario.put("pasta_cte_erro", null);
		propriedadeComentario.put("pasta_cte_retorno_carta_correcao", null);
		propriedadeComentario.put("pasta_cte_retorno_reg_multimodal", null);
		propriedadeComentario.put("pasta_cte_distribuicao", null);
		propriedadeComentario.put("pasta_cte_retorno_entrega", null);
		propriedadeComentario.put("pasta_cte_retorno_cancelamento_entrega", null);
		
		// CT-e OS group of nine keys, same heading-then-null pattern.
		propriedadeComentario.put("pasta_cteos_entrada", "# Pastas para CT-e OS.");
		propriedadeComentario.put("pasta_cteos_enviadas", null);
		propriedadeComentario.put("pasta_cteos_retorno", null);
		propriedadeComentario.put("pasta_cteos_retorno_cancelamento", null);
		propriedadeComentario.put("pasta_cteos_retorno_inutilizacao", null);
		propriedadeComentario.put("pasta_cteos_erro", null);
		propriedadeComentario.put("pasta_cteos_retorno_carta_correcao", null);
		propriedadeComentario.put("pasta_cteos_retorno_gtv", null);
		propriedadeComentario.put("pasta_cteos_distribuicao", null);
		
		// MDF-e group of nine keys, heading on the entrada folder only.
		propriedadeComentario.put("pasta_mdfe_entrada", "# Pastas para MDFE.");
		propriedadeComentario.put("pasta_mdfe_enviadas", null);
		propriedadeComentario.put("pasta_mdfe_retorno", null);
		propriedadeComentario.put("pasta_mdfe_retorno_cancelamento", null);
		propriedadeComentario.put("pasta_mdfe_retorno_encerramento", null);
		propriedadeComentario.put("pasta_mdfe_erro", null);
		propriedadeComentario.put("pasta_mdfe_retorno_inclusao_condutor", null);
		propriedadeComentario.put("pasta_mdfe_retorno_inclusao_dfe", null);
		propriedadeComentario.put("pasta_mdfe_retorno_pagto_operacao", null);

		// NFC-e group of six keys.
		propriedadeComentario.put("pasta_nfce_entrada", "# Pastas para NFCE");
		propriedadeComentario.put("pasta_nfce_enviadas", null);
		propriedadeComentario.put("pasta_nfce_retorno", null);
		propriedadeComentario.put("pasta_nfce_retorno_cancelamento", null);
		propriedadeComentario.put("pasta_nfce_retorno_inutilizacao", null);
		propriedadeComentario.put("pasta_nfce_erro", null);

		// CT-e and CT-e OS receiving group of nine keys. Its download_xml key is the one named in
		// the grava_download_xml_cte_sefaz text above.
		propriedadeComentario.put("pasta_recebimento_envio", "# Pastas para o recebimento de XML CT-e e CT-e OS de fornecedores.");
		propriedadeComentario.put("pasta_recebimento_erro", null);
		propriedadeComentario.put("pasta_recebimento_retorno", null);
		propriedadeComentario.put("pasta_recebimento_importado", null);
		propriedadeComentario.put("pasta_recebimento_importado_canc", null);
		propriedadeComentario.put("pasta_recebimento_importado_cce", null);
		propriedadeComentario.put("pasta_recebimento_importado_gtv", null);
		propriedadeComentario.put("pasta_recebimento_distribuicao", null);
		propriedadeComentario.put("pasta_recebimento_download_xml",null);
		
		propriedadeComentario.put("pasta_eventos_recep_cte_entrada", "# Pastas para Eventos de recebimento de CT-e e CT-e OS.");
		propriedadeComentario.put("pasta_eventos_recep_cte_enviadas", null);
		propriedadeComentario.put("pasta_eventos_recep_cte_retorno", null);
		propriedadeComentario.put("pasta_eventos_recep_cte_erro", null);
		
		// pasta_erro and pasta_retorno share one heading and are not tied to any module group.
		propriedadeComentario.put("pasta_erro", "# Pastas utilizadas quando nao for possivel identificar a aplicacao por erro ou conteudo incompleto dos arquivos.");
		propriedadeComentario.put("pasta_retorno", null);
		
		// Four-line text. The minimum and default it states are documentation only; nothing in
		// this class checks the value.
		propriedadeComentario.put("tempo_ocioso", "# Tempo de espera em milissegundos para que cada arquivo seja gravado por completo nas pastas de entrada." + lineSeparator
			+ "# Se o tempo de gravacao do arquivo superar este valor, o arquivo sera considerado como invalido e movido para a pasta" + lineSeparator
			+ "# de erro. Valor minimo de 30000 milesegundos." + lineSeparator
			+ "# Valor padrao 30000");
			
		propriedadeComentario.put("tipo_retorno_recebimento", "# Indicar o tipo de retorno do recebimento de XML de fornecedores: TXT ou XML.");
			
		// Heading for the three per-module overrides of tipo_retorno_recebimento. Because it is
		// attached to the first override, it appears between the general key and the overrides.
		propriedadeComentario.put("tipo_retorno_recebimento_recepNFS", "# Em caso de tipos de retorno diferentes por modulo, utilizar os parametros abaixo.");
		propriedadeComentario.put("tipo_retorno_recebimento_recepNFE", null);
		propriedadeComentario.put("tipo_retorno_recebimento_recepCTE", null);
		
		propriedadeComentario.put("raiz_retorno_recebimento", "# Indicar se o retorno do recebimento sera gerado na raiz do cnpj remetente ou em estrutura de pastas por emissao/cnpjEmissor: true ou false.");
		
		propriedadeComentario.put("nfe_raiz_importado_recebimento", "# Indicar se os arquivos da pasta 'recebimento_nfe_importado' do modulo Receptor NF-e serao gerados" + lineSeparator
				+ "# diretamente nesta pasta ou em estrutura de pastas na combinacao CNPJ Emitente / Data / CNPJ Destinatario:" + lineSeparator
				+ "# TRUE grava na pasta e FALSE por estrutura de pastas.");
		
		propriedadeComentario.put("cte_raiz_importado_recebimento", "# Indicar se os arquivos da pasta 'recebimento_importado' do modulo Receptor CT-e serao gerados" + lineSeparator
				+ "# diretamente nesta pasta ou em estrutura de pastas na combinacao CNPJ Emitente / Data / CNPJ Destinatario:" + lineSeparator
				+ "# TRUE grava na pasta e FALSE por estrutura de pastas.");
		
		propriedadeComentario.put("url_webservice", "# URL de conexao com modulo Webservice.");

		// Comment texts only. The credential values themselves come from mergedProperties and are
		// passed to Property the same way as every other value.
		propriedadeComentario.put("portal_username", "# Usuario para autenticar no webservice.");
		propriedadeComentario.put("portal_password", "# Senha para autenticar no webservice.");
		
		// Each proxy key has its own one-line comment, so every one of the five entries gets its
		// own text.
		propriedadeComentario.put("proxy_url", "# Host ou IP do proxy (opcional).");
		propriedadeComentario.put("proxy_port", "# Porta do proxy (opcional).");
		propriedadeComentario.put("proxy_username", "# Usuario para autenticar no proxy (opcional).");
		propriedadeComentario.put("proxy_password", "# Senha para autenticar no proxy (opcional).");
		propriedadeComentario.put("proxy_domain", "# Dominio para autenticar no proxy (opcional).");
		
		propriedadeComentario.put("modo_operacao_manual", "# Define se a integracao dos arquivos sera feita manualmente pela interface grafica do integrador." + lineSeparator
				+ "# Valor padrao false");
		
		// Two-line text whose second line is a warning kept inside the comment. The value is still
		// whatever mergedProperties holds.
		propriedadeComentario.put("qtd_thread_envio", "# Quantidade de threads para envio de arquivos para o webservice." + lineSeparator
				+ "# NAO MODIFIQUE ESTA CONFIGURACAO!");
			
		propriedadeComentario.put("qtd_thread_envio_pdf", "# Quantidade de threads para envio de arquivos PDF para o webservice.");
		
		propriedadeComentario.put("extensoes_arquivo_entrada", "# O integrador procura nas pastas de entrada por aquivos com estas extensoes.");
		
		propriedadeComentario.put("extensoes_arquivo_saida", "# O integrador grava os arquivos de retorno com esta extensao.");
		
		// Same heading-on-first-override pattern as the recebimento overrides: the nfs key carries
		// the heading and the nfe, cte, cteos and mdfe overrides after it carry null.
		propriedadeComentario.put("extensoes_arquivo_saida_nfs", "# Em caso de tipos de arquivo diferentes por modulo, utilizar os parametros abaixo.");
		propriedadeComentario.put("extensoes_arquivo_saida_nfe", null);
		propriedadeComentario.put("extensoes_arquivo_saida_cte", null);
		propriedadeComentario.put("extensoes_arquivo_saida_cteos", null);
		propriedadeComentario.put("extensoes_arquivo_saida_mdfe", null);
		
		// tempo_consulta and tempo_publicador use the same two-line wording, each stored under its
		// own key.
		propriedadeComentario.put("tempo_consulta", "# Intervalo de tempo em milesegundos entre as consultas. Valor minimo de 1000 milesegundos." + lineSeparator
			+ "# Valor padrao 30000");

		propriedadeComentario.put("tempo_publicador", "# Intervalo de tempo em milesegundos entre as publicacoes. Valor minimo de 1000 milesegundos." + lineSeparator
			+ "# Valor padrao 30000");

		propriedadeComentario.put("retornar_em_lote", "# Grava os retornos como um lote em um unico arquivo." + lineSeparator
			+ "# Valor padrao false");
			
		propriedadeComentario.put("log_pasta", "# Pasta onde o arquivo de log sera gravado.");
			
		propriedadeComentario.put("log_tamanho_arquivo", "# O arquivo de log e rotacionado quanto atingir este tamanho." + lineSeparator
			+ "# Valor padrao 5000kb");

		propriedadeComentario.put("log_qtd_arquivos", "# Quatidade de arquivos de log rotacionados que serao mantidos como historico." + lineSeparator
			+ "# Valor padrao 150");

		propriedadeComentario.put("log_nivel", "# Nivel de log. Possiveis valores sao: TRACE, DEBUG, INFO, WARN, ERROR, FATAL." + lineSeparator
			+ "# Valor padrao INFO");

		propriedadeComentario.put("ip_rede_interna", "# No caso de falha de conexao, este endereco IP sera usado para testar a conexao com a rede local.");
		
		propriedadeComentario.put("url_internet", "# No caso de falha de conexao, esta URL sera usada para testar a conexao com a Internet.");

		propriedadeComentario.put("recebimento_retorno_com_data",
				"# Indicar se o retorno do recebimento sera gerado na pasta raiz (padrao recebimento_nfe_retorno ou recebimento_retorno), ou na estrutura pasta/dataEmissao" +
				". Valores possiveis: true ou false.");

		// The five filtro_*_serie texts are identical except for the example line, and each is
		// stored under its own key rather than grouped with null.
		propriedadeComentario.put("filtro_nfe_serie", "# Deve informar as series que serao aceitas pelo integrador separadas por virgula." + lineSeparator
				+ "# Para ignorar o parametro, deixe-o vazio." + lineSeparator
				+ "# Ex.: 501, 502, 503 (buscara nfes com as respectivas series)");
		
		propriedadeComentario.put("filtro_nfse_serie", "# Deve informar as series que serao aceitas pelo integrador separadas por virgula." + lineSeparator
				+ "# Para ignorar o parametro, deixe-o vazio." + lineSeparator
				+ "# Ex.: NFS, RPS, 001 (buscara NFS-e com as respectivas series)");
		
		propriedadeComentario.put("filtro_cte_serie", "# Deve informar as series que serao aceitas pelo integrador separadas por virgula." + lineSeparator
				+ "# Para ignorar o parametro, deixe-o vazio." + lineSeparator
				+ "# Ex.: 555, 777, 350 (buscara CT-e com as respectivas series)");
		
		propriedadeComentario.put("filtro_cteos_serie", "# Deve informar as series que serao aceitas pelo integrador separadas por virgula." + lineSeparator
				+ "# Para ignorar o parametro, deixe-o vazio." + lineSeparator
				+ "# Ex.: 555, 777, 350 (buscara CT-e OS com as respectivas series)");
		
		propriedadeComentario.put("filtro_mdfe_serie", "# Deve informar as series que serao aceitas pelo integrador separadas por virgula." + lineSeparator
				+ "# Para ignorar o parametro, deixe-o vazio." + lineSeparator
				+ "# Ex.: 333, 888, 700 (buscara MDF-e com as respectivas series)");
		
		propriedadeComentario.put("qtd_results_consulta", "# Deve informar a quantidade de results da execucao do metodo de retorno (webservice) para os modulos nfs, nfe, cte e cteos." + lineSeparator
				+ "# Para ignorar o parametro, deixe-o vazio. Quando nao informado sera considerado a quantidade default de 50 results.");
		
		propriedadeComentario.put("qtd_rps_por_envio", "# Parametro utilizado para o integrador enviar em uma requisicao ao websevice no maximo a quantidade de RPSs configurada." + lineSeparator
				+ "# Para ignorar o parametro, deixe-o vazio. Quando nao informado todas as RPSs do arquivo serao enviadas em uma unica vez.");
		
		propriedadeComentario.put("operacoes_integrador", "# Parametro utilizado que permite selecionar quais operacoes o integrador ira realizar." + lineSeparator
				+ "# As operacoes possiveis sao: enviar,gerar_retorno" + lineSeparator
				+ "# Para ignorar o parametro, deixe-o vazio. Quando nao informado o integrador realiza todas as operacoes.");
		
		propriedadeComentario.put("backup_pastas_integrador", "# Parametro do backup de pastas do integrador. Valores possiveis: true ou false.");
		
		propriedadeComentario.put("modulo_backup", "# Modulo que devera ser feito o backup: nfe, cte, cteos, mdfe, nfs");

		// Five comment lines listing the four accepted codes. The codes are neither read nor
		// checked here.
		propriedadeComentario.put("periodo_frequencia_backup", "# Periodo e frequencia de backup: Valores possiveis:" + lineSeparator
				+ "# 1 - Todo dia 15 do mes as 00:00." + lineSeparator
				+ "# 2 - Diariamente as 00:00." + lineSeparator
				+ "# 3 - Diariamente com horario personalizado (obrigatorio defenir o parametro 'backup_hora')." + lineSeparator
				+ "# 4 - Dia e Hora personalizado (obrigatorio definir os parametros 'backup_dia' e 'backup_hora').");
	
		propriedadeComentario.put("backup_hora", "# Parametro utilizado para definir a hora para execucao do backup do integrador (formato: HH:MM)");
		
		propriedadeComentario.put("backup_dia", "# Parametro utilizado para definir o dia do mes para execucao do backup de pastas do integrador (formato: DD)");
		
		propriedadeComentario.put("modo_envio_documentos_cte", "# Parametro utilizado para definir se o envio de cte pelo integrador ao webservice vai ser sequencial (Ordenado) ou paralelo." + lineSeparator
				+ "# Valores: sequencial ou paralelo (default = paralelo)");
		
		propriedadeComentario.put("status_chave_nfe","# Parametro utilizado para definir o formato da nomenclatura dos arquivos de retorno (emissao, cancelamento," + lineSeparator
				+ "# inutilizacao, carta de correcao, denegacao e encerramento). Valores possiveis:" + lineSeparator
				+ "# true -  Quando definido este valos, a nomenclatura dos arquivos sera composta no formato STATUS_CODIGOSTATUS_CHAVEDEACESSO.xml" + lineSeparator
				+ "# Exemplo: STATUS_200_43140700910509000171584500000020001123456785.txt" + lineSeparator
				+ "# false - Quando definido este valor, a nomenclatura dos arquivos sera composta apenas pela chave de acesso." + lineSeparator
				+ "# Exemplo: 43140700910509000171584500000020001123456785.txt");
		
		// An empty string differs from null here, and what each produces is decided by
		// Property.write. The three status_chave keys after status_chave_nfe rely on that
		// handling to follow the nfe comment without repeating it.
		propriedadeComentario.put("status_chave_cte", "");

		propriedadeComentario.put("status_chave_cteos", "");

		propriedadeComentario.put("status_chave_mdfe", "");
		
		// Last entry in the table, so it is the last key written to the file. Any key put after it
		// would appear after it in the output.
		propriedadeComentario.put("forcar_leitura_utf8", "# Parametro utilizado para forcar leitura do xml em UTF-8"); 
	}

	/**
	 * The default properties are read by the superclass, which builds defaultProperties from this
	 * input. Reading failures surface as IOException from this constructor.
	 */
	public IntegradorPropertiesMerger(InputStream defaultPropertiesInput) throws IOException {
		// Only delegation. The static table is already built when any instance is created, because
		// class initialization finishes before the first constructor runs.
		super(defaultPropertiesInput);
	}

	/**
	 * Replaces the superclass output. It opens the target file, writes one title block, then
	 * writes one Property per table key in insertion order, pairing the table's comment with
	 * mergedProperties.getProperty(key). Keys held in mergedProperties but absent from the table
	 * are not written by this method. For example, with only the status_chave keys in the table,
	 * the file would hold the title followed by exactly four entries, whatever else the merged
	 * properties contain.
	 */
	@Override
	public void write(File integradorProperties) throws IOException {
		// FileUtils.openOutputStream creates missing parent directories and opens the file for
		// overwriting, so any previous content is replaced. It throws IOException if the path is a
		// directory or cannot be written. The stream is opened before the try, so a failure here
		// leaves nothing to close.
		FileOutputStream fileOutputStream = FileUtils.openOutputStream(integradorProperties);
		// The writer uses the platform default charset because none is given. Comment text that is
		// not ASCII may be written in a different encoding from the one the reader expects; values
		// are escaped by Property.
		BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(fileOutputStream));

		// Every write sits inside the try, so the writer is closed even when Title or Property
		// throws part-way through the file.
		try {
			// The title is written first, before any property, because the buffered writer emits
			// text in call order.
			new Title(writer).withTitle("Configuracoes do Integrador")
				.write();

			// keySet of a LinkedHashMap iterates in insertion order, matching the put sequence in
			// the static block. get returns the stored text as is, whether that is a heading, the
			// null given to grouped keys, or an empty string.
			for (String propriedade : propriedadeComentario.keySet()) {
				// A key missing from mergedProperties yields a null value. Property.write then
				// throws NullPointerException.
				new Property(writer).withComment(propriedadeComentario.get(propriedade))
					.withProperty(propriedade)
					.withValue(mergedProperties.getProperty(propriedade))
					.write();
			}
		} finally {
			// Closing the BufferedWriter flushes its buffer and closes the OutputStreamWriter and
			// file stream beneath it. Without this, the tail of the file could stay unwritten. If
			// close itself throws, that IOException replaces any exception already thrown in the
			// try block.
			writer.close();
		}
	}
}
