/*
 * Tests template pages through Page.execute with a GET request. The model's values are written
 * into the template, and a name with no value becomes empty. A missing template fails when the
 * page is built. With the development property set, a later render reads the rewritten file again.
 */
package nl.solvitec.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import fi.iki.elonen.NanoHTTPD;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import nl.solvitec.web.page.Page;
import nl.solvitec.web.page.TemplatePage;

import org.junit.Test;

public class TemplateTest {

    public static class Greeting extends TemplatePage {
        @Override
        public void get() {
            // The "$1" checks that values are inserted literally, not read as a group reference by
            // the regex replacement.
            model.put("name", "A$1");
        }
    }

    public static class Missing extends TemplatePage {
        @Override
        public void get() {
        }
    }

    public static class Changing extends TemplatePage {
        @Override
        public void get() {
        }
    }

    private static String render(Page page) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        page.execute(NanoHTTPD.Method.GET, out, "login");
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    @Test
    public void rendersModelAndNothingForMissingNames() throws Exception {
        // The expected text assumes the template's second name has no model value, so nothing
        // follows the comma, and that the é survives UTF-8 reading and writing.
        assertEquals("Hello A$1, ! é\n", render(new Greeting()));
    }

    @Test
    public void missingTemplateFailsNamingIt() {
        try {
            // The template is read while the page is built, so the failure comes before any
            // render.
            new Missing();
            fail();
        } catch (IllegalStateException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("Missing.html"));
        }
    }

    @Test
    public void developmentModeReadsTemplateAgain() throws Exception {
        File file = new File(new File(TemplateTest.class.getResource("TemplateTest.class").toURI()).getParentFile(),
                "Changing.html");
        Files.write(file.toPath(), "one".getBytes(StandardCharsets.UTF_8));
        Changing page = new Changing();
        Files.write(file.toPath(), "two".getBytes(StandardCharsets.UTF_8));
        // Development mode is off, so the text cached at construction is rendered although the
        // file now holds "two".
        assertEquals("one", render(page));
        System.setProperty("simple.template.development", "true");
        try {
            // With the property set, rendering reads the resource again and sees the rewritten
            // file.
            assertEquals("two", render(page));
        } finally {
            // Clearing the property and deleting the file keeps later tests from rereading
            // templates or finding this file.
            System.clearProperty("simple.template.development");
            file.delete();
        }
    }
}
