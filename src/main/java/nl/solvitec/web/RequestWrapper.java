/*
 * Request, response and session operations that pages use, the same whether they run in a servlet
 * container or under NanoHTTPD; SimpleWeb and NanoHttpdSimpleWeb each install an implementation
 * per request in RequestWrapperHolder.
 */
package nl.solvitec.web;

import java.io.IOException;
import java.util.Collection;
import java.util.Set;

import javax.servlet.http.Part;

public interface RequestWrapper {

    String getParameter(String parameter);

    Part getPart(String name) throws IOException;

    Collection<Part> getParts() throws IOException;

    Set<String> getParameterNames();

    void setContentType(String contentType);

    void sendRedirect(String location) throws IOException;

    void sendError(int responseCode) throws IOException;

    String getSessionId();

    void setSessionAttribute(String name, Object value);

    Object getSessionAttribute(String name);

    void removeSessionAttribute(String name);

    <T> T getSessionAttributeTyped(String name, Class<T> type);

    void setHeader(String name, String value);

    /**
     * Both implementations read the field named parameterName followed by "[]".
     */
    String[] getParameters(String parameterName);

    String getCookie(String name);

    String getHeader(String name);

    ServerInfo getServerInfo();
}
