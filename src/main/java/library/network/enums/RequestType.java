/*
 * Lists the HTTP methods with codes 1 to 4 and maps a code back to its constant.
 */
package library.network.enums;

/**
 * network request type
 */
public enum RequestType {
    GET(1), POST(2), PUT(3), DELETE(4);

    /**
     * This int overload sits beside the enum's built-in valueOf(String), and unknown codes give
     * GET.
     */
    public static RequestType valueOf(int type) {
        switch (type) {
            case 1:
                return GET;
            case 2:
                return POST;
            case 3:
                return PUT;
            case 4:
                return DELETE;
            default:
                return GET;
        }
    }

    // value
    int value = 1;

    RequestType(int value) {
        this.value = value;
    }

}
