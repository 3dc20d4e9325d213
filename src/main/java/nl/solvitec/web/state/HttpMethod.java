package nl.solvitec.web.state;

// Enum that represents the HTTP methods supported
public enum HttpMethod {

    /**
     * Declaration order sets ordinal(); constant names match uppercase HTTP method tokens.
     */
    GET,
    POST,
    HEAD,
    PUT,
    DELETE;

}
