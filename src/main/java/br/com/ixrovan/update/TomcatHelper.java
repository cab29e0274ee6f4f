package br.com.ixrovan.update;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/** Faz todas as operacoes relacionadas ao tomcat nesta classe
 * e trabalha em arquivos do tomcat no diretorio
 * tomcat/conf
 */
public class TomcatHelper {
	
	/**
	 * Lowercased once so the "win" check in stopTomcat is case-insensitive.
	 */
	final String os = System.getProperty("os.name").toLowerCase();
	final File installDirFile;
	
	public TomcatHelper(File installDirFile) {
		this.installDirFile = installDirFile;
	}
    
    /** Usa o shutdown.bat ou shutdown.sh do tomcat do diretorio de instalacao
     * para parar o tomcat
     */
    void stopTomcat() throws IOException {
        
        // Picks shutdown.bat on Windows and shutdown.sh elsewhere, under installDir/tomcat/bin.
        File shutdownScript = new File(installDirFile, "tomcat"+File.separator+
        		"bin"+File.separator+"shutdown"+(os.contains("win")?".bat":".sh"));
        
        if(shutdownScript.exists()) {
        
            if(!shutdownScript.canExecute()) {
                System.out.println("Sem permissão para executar " + shutdownScript.getCanonicalPath() +
                        ". Impossível parar Tomcat");
            return;
            }
        
            System.out.println("-> Executando " + shutdownScript.getCanonicalPath());
            // The script output is read until end of stream, so this blocks until the script
            // closes its stdout.
            // Caminho como unico argumento, para que espacos nele nao o dividam.
            Process p = Runtime.getRuntime().exec(new String[] {shutdownScript.getCanonicalPath()});
        
        //Le o output do processo stop e o imprime no console
    		BufferedReader input = new BufferedReader(new InputStreamReader(p.getInputStream()));
    		String line;
    		while ( (line = input.readLine()) != null)
    		  System.out.println(line);
    		input.close();
            
            System.out.println("-> Parou Tomcat...");
        }
        else
        	System.out.println(shutdownScript.getCanonicalPath() +
            " não existe. Impossível parar Tomcat");
        
    }

	/** Gera o arquivo tomcat/conf/context.xml a partir do template, substituindo
	 * a linha marcadora pela string xml com a configuracao do banco escolhido
	 */
	void mergeContextXmlWithSelectedDb(String xml) throws IOException {
		// The template comes from the classpath; if it is missing the stream is null and toString
		// below fails.
		InputStream tomcatTemplate = this.getClass().getResourceAsStream("/tomcat/conf/context.xml");
		//Caso seja fresh install, o arquivo nao existe. Se nao for fresh install, sera sobrescrito
		File tomcatContext = getTomcatContextFile();
		
		// O template e gravado em UTF-8, como declara o seu cabecalho xml.
		String contextStr = IOUtils.toString(tomcatTemplate, StandardCharsets.UTF_8);
		tomcatTemplate.close();
		// The marker must match the template line exactly, accented character included; otherwise
		// the template is written unchanged.
		String newContextStr = contextStr.replace("<!-- ConfiguracaoBd - Não alterar esta linha pois sera substituida -->",
				xml);
		// Overwrites any existing context.xml, in UTF-8.
		FileUtils.writeStringToFile(tomcatContext, newContextStr, StandardCharsets.UTF_8);
		
	}
	
	void mergeSetenvFiles() throws IOException {
		mergeSetenv("sh");
		mergeSetenv("bat");
	}
	
	private void mergeSetenv(String fileExtension) throws IOException {
		
		String filename = "setenv."+fileExtension;
		//setenv.sh/bat
		File tomcatSetenv = new File(installDirFile, "tomcat"+File.separator+"bin"+
						File.separator+filename);

		// An existing setenv file is never overwritten, so local customizations persist across
		// updates.
		if(!tomcatSetenv.exists()) {
			
			//Se nao existir, le o template do novo e cria
			InputStream tomcatSetenvTemplate =  
					this.getClass().getResourceAsStream("/tomcat/binaries/"+filename);
			FileUtils.copyInputStreamToFile(tomcatSetenvTemplate, tomcatSetenv);
		}
		
	}
	
	private File getTomcatContextFile() {
		return new File(installDirFile, "tomcat"+File.separator+"conf"+
				File.separator+"context.xml");
	}
	
