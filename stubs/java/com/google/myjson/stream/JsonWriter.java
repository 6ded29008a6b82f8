/* Stand-in for the com.google.myjson stream classes (not served by any registry): thin subclasses of Gson's stream classes. */
package com.google.myjson.stream;

import java.io.Writer;

public class JsonWriter extends com.google.gson.stream.JsonWriter {
	public JsonWriter(Writer out) {
		super(out);
	}
}
