/*
 * Declares four callbacks. Nickname availability arrives with its nickname, and email validity
 * arrives with its GoogleSignInAccount.
 */
package selvonia.makers.winmoney.interfaces;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public interface FBEnterListener {

void isNickAvailable(boolean isAvailable,String nickname);
void updateUserFirebase(boolean isUpdated);
void startFakeMain();
void onValidEmail(boolean isValid, GoogleSignInAccount account);
}
