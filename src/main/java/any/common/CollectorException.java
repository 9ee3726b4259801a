package any.common;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.LocalizedException;
import com.ibm.jac.Message;

/**
 * A collection failure that the collector returns as its error result.
 */
public class CollectorException extends LocalizedException {
    private static final String COMMON_MESSAGE_CATALOG = "com.ibm.jac.msg.CollectorMessages";

    public CollectorException(String id, String catalog, String defaultText, Object[] args) {
        super(id, catalog, defaultText, args);
    }

    public Message[] getErrorMessages(CollectorV2 collector) {
        return new Message[] { collector.errorMessage(this) };
    }

    /**
     * One error message naming the class and message of an exception that the collector did not expect.
     */
    public static Message[] createErrorMessagesFromException(CollectorV2 collector, Exception e) {
        return new Message[] { collector.errorMessage("HCVHC0000E", COMMON_MESSAGE_CATALOG, "An unexpected error occurred: {0}: {1}", new Object[] { e.getClass().getName(), e.getMessage() }) };
    }
}
