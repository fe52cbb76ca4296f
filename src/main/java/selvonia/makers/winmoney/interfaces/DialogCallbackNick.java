/*
 * Declares one callback that hands a nickname String to its implementer.
 */
package selvonia.makers.winmoney.interfaces;

public interface DialogCallbackNick {

    void onCallbackDialogNick(String nick);
}
