/*
 * Runs SimpleWeb as a servlet in Jetty, on a free port with TestMapping. It checks that each HTTP
 * method reaches the matching Page method and that init fails without the mapping init parameter.
 * It also checks that an upload over the 1 MB per-file limit set in ExampleServer.startJetty
 * leaves a session warning, which the home page then shows.
 */
package nl.solvitec.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Enumeration;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;

import nl.solvitec.web.example.ExampleServer;

import org.eclipse.jetty.server.Server;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class SimpleWebTest {

    /**
     * Only looked for in the page returned after an upload.
     */
    private static final String WARNING = "Het bestand is te groot";

    private static Server server;

    @BeforeClass
    public static void start() throws Exception {
        // Port 0 picks a free port; ExampleServer.port reads back the one actually bound.
        server = ExampleServer.startJetty(0, TestMapping.class.getName());
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    private Http client() {
        return new Http(ExampleServer.port(server));
    }

    @Test
    public void everyMethodReachesThePage() throws Exception {
        for (String method : new String[] { "GET", "POST", "PUT", "DELETE" }) {
            // MethodPage writes the method and Arrays.toString of the "tags" values, which prints
            // "null" when there are none, e.g. "PUT null".
            assertEquals(method + " null", client().send(method, "/method", null, null).body);
        }
        assertTrue(client().get("/?name=Ann").body.contains("Hello Ann!"));
    }

    @Test
    public void initWithoutMappingFails() {
        try {
            // Every init parameter answers null here, so simple.web.mapping is absent.
            new SimpleWeb().init(new ServletConfig() {
                public String getServletName() {
                    return "simple-web";
                }

                public ServletContext getServletContext() {
                    return null;
                }

                public String getInitParameter(String name) {
                    return null;
                }

                public Enumeration<String> getInitParameterNames() {
                    return Collections.emptyEnumeration();
                }
            });
            fail();
        } catch (Exception e) {
            assertTrue(e.getMessage().contains("Init parameter 'simple.web.mapping' not found"));
        }
    }

    @Test
    public void uploadOverOneMegabyteLeavesWarning() throws Exception {
        assertFalse(upload(1000).contains(WARNING));
        // 1000 bytes stays under the 1024 * 1024 limit; 1048577 bytes is one byte over it.
        assertTrue(upload(1024 * 1024 + 1).contains(WARNING));
    }

    private String upload(int size) throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // A hand-built multipart body with boundary XyZ: one part named "file", its headers and a
        // blank line. Then come size zero bytes and the closing boundary.
        body.write(("--XyZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.bin\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        body.write(new byte[size]);
        body.write("\r\n--XyZ--\r\n".getBytes(StandardCharsets.UTF_8));
        // Posting to "/" reaches HomePage.post, which renders the session's warnings into the
        // page.
        return client().send("POST", "/", "multipart/form-data; boundary=XyZ", body.toByteArray()).body;
    }
}
