/*
 * Declares one no-argument callback, exitApp, which returns nothing.
 */
package selvonia.makers.winmoney.interfaces;

public interface DialogCallbackExit {

    void exitApp();
}
