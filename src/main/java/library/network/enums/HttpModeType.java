/*
 * Names the build modes DEV, TEST_ALPHA, TEST_BETA and RELEASE with codes 1 to 4, and converts
 * between codes, constants and lowercase labels.
 */
package library.network.enums;

/**
 * http has different types depending on the build environment
 */
public enum HttpModeType {
    DEV(1), TEST_ALPHA(2), TEST_BETA(3), RELEASE(4);

    /**
     * Any code outside 1 to 4 falls back to DEV, just as str() does for its label.
     */
    public static HttpModeType valueOf(int type) {
        switch (type) {
            case 1:
                return DEV;
            case 2:
                return TEST_ALPHA;
            case 3:
                return TEST_BETA;
            case 4:
                return RELEASE;
            default:
                return DEV;
        }
    }

    // value
    int value = 1;

    HttpModeType(int value) {
        this.value = value;
    }

    public String str() {
        switch (this.value()) {
            case 1:
                return "dev";
            case 2:
                return "alpha";
            case 3:
                return "beta";
            case 4:
                return "release";
            default:
                return "dev";
        }
    }

    public int value() {
        return value;
    }
}
