/*
 * Declares one callback that delivers the top users, the caller's position and a nickname;
 * CustomTopUserDialog implements it.
 */
package selvonia.makers.winmoney.interfaces;

import java.util.ArrayList;

import selvonia.makers.winmoney.models.UserInfo;

public interface FBTopUserListener {
public void  onTopUserCallback(ArrayList<UserInfo>  users,int position,String nick);
}
