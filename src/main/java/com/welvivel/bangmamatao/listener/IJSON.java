package com.welvivel.bangmamatao.listener;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public interface IJSON {

	/**
	 * 从JSON中读取数据
	 * 
	 * @param jif
	 * @param cmd
	 * @return
	 * @throws IOException
	 *             异常
	 */
	boolean readFromJson(JsonReader jif, String cmd) throws IOException;

	/**
	 * 把对象写入JSON中
	 */
	void writeToJson(JsonWriter jw);
}
