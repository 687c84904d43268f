package library.network.enums;

/**
 * network type
 */
public enum NetWorkType {
    /**
     * These numbers are the codes that valueOf accepts and value() returns.
     */
    NET_INVALID(0), NET_WAP(1), NET_2G(2), NET_3G(3), NET_4G(4), NET_WIFI(5);

    /**
     * Converts an int to a NetWorkType.
     * @param type the int to convert
     * @return a NetWorkType
     */
    public static NetWorkType valueOf(int type) {
        // Any code outside 0 to 5 maps to NET_INVALID rather than throwing.
        switch (type) {
            case 0:
                return NET_INVALID;
            case 1:
                return NET_WAP;
            case 2:
                return NET_2G;
            case 3:
                return NET_3G;
            case 4:
                return NET_4G;
            case 5:
                return NET_WIFI;
            default:
                return NET_INVALID;
        }
    }
    
    // value
    private int type = 0;

    /**
     * Constructs a NetWorkType from an integer value.
     * @param value the int to convert
     */
    NetWorkType(int value) {
        // The code is fixed per constant, so value() always returns the number listed in the
        // declaration.
        type = value;
    }

    /**
     * Returns a user-facing message describing this NetWorkType.
     * @return a message describing this NetWorkType
     */
    public String parse() {
        // Returns the user-facing message for this type. NET_INVALID and the default branch return
        // the same text.
        switch (value()) {
            case 0:
                return "\u5f53\u524d\u7f51\u7edc\u4e0d\u53ef\u7528,\u8bf7\u786e\u8ba4\u5df2\u7ecf\u8054\u7f51";
            case 1:
                return "\u4f60\u5f53\u524d\u8fde\u63a5\u7684\u7f51\u7edc\u662fWAP\u7f51\u7edc\uff0c\u7ee7\u7eed\u53ef\u80fd\u4f1a\u4ea7\u751f\u8d39\u7528";
            case 2:
                return "\u4f60\u5f53\u524d\u8fde\u63a5\u7684\u7f51\u7edc\u662f2G\u7f51\u7edc\uff0c\u7ee7\u7eed\u53ef\u80fd\u4f1a\u4ea7\u751f\u8d39\u7528";
            case 3:
                return "\u4f60\u5f53\u524d\u8fde\u63a5\u7684\u7f51\u7edc\u662f3G\u7f51\u7edc\uff0c\u7ee7\u7eed\u53ef\u80fd\u4f1a\u4ea7\u751f\u8d39\u7528";
            case 4:
                return "\u4f60\u5f53\u524d\u8fde\u63a5\u7684\u7f51\u7edc\u662f4G\u7f51\u7edc\uff0c\u7ee7\u7eed\u53ef\u80fd\u4f1a\u4ea7\u751f\u8d39\u7528";
            case 5:
                return "\u4f60\u5f53\u524d\u8fde\u63a5\u7684\u7f51\u7edc\u662fWIFI\u7f51\u7edc";
            default:
                return "\u5f53\u524d\u7f51\u7edc\u4e0d\u53ef\u7528,\u8bf7\u786e\u8ba4\u5df2\u7ecf\u8054\u7f51";
        }
    }

    /**
     * str
     * return a string representation depending on the value NetWorkType
     * @return a str corresponding to the value of this NetWorkType
     */
    public String str() {
        // Returns a short lowercase name, suitable for logs or parameters. Anything outside 0 to 5
        // gives "invalid".
        switch (value()) {
            case 0:
                return "invalid";
            case 1:
                return "wap";
            case 2:
                return "2g";
            case 3:
                return "3g";
            case 4:
                return "4g";
            case 5:
                return "wifi";
            default:
                return "invalid";
        }
    }

    public int value() {
        return this.type;
    }
}
