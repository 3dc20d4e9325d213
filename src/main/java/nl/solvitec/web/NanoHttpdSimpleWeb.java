/*
 * Serves pages over NanoHTTPD using the same page mapping and PageFinder as the servlet front end.
 * Each request gets its own NanoHttpdRequestWrapper, published through RequestWrapperHolder while
 * the page is found and executed. Afterwards the collected status, content type and headers become
 * the NanoHTTPD response, and the session is saved.
 */
package nl.solvitec.web;

import fi.iki.elonen.NanoHTTPD;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import nl.solvitec.web.page.MappingProvider;
import nl.solvitec.web.page.Page;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NanoHttpdSimpleWeb extends NanoHTTPD {

    private static final Logger logger = LoggerFactory.getLogger(NanoHttpdSimpleWeb.class);

    private MappingProvider mappingProvider;

    public NanoHttpdSimpleWeb(int port, MappingProvider mappingProvider) {
        super(port);
        this.mappingProvider = mappingProvider;
    }

    @Override
    public Response serve(IHTTPSession session) {

        String uri = session.getUri();

        try {
            PageFinder finder = new PageFinder(uri, mappingProvider);

            Map<String, String> files = new HashMap<>();
            // Parses the body before the wrapper is used, so the fields of a POST form appear
            // among getParms().
            session.parseBody(files);

            NanoHttpdRequestWrapper wrapper = new NanoHttpdRequestWrapper(getListeningPort(), session);

            RequestWrapperHolder.set(wrapper);

            Page page = finder.findPage();

            // The page writes into memory first, so any status, content type or header it sets
            // during execute is known before the Response is built.
            ByteArrayOutputStream out = new ByteArrayOutputStream();

            page.execute(session.getMethod(), out, mappingProvider.getLoginPage().getUri());

            ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());

            Response response = new Response(wrapper.getStatus(), wrapper.getContentType(), in);
            for (Map.Entry<String, String> header : wrapper.getHeaders().entrySet()) {
                response.addHeader(header.getKey(), header.getValue());
            }

            wrapper.storeSession();

            return response;

        } catch (Exception e) {
            logger.warn(e.getMessage(), e);
            // On failure the session is not stored, and the exception propagates to NanoHTTPD.
            throw new IllegalStateException(e);
        } finally {
            // Clears the thread-local so a later request handled on this thread never sees this
            // wrapper.
            RequestWrapperHolder.remove();
        }
    }
}
