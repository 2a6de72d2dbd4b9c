// Stand-in for the host application server's logging API (weblogic.i18n.logging.CatalogMessage),
// which is not available outside that server. Only the members this library calls are provided.
package weblogic.i18n.logging;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * A catalog message: a message id whose text is read from the localizer bundle and filled with
 * the arguments.
 */
public class CatalogMessage {
    private final String messageId;
    private final Object[] args;
    private final String localizer;
    private final ClassLoader loader;

    public CatalogMessage(String messageId, Object[] args, String localizer, ClassLoader loader) {
        this.messageId = messageId;
        this.args = args;
        this.localizer = localizer;
        this.loader = loader;
    }

    /**
     * The catalog text for the message id, formatted with the arguments. When the catalog or the
     * id cannot be found, or the text does not format, the id and the arguments are returned.
     */
    public String getMessageText() {
        try {
            String text = ResourceBundle.getBundle(localizer, Locale.getDefault(), loader).getString(messageId);
            return new MessageFormat(text).format(args);
        } catch (MissingResourceException e) {
            return messageId + " " + Arrays.toString(args);
        } catch (IllegalArgumentException e) {
            return messageId + " " + Arrays.toString(args);
        }
    }
}
