/*
 * Declares one no-argument callback, couponCodeSuccess, which carries no data.
 */
package selvonia.makers.winmoney.interfaces;

public interface DialogCallbackCoupon {

    void couponCodeSuccess();
}
