/*
 * Runs the NanoHTTPD-based server once for the class, on a free port with TestMapping. Over real
 * HTTP it checks template rendering, session continuity and stored session files, and the login
 * redirect flow. It also checks bracketed multi-value parameters and empty 404 answers. Each test
 * takes a new client, so each starts without a session cookie.
 */
package nl.solvitec.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class NanoHttpdSimpleWebTest {

    private static NanoHttpdSimpleWeb server;

    @BeforeClass
    public static void start() throws Exception {
        // The sessions directory must exist before requests come in;
        // keepsSessionFromFirstRequestAndStoresIt looks for a file there.
        new File("data/sessions").mkdirs();
        // Port 0 lets the system choose a free port, read back with getListeningPort.
        server = new NanoHttpdSimpleWeb(0, new TestMapping());
        server.start();
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    private Http client() {
        return new Http(server.getListeningPort());
    }

    @Test
    public void servesTemplatePageWithParameter() throws Exception {
        Http http = client().get("/?name=Ann");
        assertTrue(http.contentType.startsWith("text/html"));
        assertTrue(http.body, http.body.contains("Hello Ann!"));
    }

    @Test
    public void keepsSessionFromFirstRequestAndStoresIt() throws Exception {
        Http http = client();
        assertTrue(http.get("/").body.contains("Visits in this session: 1"));
        assertTrue(http.get("/").body.contains("Visits in this session: 2"));
        // The cookie is name=value, and its value is the session id that names the stored file.
        String id = http.cookie.substring(http.cookie.indexOf('=') + 1);
        assertTrue(new File("data/sessions", id).isFile());
    }

    @Test
    public void itemNeedsLoginAndLoginRedirectsHome() throws Exception {
        Http http = client();
        http.get("/item/7");
        // ItemPage finds no user in the session, so Page.execute redirects to "/" + "login" before
        // get or render run, which leaves the body empty.
        assertEquals(307, http.status);
        assertEquals("/login", http.location);
        assertEquals("", http.body);

        assertTrue(http.post("/login", "user=").body.contains("Please enter a user name."));
        http.post("/login", "user=bob");
        assertEquals(307, http.status);
        assertEquals("/", http.location);

        http.get("/item/7");
        assertTrue(http.body, http.body.contains("Item 7") && http.body.contains("Shown to bob."));
    }

    @Test
    public void multiValuedParameterIsReadUnderBracketName() throws Exception {
        // The request sends "tags[]" encoded as %5B%5D, while MethodPage reads
        // getParameters("tags"). The expected "GET [red]" pins that both names reach the same
        // values.
        assertEquals("GET [red]", client().get("/method?tags%5B%5D=red").body);
    }

    @Test
    public void unknownUriAndMappingWithoutPageGiveEmpty404() throws Exception {
        // "/nope/x" matches only the "" mapping, whose HomePage takes no path parts, and "/gone"
        // has a mapping without a page class. PageFinderTest shows that both cases give
        // NotFoundPage.
        for (String uri : new String[] { "/nope/x", "/gone" }) {
            Http http = client().get(uri);
            assertEquals(uri, 404, http.status);
            assertEquals("", http.body);
        }
    }
}
