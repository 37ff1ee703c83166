/*
 * Three header names kept as shared values: Token, Param and Symbol.
 */
package com.project.purse.https;

/**
 *
 * HTTP HEADER標頭類型：用於設定TOKEN、PARAM、SYMBOL三種
 */
public class HeaderType {

	public static String TOKEN = "Token";
	public static String PARAM = "Param";
	public static String SYMBOL = "Symbol";
}
