/*
 * Sends one request per call over a fresh HttpURLConnection and records the status, Location
 * header, content type and body in its fields. Each call overwrites the fields of the previous
 * one. The name=value part of the latest Set-Cookie is kept and sent back as Cookie, which keeps a
 * client in one server session. Redirects are not followed, so tests can inspect redirect answers
 * themselves.
 */
package nl.solvitec.web;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * A client for the tests that keeps the session cookie, follows no redirects and reuses no connection.
 */
class Http {

    static {
        // NanoHTTPD 2.1.1 keeps a connection's request headers, so a GET after a POST would wait for a body
        System.setProperty("http.keepAlive", "false");
    }

    private final String base;
    String cookie;
    int status;
    String location;
    String contentType;
    String body;

    Http(int port) {
        base = "http://localhost:" + port;
    }

    Http send(String method, String path, String type, byte[] content) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
        // Without this, a 307 would be followed and the test would see the target page instead of
        // the redirect.
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod(method);
        if (cookie != null) {
            connection.setRequestProperty("Cookie", cookie);
        }
        if (content != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", type);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(content);
            }
        }
        status = connection.getResponseCode();
        String setCookie = connection.getHeaderField("Set-Cookie");
        if (setCookie != null) {
            // Only the part before the first ';' is kept, e.g. "SID=abc; Path=/" becomes
            // "SID=abc".
            cookie = setCookie.split(";")[0];
        }
        location = connection.getHeaderField("Location");
        contentType = connection.getContentType();
        // getInputStream throws for a status of 400 or more, so the error stream is read then. It
        // can be null when there is no body, which leaves body as "".
        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream read = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1;) {
                read.write(buffer, 0, n);
            }
            in.close();
        }
        body = new String(read.toByteArray(), StandardCharsets.UTF_8);
        return this;
    }

    Http get(String path) throws IOException {
        return send("GET", path, null, null);
    }

    Http post(String path, String form) throws IOException {
        return send("POST", path, "application/x-www-form-urlencoded", form.getBytes(StandardCharsets.UTF_8));
    }
}
