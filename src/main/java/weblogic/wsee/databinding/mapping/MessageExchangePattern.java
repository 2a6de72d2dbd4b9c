package weblogic.wsee.databinding.mapping;

/**
 * Whether an operation answers its request (RequestResponse) or not (OneWay).
 */
public enum MessageExchangePattern {
    OneWay, RequestResponse;

    public boolean isOneWay() {
        return this == OneWay;
    }

    public boolean isRequestResponse() {
        return this == RequestResponse;
    }
}
