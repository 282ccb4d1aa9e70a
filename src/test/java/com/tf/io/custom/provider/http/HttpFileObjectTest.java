/*
 * Serves a file behind HTTP basic authentication from a local server. The test stores a credential
 * for the folder and checks that HttpFileObject uses it for a file inside that folder, both to
 * find the file and to read it.
 */
package com.tf.io.custom.provider.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.tf.io.Base64Util;
import com.tf.io.custom.CustomPathCredentials;

import org.junit.Test;

import java.net.InetSocketAddress;

public class HttpFileObjectTest {

    /** A file behind basic authentication is found and read with the user name and password stored for its folder. */
    @Test
    public void probesWithStoredCredential() throws Exception {
        // Port 0 lets the system pick a free port, which is read back when the folder URL is
        // built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/docs/", exchange -> {
            String expected = "Basic " + Base64Util.encode("alice:secret");
            boolean ok = expected.equals(exchange.getRequestHeaders().getFirst("Authorization"));
            // Only an authorised GET gets a body. Any other method gets headers only, since a
            // length of -1 tells HttpServer to send no body.
            boolean body = ok && exchange.getRequestMethod().equals("GET");
            exchange.sendResponseHeaders(ok ? 200 : 401, body ? 5 : -1);
            if (body) {
                exchange.getResponseBody().write("Hello".getBytes("UTF-8"));
            }
            exchange.close();
        });
        server.start();
        String folder = "http://127.0.0.1:" + server.getAddress().getPort() + "/docs/";
        try {
            // The credential is stored under the folder URL, while the file URL lies beneath it.
            // The file must therefore find it through its folder.
            CustomPathCredentials.setCredential(folder, "alice:secret");
            HttpFileObject file = new HttpFileObject(folder + "report.docx");
            assertTrue(file.exists());
            assertEquals("Hello", new String(file.getInputStream().readAllBytes(), "UTF-8"));
        } finally {
            // Clearing the credential in the finally block keeps it from affecting other tests
            // even when an assertion fails.
            CustomPathCredentials.setCredential(folder, null);
            server.stop(0);
        }
    }
}
