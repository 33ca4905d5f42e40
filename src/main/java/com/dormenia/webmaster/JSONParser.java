/*
 * Fetches a URL as UTF-8 text, joining its lines with newlines, and parses the whole body as one
 * JSON object; read and parse failures both reach the caller as exceptions.
 */
package com.dormenia.webmaster;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches a URL over HTTP and reads its body as one JSON object.
 */
public class JSONParser {

	public JSONObject getJSONFromUrl(String url) throws IOException, JSONException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				new URL(url).openStream(), "UTF-8"));
		StringBuilder body = new StringBuilder();
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				body.append(line).append('\n');
			}
		} finally {
			reader.close();
		}
		// An empty body, or one that is not a single object, throws JSONException here.
		return new JSONObject(body.toString());
	}
}
