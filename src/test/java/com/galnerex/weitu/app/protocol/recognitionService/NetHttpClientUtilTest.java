package com.galnerex.weitu.app.protocol.recognitionService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.galnerex.galnerex.tuqu.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NetHttpClientUtilTest {
	private static HttpServer server;
	private static String base;

	@BeforeClass
	public static void startEcho() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/echo", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws java.io.IOException {
				InputStream in = ex.getRequestBody();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buf = new byte[1024];
				for (int n; (n = in.read(buf)) > 0;) body.write(buf, 0, n);
				String q = ex.getRequestURI().getRawQuery();
				byte[] out = (ex.getRequestMethod() + " " + (q == null ? "" : q) + body.toString("UTF-8")).getBytes("UTF-8");
				ex.sendResponseHeaders(ex.getRequestURI().getPath().endsWith("missing") ? 404 : 200, out.length);
				OutputStream os = ex.getResponseBody();
				os.write(out);
				os.close();
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@AfterClass
	public static void stop() {
		server.stop(0);
	}

	@Test
	public void getAndPostEncodeParamsAndOnlyOkAnswersCount() {
		assertEquals("Tuqu", RuntimeEnvironment.getApplication().getString(R.string.app_name));
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("tag", "sea & sky");
		NetHttpClientUtil http = NetHttpClientUtil.getInstall();
		assertEquals("GET tag=sea+%26+sky", http.sendGet(base + "/echo", params));
		assertEquals("POST tag=sea+%26+sky", http.sendPost(base + "/echo", params));
		assertNull(http.sendGet(base + "/echo/missing", null));
		assertNull(http.sendPost(null, params));
	}
}
