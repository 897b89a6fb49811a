/*
 * A mutable data holder with public fields; the constructor only stores its four arguments.
 * summary is the row's extra text, such as the version on the version row of the default menu.
 */
package ran4.blxg1.vyvoyupbspwevl.user;

/**
 * One row of the user-centre menu: the key picks the row's action, icon is a drawable id.
 */
public class UserMenuItem {
    public String key;
    public String title;
    public int icon;
    public String summary;

    public UserMenuItem(String key, String title, int icon, String summary) {
        this.key = key;
        this.title = title;
        this.icon = icon;
        this.summary = summary;
    }
}
