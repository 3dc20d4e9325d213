/*
 * Implements RequestWrapper for NanoHTTPD, where no response object exists while the page runs.
 * Status, content type and headers are collected in fields, and NanoHttpdSimpleWeb reads them back
 * after execution to build the response. Sessions live in a static map keyed by a random id
 * carried in the simple-web-session-id cookie. storeSession writes each session map to
 * data/sessions/<id> after a request, and every file there is loaded back when the class is
 * initialised. NanoHttpdSimpleWeb creates one instance per request, so the instance fields need no
 * locking, while the shared session map is concurrent.
 */
package nl.solvitec.web;

import fi.iki.elonen.NanoHTTPD;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.Part;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NanoHttpdRequestWrapper implements RequestWrapper {

    private static final Logger logger = LoggerFactory.getLogger(NanoHttpdRequestWrapper.class);

    private static final SecureRandom sessionIdRandom = new SecureRandom();

    private final int port;
    private final NanoHTTPD.IHTTPSession session;
    /**
     * Defaults to 200 OK; sendRedirect and sendError replace it.
     */
    private NanoHTTPD.Response.IStatus status = NanoHTTPD.Response.Status.OK;
    private String contentType = "text/html";
    /**
     * Cached after the first getSessionId call, so the cookie is read, or a new id generated, once
     * per request.
     */
    private String sessionId;
    private final Map<String, String> headers = new HashMap<>();

    /**
     * Shared by all requests; maps a session id to that session's attributes.
     */
    private static Map<String, Map<String, Object>> sessionData = new ConcurrentHashMap<>();

    static {
        File sessionDir = new File("data/sessions");
        if (sessionDir != null && sessionDir.exists()) {
            // Each file name is taken as the session id and its contents as the serialized
            // attribute map; a file that fails to load still registers its id with an empty map.
            for (File sessionFile : sessionDir.listFiles()) {
                Map<String, Object> session = new HashMap<>();
                try (InputStream in = new FileInputStream(sessionFile);
                        ObjectInputStream ois = new ObjectInputStream(in)) {
                    session = (Map<String, Object>) ois.readObject();
                } catch (FileNotFoundException e) {
                    logger.warn("Couldn't restore session!", e);
                } catch (IOException e) {
                    logger.warn("Couldn't restore session!", e);
                } catch (ClassNotFoundException e) {
                    logger.warn("Couldn't restore session!", e);
                }

                sessionData.put(sessionFile.getName(), session);
            }
        } else {
            logger.warn("Session dir data/sessions not found!");
        }
    }

    void storeSession() {
        String sessionId = getSessionId();
        Map<String, Object> session = getSessionMap();

        // Serialising iterates the map, and a synchronizedMap must be locked by hand while it is
        // iterated, so concurrent requests on the same session can't change it mid-write.
        synchronized (session) {
            // the session id comes from a cookie, keep only its last path element
            File file = new File("data/sessions", new File(sessionId).getName());
            try (OutputStream os = new FileOutputStream(file);
                    ObjectOutputStream oos = new ObjectOutputStream(os)) {
                oos.writeObject(session);
            } catch (FileNotFoundException e) {
                logger.warn("Couldn't store session!", e);
            } catch (IOException e) {
                logger.warn("Couldn't store session!", e);
            }
        }
    }

    public NanoHttpdRequestWrapper(int port, NanoHTTPD.IHTTPSession session) {
        this.port = port;
        this.session = session;
    }

    Map<String, Object> getSessionMap() {
        // The plain get is the common path; computeIfAbsent makes creation atomic, so two
        // concurrent first requests with the same id share one map.
        Map<String, Object> result = sessionData.get(getSessionId());
        if (result == null) {
            result = sessionData.computeIfAbsent(getSessionId(), id -> Collections.synchronizedMap(new HashMap<>()));
        }

        return result;
    }


    Map<String, String> getHeaders() {
        return headers;
    }

    public NanoHTTPD.Response.IStatus getStatus() {
        return status;
    }

    @Override
    public String getParameter(String parameter) {
        if (session.getParms() == null) {
            return null;
        }
        return session.getParms().get(parameter);
    }

    @Override
    public Part getPart(String name) {
        throw new IllegalStateException("Parts for NanoHttpd not implemented yet!");
    }

    @Override
    public Collection<Part> getParts() {
        throw new IllegalStateException("Parts for NanoHttpd not implemented yet!");
    }

    @Override
    public Set<String> getParameterNames() {
        return session.getParms().keySet();
    }

    @Override
    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContentType() {
        return contentType;
    }

    @Override
    public void sendRedirect(String location) throws IOException {
        headers.put("Location", location);

        // A 307 makes the client repeat the request method on the follow-up request;
        // NanoHttpdSimpleWeb copies the Location header set above onto the response.
        status = new NanoHTTPD.Response.IStatus() {
            @Override
            public int getRequestStatus() {
                return HttpServletResponse.SC_TEMPORARY_REDIRECT;
            }

            @Override
            public String getDescription() {
                return "307 Temporary Redirect";
            }
        };
    }

    @Override
    public void sendError(int responseCode) throws IOException {
        switch (responseCode) {
            case HttpServletResponse.SC_NOT_FOUND :
                status = NanoHTTPD.Response.Status.NOT_FOUND;
                break;
            case HttpServletResponse.SC_INTERNAL_SERVER_ERROR :
                status = NanoHTTPD.Response.Status.INTERNAL_ERROR;
                break;
        }
    }

    @Override
    public String getSessionId() {
        if (sessionId != null) {
            return sessionId;
        }
        String result = session.getCookies().read("simple-web-session-id");
        if (result == null) {
            // For a visitor without the cookie, 130 random bits printed in base 32 (at most 26
            // characters from 0-9 and a-v) become the id and are set as the cookie, so later
            // requests present the same id.
            result = new BigInteger(130, sessionIdRandom).toString(32);
            session.getCookies().set("simple-web-session-id", result, 1);
        }
        sessionId = result;
        return result;
    }

    @Override
    public void setSessionAttribute(String name, Object value) {
        // Changes land in the shared map at once but reach disk only when storeSession runs at the
        // end of the request.
        getSessionMap().put(name, value);
    }

    @Override
    public Object getSessionAttribute(String name) {
        return getSessionMap().get(name);
    }

    @Override
    public void removeSessionAttribute(String name) {
        getSessionMap().remove(name);
    }

    @Override
    public <T> T getSessionAttributeTyped(String name, Class<T> type) {
        return (T) getSessionMap().get(name);
    }

    @Override
    public void setHeader(String name, String value) {
        headers.put(name, value);
    }

    @Override
    public String[] getParameters(String parameterName) {
        return new String[] { session.getParms().get(parameterName + "[]") };
    }

    @Override
    public String getCookie(String name) {
        return session.getCookies().read(name);
    }

    @Override
    public String getHeader(String name) {
        return session.getHeaders().get(name);
    }

    @Override
    public ServerInfo getServerInfo() {
        return new ServerInfo("NanoHTTPD", port);
    }
}
