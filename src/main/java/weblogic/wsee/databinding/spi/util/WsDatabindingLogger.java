/*
 * Logs and builds localized catalog messages for databinding errors and events, one pair of
 * methods per message id. The first method of a pair creates a CatalogMessage, logs it at once
 * through the shared message logger and returns the id. Its Loggable twin packages the same id and
 * arguments with that logger for the caller to use. The logger is looked up lazily by the nested
 * initializer, which replaces it whenever the logger registry reports a change.
 */
package weblogic.wsee.databinding.spi.util;

import weblogic.i18n.logging.CatalogMessage;
import weblogic.i18n.logging.MessageLogger;
import weblogic.i18n.logging.MessageLoggerRegistry;
import weblogic.i18n.logging.MessageLoggerRegistryListener;
import weblogic.logging.Loggable;

public class WsDatabindingLogger {
    /**
     * Passed, together with this class's class loader, into every CatalogMessage and Loggable
     * built here, so all 17 message ids share it.
     */
    private static final String LOCALIZER_CLASS = "weblogic.wsee.databinding.spi.util.WsDatabindingLogLocalizer";
    /**
     * Looks the logger up by this class's fully qualified name; called once on first use and again
     * on each registry update.
     */
    private static MessageLogger findMessageLogger() {
        return MessageLoggerRegistry.findMessageLogger(WsDatabindingLogger.class.getName());
    }
    /**
     * As a nested class it is initialized only on first access to INSTANCE, so the registry lookup
     * and listener registration happen on the first message call rather than when the outer class
     * loads.
     */
    private static final class MessageLoggerInitializer implements MessageLoggerRegistryListener {
      /**
       * Created once, when the nested class initializes, so the listener is registered exactly
       * once.
       */
      private static final MessageLoggerInitializer INSTANCE = new MessageLoggerInitializer();
      /**
       * Read at call time by every method of the outer class, so a message logged after a registry
       * update goes to the newly found logger.
       */
      private MessageLogger messageLogger;
      /**
       * Takes the first lookup, then registers itself so later registry changes reach
       * messageLoggerRegistryUpdated.
       */
      private MessageLoggerInitializer() {
        messageLogger = findMessageLogger();
        MessageLoggerRegistry.addMessageLoggerRegistryListener(this);
      }
      /**
       * Invoked by the registry after it changes; replaces the logger for all later calls.
       */
      public void messageLoggerRegistryUpdated() {
        messageLogger = findMessageLogger();
      }
    }
    /**
     * The id string serves both as the catalog key handed to CatalogMessage and as the return
     * value, so a caller can log and then refer to the same id.
     */
    public static String xmlFactoryConfigError(Object arg0) {
        String messageId = "221200";
        Object[] messageArgs = new Object[]{arg0};
        CatalogMessage msg = new CatalogMessage(
                 messageId, messageArgs, LOCALIZER_CLASS, WsDatabindingLogger.class.getClassLoader());
        MessageLoggerInitializer.INSTANCE.messageLogger.log(msg);
        return messageId;
    }
    /**
     * Builds the same message as xmlFactoryConfigError without logging it here; the Loggable is
     * handed whichever logger is current at construction time.
     */
    public static Loggable xmlFactoryConfigErrorLoggable(Object arg0) {
        String messageId = "221200";
        Object[] messageArgs = new Object[]{arg0};
        return new Loggable(
                 messageId, messageArgs, LOCALIZER_CLASS, MessageLoggerInitializer.INSTANCE.messageLogger, WsDatabindingLogger.class.getClassLoader());
    }
    /**
     * Each pair must keep one id in both methods; the ids run from 221200 to 221216 in declaration
     * order.
     */
    public static String mappingFileCannotRead(Object arg0) {
        String messageId = "221201";
        Object[] messageArgs = new Object[]{arg0};
        CatalogMessage msg = new CatalogMessage(
                 messageId, messageArgs, LOCALIZER_CLASS, WsDatabindingLogger.class.getClassLoader());
        MessageLoggerInitializer.INSTANCE.messageLogger.log(msg);
        return messageId;
    }
    public static Loggable mappingFileCannotReadLoggable(Object arg0) {
        String messageId = "221201";
        Object[] messageArgs = new Object[]{arg0};
        return new Loggable(
                 messageId, messageArgs, LOCALIZER_CLASS, MessageLoggerInitializer.INSTANCE.messageLogger, WsDatabindingLogger.class.getClassLoader());
    }
    /**
     * Even a null arg0 is wrapped in a one-element array, so a one-argument message always passes
     * exactly one argument to the catalog.
     */
    public static String unknownOperationName(Object arg0) {
        String messageId = "221202";
        Object[] messageArgs = new Object[]{arg0};
        CatalogMessage msg = new CatalogMessage(
                 messageId, messageArgs, LOCALIZER_CLASS, WsDatabindingLogger.class.getClassLoader());
        MessageLoggerInitializer.INSTANCE.messageLogger.log(msg);
        return messageId;
    }
    public static Loggable unknownOperationNameLoggable(Object arg0) {
        String messageId = "221202";
        Object[] messageArgs = new Object[]{arg0};
        return new Loggable(
                 messageId, messageArgs, LOCALIZER_CLASS, MessageLoggerInitializer.INSTANCE.messageLogger, WsDatabindingLogger.class.getClassLoader());
    }
    public static String unknownBodyPart(Object arg0) {
        String messageId = "221203";
        Object[] messageArgs = new Object[]{arg0};
        CatalogMessage msg = new CatalogMessage(
                 messageId, messageArgs, LOCALIZER_CLASS, WsDatabindingLogger.class.getClassLoader());
        MessageLoggerInitializer.INSTANCE.messageLogger.log(msg);
        return messageId;
    }
    public static Loggable unknownBodyPartLoggable(Object arg0) {
        String messageId = "221203";
        Object[] messageArgs = new Object[]{arg0};
        return new Loggable(
                 messageId, messageArgs, LOCALIZER_CLASS, MessageLoggerInitializer.INSTANCE.messageLogger, WsDatabindingLogger.class.getClassLoader());
    }
    public static String unknownInputPayload(Object arg0) {
        String messageId = "221204";
        Object[] messageArgs = new Object[]{arg0};
        CatalogMessage msg = new CatalogMessage(
                 messageId, messageArgs, LOCALIZER_CLASS, WsDatabindingLogger.class.getClassLoader());
        MessageLoggerInitializer.INSTANCE.messageLogger.log(msg);
        return messageId;
    }
    public static Loggable unknownInputPayloadLoggable(Object arg0) {
        String messageId = "221204";
        Object[] messageArgs = new Object[]{arg0};
        return new Loggable(
                 messageId, messageArgs, LOCALIZER_CLASS, MessageLoggerInitializer.INSTANCE.messageLogger, WsDatabindingLogger.class.getClassLoader());
    }
    /**
     * Returns the id, not formatted text; callers that need the text use the Loggable twin, as
     * ValueTypeHelper does with getMessageText.
     */
    public static String invalidWebMethodExclude(Object arg0) {
        String messageId = "221205";
        Object[] messageArgs = new Object[]{arg0};
        CatalogMessage msg = new CatalogMessage(
                 messageId, messageArgs, LOCALIZER_CLASS, WsDatabindingLogger.class.getClassLoader());
        MessageLoggerInitializer.INSTANCE.messageLogger.log(msg);
        return messageId;
    }
    public static Loggable invalidWebMethodExcludeLoggable(Object arg0) {
        String messageId = "221205";
        Object[] messageArgs = new Object[]{arg0};
        return new Loggable(
                 messageId, messageArgs, LOCALIZER_CLASS, MessageLoggerInitializer.INSTANCE.messageLogger, WsDatabindingLogger.class.getClassLoader());
    }
    /**
     * One of two messages taking two arguments, passed as arg0 then arg1; the other is
     * failedToIntializeWsdlDueToException.
     */
    public static String unsupportedType(Object arg0, Object arg1) {
        String messageId = "221206";
        Object[] messageArgs = new Object[]{arg0, arg1};
        CatalogMessage msg = new CatalogMessage(
                 messageId, messageArgs, LOCALIZER_CLASS, WsDatabindingLogger.class.getClassLoader());
        MessageLoggerInitializer.INSTANCE.messageLogger.log(msg);
        return messageId;
    }
    /**
     * Must pass the same two arguments in the same order as unsupportedType so both forms carry
     * the same message.
     */
    public static Loggable unsupportedTypeLoggable(Object arg0, Object arg1) {
        String messageId = "221206";
        Object[] messageArgs = new Object[]{arg0, arg1};
        return new Loggable(
                 messageId, messageArgs, LOCALIZER_CLASS, MessageLoggerInitializer.INSTANCE.messageLogger, WsDatabindingLogger.class.getClassLoader());
    }
    public static String noValidWebMethod(Object arg0) {
        String messageId = "221207";
        Object[] messageArgs = new Object[]{arg0};
        CatalogMessage msg = new CatalogMessage(
                 messageId, messageArgs, LOCALIZER_CLASS, WsDatabindingLogger.class.getClassLoader());
        MessageLoggerInitializer.INSTANCE.messageLogger.log(msg);
        return messageId;
    }
    public static Loggable noValidWebMethodLoggable(Object arg0) {
        String messageId = "221207";
        Object[] messageArgs = new Object[]{arg0};
        return new Loggable(
                 messageId, messageArgs, LOCALIZER_CLASS, MessageLoggerInitializer.INSTANCE.messageLogger, WsDatabindingLogger.class.getClassLoader());
    }
    public static String xmlParsingError(Object arg0) {
        String messageId = "221208";
        Object[] messageArgs = new Object[]{arg0};
        CatalogMessage msg = new CatalogMessage(
                 messageId, messageArgs, LOCALIZER_CLASS, WsDatabindingLogger.class.getClassLoader());
        MessageLoggerInitializer.INSTANCE.messageLogger.log(msg);
        return messageId;
    }
    public static Loggable xmlParsingErrorLoggable(Object arg0) {
        String messageId = "221208";
        Object[] messageArgs = new Object[]{arg0};
        return new Loggable(
                 messageId, messageArgs, LOCALIZER_CLASS, MessageLoggerInitializer.INSTANCE.messageLogger, WsDatabindingLogger.class.getClassLoader());
    }
    /**
     * Logs at once, whereas ValueTypeHelper.getHolderValue uses databindingErrorLoggable and puts
     * its message text into a WebServiceException instead.
     */
    public static String databindingError(Object arg0) {
        String messageId = "221209";
        Object[] messageArgs = new Object[]{arg0};
        CatalogMessage msg = new CatalogMessage(
                 messageId, messageArgs, LOCALIZER_CLASS, WsDatabindingLogger.class.getClassLoader());
        MessageLoggerInitializer.INSTANCE.messageLogger.log(msg);
        return messageId;
    }
    /**
     * Called from ValueTypeHelper.getHolderValue with the caught exception as arg0.
     */
    public static Loggable databindingErrorLoggable(Object arg0) {
        String messageId = "221209";
        Object[] messageArgs = new Object[]{arg0};
        return new Loggable(
                 messageId, messageArgs, LOCALIZER_CLASS, MessageLoggerInitializer.INSTANCE.messageLogger, WsDatabindingLogger.class.getClassLoader());
    }
    public static String unboundException(Object arg0) {
        String messageId = "221210";
        Object[] messageArgs = new Object[]{arg0};
        CatalogMessage msg = new CatalogMessage(
                 messageId, messageArgs, LOCALIZER_CLASS, WsDatabindingLogger.class.getClassLoader());
        MessageLoggerInitializer.INSTANCE.messageLogger.log(msg);
        return messageId;
    }
    public static Loggable unboundExceptionLoggable(Object arg0) {
        String messageId = "221210";
        Object[] messageArgs = new Object[]{arg0};
        return new Loggable(
                 messageId, messageArgs, LOCALIZER_CLASS, MessageLoggerInitializer.INSTANCE.messageLogger, WsDatabindingLogger.class.getClassLoader());
    }
    public static String overloadedWsdlOperation(Object arg0) {
        String messageId = "221211";
        Object[] messageArgs = new Object[]{arg0};
        CatalogMessage msg = new CatalogMessage(
                 messageId, messageArgs, LOCALIZER_CLASS, WsDatabindingLogger.class.getClassLoader());
        MessageLoggerInitializer.INSTANCE.messageLogger.log(msg);
        return messageId;
    }
    public static Loggable overloadedWsdlOperationLoggable(Object arg0) {
        String messageId = "221211";
        Object[] messageArgs = new Object[]{arg0};
        return new Loggable(
                 messageId, messageArgs, LOCALIZER_CLASS, MessageLoggerInitializer.INSTANCE.messageLogger, WsDatabindingLogger.class.getClassLoader());
    }
    /**
     * No message text is supplied here, only the id, the argument and LOCALIZER_CLASS.
     */
    public static String anonymousTypeDocumentLiteralWrappee(Object arg0) {
        String messageId = "221212";
        Object[] messageArgs = new Object[]{arg0};
        CatalogMessage msg = new CatalogMessage(
                 messageId, messageArgs, LOCALIZER_CLASS, WsDatabindingLogger.class.getClassLoader());
        MessageLoggerInitializer.INSTANCE.messageLogger.log(msg);
        return messageId;
    }
    public static Loggable anonymousTypeDocumentLiteralWrappeeLoggable(Object arg0) {
        String messageId = "221212";
        Object[] messageArgs = new Object[]{arg0};
        return new Loggable(
                 messageId, messageArgs, LOCALIZER_CLASS, MessageLoggerInitializer.INSTANCE.messageLogger, WsDatabindingLogger.class.getClassLoader());
    }
    public static String missingRequiredElement(Object arg0) {
        String messageId = "221213";
        Object[] messageArgs = new Object[]{arg0};
        CatalogMessage msg = new CatalogMessage(
                 messageId, messageArgs, LOCALIZER_CLASS, WsDatabindingLogger.class.getClassLoader());
        MessageLoggerInitializer.INSTANCE.messageLogger.log(msg);
        return messageId;
    }
    public static Loggable missingRequiredElementLoggable(Object arg0) {
        String messageId = "221213";
        Object[] messageArgs = new Object[]{arg0};
        return new Loggable(
                 messageId, messageArgs, LOCALIZER_CLASS, MessageLoggerInitializer.INSTANCE.messageLogger, WsDatabindingLogger.class.getClassLoader());
    }
    /**
     * Every call builds and logs a new CatalogMessage; nothing here suppresses repeats.
     */
    public static String readingWsdlFromUrl(Object arg0) {
        String messageId = "221214";
        Object[] messageArgs = new Object[]{arg0};
        CatalogMessage msg = new CatalogMessage(
                 messageId, messageArgs, LOCALIZER_CLASS, WsDatabindingLogger.class.getClassLoader());
        MessageLoggerInitializer.INSTANCE.messageLogger.log(msg);
        return messageId;
    }
    public static Loggable readingWsdlFromUrlLoggable(Object arg0) {
        String messageId = "221214";
        Object[] messageArgs = new Object[]{arg0};
        return new Loggable(
                 messageId, messageArgs, LOCALIZER_CLASS, MessageLoggerInitializer.INSTANCE.messageLogger, WsDatabindingLogger.class.getClassLoader());
    }
    /**
     * Takes two arguments, passed to the catalog as arg0 then arg1 in a fresh array on each call.
     */
    public static String failedToIntializeWsdlDueToException(Object arg0, Object arg1) {
        String messageId = "221215";
        Object[] messageArgs = new Object[]{arg0, arg1};
        CatalogMessage msg = new CatalogMessage(
                 messageId, messageArgs, LOCALIZER_CLASS, WsDatabindingLogger.class.getClassLoader());
        MessageLoggerInitializer.INSTANCE.messageLogger.log(msg);
        return messageId;
    }
    public static Loggable failedToIntializeWsdlDueToExceptionLoggable(Object arg0, Object arg1) {
        String messageId = "221215";
        Object[] messageArgs = new Object[]{arg0, arg1};
        return new Loggable(
                 messageId, messageArgs, LOCALIZER_CLASS, MessageLoggerInitializer.INSTANCE.messageLogger, WsDatabindingLogger.class.getClassLoader());
    }
    /**
     * Follows the same pattern as the others: a message added here needs both methods with one
     * shared id, or the logged and Loggable forms would refer to different entries.
     */
    public static String initSucceededForWsdl(Object arg0) {
        String messageId = "221216";
        Object[] messageArgs = new Object[]{arg0};
        CatalogMessage msg = new CatalogMessage(
                 messageId, messageArgs, LOCALIZER_CLASS, WsDatabindingLogger.class.getClassLoader());
        MessageLoggerInitializer.INSTANCE.messageLogger.log(msg);
        return messageId;
    }
    /**
     * Like every Loggable factory here, it neither logs nor checks its argument.
     */
    public static Loggable initSucceededForWsdlLoggable(Object arg0) {
        String messageId = "221216";
        Object[] messageArgs = new Object[]{arg0};
        return new Loggable(
                 messageId, messageArgs, LOCALIZER_CLASS, MessageLoggerInitializer.INSTANCE.messageLogger, WsDatabindingLogger.class.getClassLoader());
    }
}