	private Document getTomcatContextDocument() throws ParserConfigurationException, SAXException, IOException {
		
		//Caso seja fresh install, o arquivo nao existe
		File tomcatContext = getTomcatContextFile();
		
		if(tomcatContext.exists()) {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			try {
				// Rejecting DOCTYPE and external entities keeps the parser from loading outside
				// content; a parser lacking these features only logs the failure and continues.
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException e) {
				System.out.println(e.getMessage());
			}
			DocumentBuilder db = dbf.newDocumentBuilder();
			return  db.parse(tomcatContext);
		}
		// Null means no context.xml exists yet, as on a first install.
		return null;
	}
	
	/**
	 * Must be called before mergeContextXmlWithSelectedDb overwrites the file, or it returns the
	 * new content instead of the old.
	 */
	Document getOldContextXml() throws ParserConfigurationException, SAXException, IOException {
		
		return getTomcatContextDocument();
	}
	
	/** Quando existe um context.xml antigo, substitui nele os elementos JDBC que tem o mesmo
	 *  name dos elementos JDBC do context.xml atual e grava o resultado em tomcat/conf/context.xml
	 */
	void mergeContextXml(Document oldContext ) throws ParserConfigurationException, 
	SAXException, IOException, TransformerFactoryConfigurationError, TransformerException {
		
		// With no old context nothing is written, leaving the freshly generated file in place.
		if(oldContext!=null) {
			
		//Lista de nodes JDBC que estao atualmente no context.xml do sistema (da nova versao)
			List<Node> jdbcNodes = new ArrayList<Node>();
			// Reads the current file, which holds the new version's JDBC resources.
			Document contextXml = getTomcatContextDocument();
			Optional<NodeList> nodeList = Optional.ofNullable(contextXml).map(c->c.getElementsByTagName("Context"));
			
			if(nodeList.isPresent() && nodeList.get().item(0)!=null) {
			
				NodeList nodes = nodeList.get().item(0).getChildNodes();
				Node node;
				for(int i=0; i<nodes.getLength(); i++) {
					node = nodes.item(i);
					// Only direct children of the first Context whose name contains "jdbc/" are
					// carried over.
					if(node.getNodeType() == Node.ELEMENT_NODE &&
							((Element)node).getAttribute("name").contains("jdbc/"))
						jdbcNodes.add(node);
				}
			}
			
			if(!jdbcNodes.isEmpty()) {
			
				NodeList oldContextNodes = oldContext.getElementsByTagName("Context");
				
				if(oldContextNodes!=null && oldContextNodes.item(0)!=null) {
					NodeList nodes = oldContextNodes.item(0).getChildNodes();
					//Verifica na Tag Context do XML antigo se existe um elemento com mesmo
					//name
					for(Node jdbcNode : jdbcNodes) {
						//Apesar de todos serem elementos, fazemos um cast para element
						Element jdbcElement = (Element) jdbcNode; 
						// Old elements with a matching name are replaced in place; new JDBC
						// entries with no match in the old file are not added.
						for(int i=0; i<nodes.getLength(); i++) {
							Node node = nodes.item(i);
							if(node.getNodeType() == Node.ELEMENT_NODE) {
								
								Element element = (Element)node;
								//Verifica se ja existe um jdbc/<whatever> no XML antigo com mesmo name em
								//um membro Context
								if(element.getAttribute("name").equals(jdbcElement.getAttribute("name"))) { 
									
									// importNode deep-copies the element into the old document,
									// since a node from another Document cannot be inserted
									// directly.
									Node importedNode = oldContext.importNode(jdbcNode, true);
									//Substitui o node antigo pelo novo importado
									oldContextNodes.item(0).replaceChild(importedNode, node);
								}
							}
						}
					}
				}
				
				//Agora grava o xml na localizacao do tomcat (sobrescrevendo o novo)
				Transformer transformer = TransformerFactory.newInstance().newTransformer();
				// Indentation affects only formatting; the transformer writes the old document,
				// with replacements, over the current context.xml.
				transformer.setOutputProperty(OutputKeys.INDENT, "yes");

				StreamResult output = new StreamResult(getTomcatContextFile());
				Source input = new DOMSource(oldContext);

				transformer.transform(input, output);
				
			}	
		}
	}

}
