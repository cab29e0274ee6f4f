package br.com.ixrovan.update;

import java.util.Properties;

/**
 * Propriedades lidas e gravadas pelos mergers
 */
public class ExtendedProperties extends Properties {

}
