package com.renrelio.hybrid.bustracking.parser;

/**
 * The bus tracker's name for the app's JSON GET helper.
 */
public class JSONParser extends com.renrelio.hybrid.parser.JSONParser {
}
