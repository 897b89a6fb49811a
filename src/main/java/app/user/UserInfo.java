/*
 * A plain data holder with public fields and no logic; unset fields stay null, false or 0.
 */
package app.user;

/** The logged-in account, as the server's v1/getuser returns it. */
public class UserInfo {
    public String uid;
    public String token;
    public boolean newUser;
    public String shareCode;
    public int wxBindState;
    public String wxAvatar;
    public String wxNickname;
}
