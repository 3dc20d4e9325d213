package nl.solvitec.template;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A template text in which every ${name} is replaced by the model's value for name.
 */
public class SimpleTemplate {

    private static final Pattern VARIABLE = Pattern.compile("\\$\\{([^}]*)}");

    private final String text;

    public SimpleTemplate(String text) {
        this.text = text;
    }

    // Writes the text as UTF-8; a name the model has no value for is replaced by nothing.
    public void render(Map<String, Object> model, OutputStream out) throws IOException {
        Matcher matcher = VARIABLE.matcher(text);
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            Object value = model.get(matcher.group(1));
            matcher.appendReplacement(result, Matcher.quoteReplacement(value == null ? "" : value.toString()));
        }
        matcher.appendTail(result);
        out.write(result.toString().getBytes(StandardCharsets.UTF_8));
    }
}
