/*
 * Loads template text from class-path resources beside a given class and caches one SimpleTemplate
 * per class and resource name in a static concurrent map. getSimpleTemplate returns the cached
 * template. It reads the resource again only when nothing is cached or the development property is
 * set, and the fresh template then replaces the cached one. read decodes the whole resource as
 * UTF-8 and turns a missing resource or a read failure into IllegalStateException.
 */
package nl.solvitec.template.cache;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import nl.solvitec.template.SimpleTemplate;

/**
 * Reads templates from the resources beside a class and keeps them per class and name.
 */
public class TemplateCache {

    private static final Map<String, SimpleTemplate> templates = new ConcurrentHashMap<>();

    // Set -Dsimple.template.development=true to read templates again on every use.
    public static boolean isDevelopmentMode() {
        return Boolean.getBoolean("simple.template.development");
    }

    public static SimpleTemplate getSimpleTemplate(Class cls, String name) {
        // The class name in the key keeps same-named templates of different classes apart, e.g.
        // "a.B/page.html" and "a.C/page.html".
        String key = cls.getName() + "/" + name;
        SimpleTemplate template = templates.get(key);
        if (template == null || isDevelopmentMode()) {
            template = new SimpleTemplate(read(cls, name));
            templates.put(key, template);
        }
        return template;
    }

    private static String read(Class cls, String name) {
        // getResourceAsStream resolves a name without a leading '/' against the class's package
        // and returns null instead of throwing when nothing is found.
        try (InputStream in = cls.getResourceAsStream(name)) {
            if (in == null) {
                throw new IllegalStateException("Template " + name + " not found beside " + cls.getName());
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int read; (read = in.read(buffer)) != -1;) {
                out.write(buffer, 0, read);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("Template " + name + " can't be read", e);
        }
    }
}
