/*
 * Contract for a payment channel: init binds the context and the entity, then pay starts the
 * payment.
 */
package library.paysdk.core;

import android.content.Context;

import library.paysdk.model.PayEntity;

/**
 * 支付发起策略
 */
public interface PayStrategy<T extends PayEntity> {
    PayStrategy init(Context context, T entity);

    void pay(PayBack callback);
}
