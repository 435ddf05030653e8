/*
 * Subclasses pass a server method name and a model to post, which stores the raw answer in result.
 * The return readers, parse and field all read that stored text. They must therefore be called
 * after post, and they see only that instance's latest call. A failed request leaves result null,
 * so every reader falls back to its default.
 */
package com.peltera.CaringStar.Logic;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peltera.CaringStar.Util.Constant;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts a model as JSON to the server method of the same name, keeps the answer and reads
 * its fields; "NetworkError" when no answer came.
 */
public class BaseDAL {
	protected String result;

	protected String post(String method, Object model) {
		result = request(Constant.ServerURL() + method, new Gson().toJson(model));
		// The sentinel is only returned; result itself stays null.
		return result == null ? "NetworkError" : result;
	}

	/** GET when body is null, else POST of the body; null on any I/O failure. */
	protected static String request(String url, String body) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			// Ten seconds to connect and twenty to read; a timeout throws and ends as null.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(20000);
			if (body != null) {
				connection.setDoOutput(true);
				connection.setRequestMethod("POST");
				connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				OutputStream out = connection.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			// HttpURLConnection throws here for 4xx and 5xx statuses, so those answers also come
			// back as null.
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			// Decoding happens once on the whole buffer, so a multi-byte character split across
			// two 4096-byte reads stays intact.
			return bytes.toString("UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	protected <T> T parse(Class<T> type) {
		try {
			return new Gson().fromJson(result, type);
		} catch (Exception e) {
			return null;
		}
	}

	protected JsonElement field(String name) {
		try {
			JsonObject object = JsonParser.parseString(result).getAsJsonObject();
			// An absent key and an explicit JSON null both give null.
			return object.has(name) && !object.get(name).isJsonNull() ? object.get(name) : null;
		} catch (Exception e) {
			return null;
		}
	}

	protected int intField(String name, int missing) {
		JsonElement value = field(name);
		// getAsInt also converts a numeric string, so "3" gives 3.
		return value == null ? missing : value.getAsInt();
	}

	protected String stringField(String name) {
		JsonElement value = field(name);
		return value == null ? "" : value.getAsString();
	}

	public int returnState() {
		return intField("State", -1);
	}

	public String returnAccessToken() {
		return stringField("AccessToken");
	}

	public String returnMessage() {
		return stringField("Message");
	}
}
