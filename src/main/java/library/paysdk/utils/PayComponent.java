package library.paysdk.utils;

/**
 * 支付组件标记: the plugin, its activity and every pay callback.
 */
public interface PayComponent {
}
