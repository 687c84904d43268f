/*
 * Holds seven final strings set once by the constructor, which takes them by position as appid,
 * timestamp, noncestr, partnerid, prepayid, pkg, sign. Since all of them are String, callers must
 * keep that order. The pay type still has to be set through PayEntity's setPayType.
 */
package library.paysdk.model;

/**
 * 微信支付信息, as the prepay answer gives it
 */
public class WxEntity extends PayEntity {

    private final String appid;
    private final String timestamp;
    private final String noncestr;
    private final String partnerid;
    private final String prepayid;
    private final String pkg;
    private final String sign;

    public WxEntity(String appid, String timestamp, String noncestr, String partnerid, String prepayid,
                    String pkg, String sign) {
        this.appid = appid;
        this.timestamp = timestamp;
        this.noncestr = noncestr;
        this.partnerid = partnerid;
        this.prepayid = prepayid;
        this.pkg = pkg;
        this.sign = sign;
    }

    public String getAppid() {
        return appid;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getPkg() {
        return pkg;
    }

    public String getSign() {
        return sign;
    }
}
