/*
 * Extends the example mapping with three test-only uris, checked by prefix before falling back to
 * ExampleMapping's longest-match lookup. PartsPage keeps the path parts it was built with and
 * renders nothing. MethodPage records which Page method ran and writes it with the request's
 * "tags" values, so tests can see dispatch and parameter reading in the body.
 */
package nl.solvitec.web;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import nl.solvitec.web.example.ExampleMapping;
import nl.solvitec.web.page.Page;
import nl.solvitec.web.page.PageMapping;

/**
 * The example's mapping plus "parts" (a String[] constructor), "method" (shows the method and
 * getParameters("tags")) and "gone" (a mapping without a page class).
 */
public class TestMapping extends ExampleMapping {

    @Override
    public PageMapping getMapping(String uri) {
        // These checks run before the example's mappings, so "parts/a/b/c" lands here and "a",
        // "b", "c" go to PartsPage.
        if (uri.startsWith("parts")) {
            return new Mapping("parts", PartsPage.class);
        } else if (uri.startsWith("method")) {
            return new Mapping("method", MethodPage.class);
        } else if (uri.startsWith("gone")) {
            // A mapping without a page class; the tests expect it to end in the 404 page.
            return new Mapping("gone", null);
        }
        return super.getMapping(uri);
    }

    public static class PartsPage extends Page {

        /**
         * Public so tests can read back what PageFinder passed to the constructor.
         */
        public final String[] parts;

        public PartsPage(String[] parts) {
            this.parts = parts;
        }

        @Override
        public void get() {
        }

        @Override
        public void render(OutputStream out) {
        }
    }

    public static class MethodPage extends Page {

        /**
         * Set by whichever method execute dispatched to, before render reads it.
         */
        private String method;

        @Override
        public void get() {
            method = "GET";
        }

        @Override
        public void post() {
            method = "POST";
        }

        @Override
        public void put() {
            method = "PUT";
        }

        @Override
        public void delete() {
            method = "DELETE";
        }

        @Override
        public void render(OutputStream out) throws IOException {
            String tags = Arrays.toString(RequestWrapperHolder.get().getParameters("tags"));
            out.write((method + " " + tags).getBytes(StandardCharsets.UTF_8));
        }
    }
}
