/* Stand-in for the com.google.myjson stream classes (not served by any registry): thin subclasses of Gson's stream classes. */
package com.google.myjson.stream;

import java.io.Reader;

public class JsonReader extends com.google.gson.stream.JsonReader {
	public JsonReader(Reader in) {
		super(in);
	}
}
