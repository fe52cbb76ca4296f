package selvonia.makers.winmoney.models;

/**
 * One user: the profile kept in SharedPreferences, or a leaderboard row. The ticket size is kept
 * as the text it is shown with.
 */
public class UserInfo {
    private String id;
    private String email;
    private String nickname;
    private String photoUrl;
    private String ticketSize;

    public void setId(String id) {
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getTicketSize() {
        return ticketSize;
    }

    public void setTicketSize(String ticketSize) {
        this.ticketSize = ticketSize;
    }
}
