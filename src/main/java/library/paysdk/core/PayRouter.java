/*
 * Picks a payment strategy from the entity's PayType and forwards pay to it; prepare must run
 * before pay.
 */
package library.paysdk.core;

import android.content.Context;

import library.paysdk.enums.PayType;
import library.paysdk.model.PayEntity;

/**
 * 支付路由
 */
final public class PayRouter {

    private PayStrategy strategy;

    private Context context;

    public PayRouter(Context context) {
        this.context = context;
    }

    /**
     * Only PAY_WX_APP and PAY_ZFB_APP pick a strategy, and the entity must then be a WxEntity or
     * ZfbEntity. Otherwise init, called through the raw type, throws ClassCastException.
     */
    public final <T extends PayEntity> PayRouter prepare(T entity) {
        final PayType type = entity.getPayType();
        if (PayType.PAY_WX_APP == type) {
            this.strategy = new WxPayStrategy();
        } else if (PayType.PAY_ZFB_APP == type) {
            this.strategy = new AlipayStrategy();
        }
        if (this.strategy != null) {
            this.strategy.init(this.context, entity);
        }
        return this;
    }

    public final void pay(PayBack callback) {
        if (this.strategy == null) {
            throw new NullPointerException("支付策略为空");
        }
        this.strategy.pay(callback);
    }
}
